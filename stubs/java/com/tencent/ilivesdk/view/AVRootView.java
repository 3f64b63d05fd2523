// Stand-in for com.tencent.ilivesdk.view.AVRootView (outside code not served by any registry).
package com.tencent.ilivesdk.view;

public class AVRootView {
}
