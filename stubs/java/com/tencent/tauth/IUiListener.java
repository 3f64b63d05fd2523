// Stand-in for com.tencent.tauth.IUiListener (outside code not served by any registry).
package com.tencent.tauth;

public interface IUiListener {
}
