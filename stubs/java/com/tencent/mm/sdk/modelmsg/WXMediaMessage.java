// Stand-in for com.tencent.mm.sdk.modelmsg.WXMediaMessage of the old WeChat SDK (not served): a
// shared message with its title, description, thumbnail and media object.
package com.tencent.mm.sdk.modelmsg;

public final class WXMediaMessage {

    public interface IMediaObject {
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
