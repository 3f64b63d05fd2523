// Stand-in for com.tencent.tauth.Tencent (outside code not served by any registry).
package com.tencent.tauth;

public class Tencent {
}
