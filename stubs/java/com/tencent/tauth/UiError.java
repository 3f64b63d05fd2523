// Stand-in for com.tencent.tauth.UiError (outside code not served by any registry).
package com.tencent.tauth;

public class UiError {
}
