// Stand-in for com.evrovan.upd.ZXing.decode.CaptureActivityHandler (outside code not served by any registry).
package com.evrovan.upd.ZXing.decode;

public class CaptureActivityHandler {
}
