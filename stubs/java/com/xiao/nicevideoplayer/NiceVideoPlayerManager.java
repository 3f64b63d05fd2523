// Stand-in for com.xiao.nicevideoplayer.NiceVideoPlayerManager (outside code not served by any registry).
package com.xiao.nicevideoplayer;

public class NiceVideoPlayerManager {
}
