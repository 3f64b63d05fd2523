// Stand-in for com.evrovan.upd.ZXing.decode.InactivityTimer (outside code not served by any registry).
package com.evrovan.upd.ZXing.decode;

public class InactivityTimer {
}
