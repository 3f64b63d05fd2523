// Stand-in for com.evrovan.passportsdk.http.ImageDownloaderListener (the maker's passport SDK, not
// served): answer of an image download.
package com.evrovan.passportsdk.http;

import android.graphics.Bitmap;

public interface ImageDownloaderListener {

    void onSuccess(Bitmap bitmap);

    void onFail(String message);
}
