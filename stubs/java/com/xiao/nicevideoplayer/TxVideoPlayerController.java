// Stand-in for com.xiao.nicevideoplayer.TxVideoPlayerController (outside code not served by any registry).
package com.xiao.nicevideoplayer;

public class TxVideoPlayerController {
}
