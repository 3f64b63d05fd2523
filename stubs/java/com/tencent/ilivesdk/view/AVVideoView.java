// Stand-in for com.tencent.ilivesdk.view.AVVideoView (outside code not served by any registry).
package com.tencent.ilivesdk.view;

public interface AVVideoView {
}
