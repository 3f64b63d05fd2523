// Stand-in for com.tencent.mm.sdk.modelmsg.SendMessageToWX of the old WeChat SDK (not served): the
// request sharing a message to a chat (WXSceneSession) or the moments (WXSceneTimeline).
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class SendMessageToWX {

    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;
    }
}
