// Part of the stand-in for RxPermissions (com.tbruyelle.rxpermissions2, not served): a headless
// platform fragment that asks the platform for permissions and hands the answer to a listener.
package com.tbruyelle.rxpermissions2;

import android.app.Fragment;

public class RxPermissionsFragment extends Fragment {

    static final String TAG = "RxPermissionsFragment";
    static final int REQUEST_CODE = 42;

    interface Listener {
        void onResult(String[] permissions, int[] grantResults);
    }

    private Listener pending;

    void request(String[] permissions, Listener listener) {
        // Replaces an unanswered earlier listener, which then never hears back; RxPermissions
        // answers overlapping requests.
        pending = listener;
        requestPermissions(permissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || pending == null) {
            return;
        }
        Listener listener = pending;
        pending = null;
        listener.onResult(permissions, grantResults);
    }
}
