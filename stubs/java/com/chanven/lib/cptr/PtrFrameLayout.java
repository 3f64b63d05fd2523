// Stand-in for com.chanven.lib.cptr.PtrFrameLayout (outside code not served by any registry).
package com.chanven.lib.cptr;

public class PtrFrameLayout {
}
