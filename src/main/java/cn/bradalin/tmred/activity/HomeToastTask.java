/*
 * Runnable that shows the given message as a long toast, then writes an empty string to the
 * offline video call overdue toast preference.
 */
package cn.bradalin.tmred.activity;

import android.widget.Toast;

import cn.bradalin.tmred.utils.PreferenceStore;

class HomeToastTask implements Runnable {
    final HomeActivity activity;
    final String message;

    HomeToastTask(HomeActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        PreferenceStore.getInstance().setOfflineVideoCallOverdueToast("");
    }
}
