// Stand-in for com.chanven.lib.cptr.PtrDefaultHandler (outside code not served by any registry).
package com.chanven.lib.cptr;

public class PtrDefaultHandler {
}
