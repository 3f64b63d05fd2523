// Stand-in for com.xiao.nicevideoplayer.NiceVideoPlayer (outside code not served by any registry).
package com.xiao.nicevideoplayer;

public class NiceVideoPlayer {
}
