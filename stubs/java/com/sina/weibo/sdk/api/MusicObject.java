// Stand-in for com.sina.weibo.sdk.api.MusicObject of the Weibo SDK (not served).
package com.sina.weibo.sdk.api;

public class MusicObject extends BaseMediaObject {

    public String dataUrl;
    public String dataHdUrl;
    public int duration;
    public String defaultText;
}
