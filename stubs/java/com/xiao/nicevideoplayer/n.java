// Stand-in for com.xiao.nicevideoplayer.n, NiceVideoPlayer's NiceVideoPlayerManager under its
// obfuscated name (not served): a() is instance(), b() getCurrentNiceVideoPlayer(), c()
// releaseNiceVideoPlayer(), d() onBackPressd().
package com.xiao.nicevideoplayer;

public class n extends NiceVideoPlayerManager {

    private static final n INSTANCE = new n();

    public static n a() {
        return INSTANCE;
    }

    public NiceVideoPlayer b() {
        return getCurrentNiceVideoPlayer();
    }

    public void c() {
        releaseNiceVideoPlayer();
    }

    public boolean d() {
        return onBackPressd();
    }
}
