// Stand-in for com.sina.weibo.sdk.api.WeiboMultiMessage of the Weibo SDK (not served): text, a
// picture and one media object shared together.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

    public TextObject textObject;
    public ImageObject imageObject;
    public BaseMediaObject mediaObject;
}
