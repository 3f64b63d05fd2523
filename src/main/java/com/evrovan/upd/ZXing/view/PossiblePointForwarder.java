/*
 * Adapts ZXing's ResultPointCallback to the viewfinder: each candidate point reported during
 * decoding is passed straight to ViewfinderView.addPossibleResultPoint.
 */
package com.evrovan.upd.ZXing.view;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

public final class PossiblePointForwarder implements ResultPointCallback {
    private final ViewfinderView viewfinderView;

    public PossiblePointForwarder(ViewfinderView viewfinderView) {
        this.viewfinderView = viewfinderView;
    }

    @Override
    public void foundPossibleResultPoint(ResultPoint point) {
        viewfinderView.addPossibleResultPoint(point);
    }

}
