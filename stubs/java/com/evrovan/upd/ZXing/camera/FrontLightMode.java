// Stand-in for com.evrovan.upd.ZXing.camera.FrontLightMode (outside code not served by any registry).
package com.evrovan.upd.ZXing.camera;

public class FrontLightMode {
}
