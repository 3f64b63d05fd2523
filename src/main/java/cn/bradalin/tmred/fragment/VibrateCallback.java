/*
 * When the vibrate-state query succeeds, plays the fragment's vibratePattern once (repeat index
 * -1) if a vibrator exists; failures do nothing.
 */
package cn.bradalin.tmred.fragment;

import cn.bradalin.tmred.dataManager.ResultCallback;

class VibrateCallback implements ResultCallback {

    final VibrateCheckTask task;

    VibrateCallback(VibrateCheckTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess(Object... args) {
        if (task.fragment.vibrator != null) {
            task.fragment.vibrator.vibrate(task.fragment.vibratePattern, -1);
        }
    }

    @Override
    public void onFailure(Object... args) {
    }
}
