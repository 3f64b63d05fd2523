// Stand-in for com.tencent.mm.sdk.modelmsg.WXFileObject of the old WeChat SDK (not served).
package com.tencent.mm.sdk.modelmsg;

public class WXFileObject implements WXMediaMessage.IMediaObject {

    public String filePath;
}
