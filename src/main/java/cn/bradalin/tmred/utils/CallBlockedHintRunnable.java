/*
 * Posted by CallCheckTask to the UI thread, it shows a toast asking the user to check the watch's
 * calling permission.
 */
package cn.bradalin.tmred.utils;

class CallBlockedHintRunnable implements Runnable{
    final CallCheckTask task;

    CallBlockedHintRunnable(CallCheckTask task){
        this.task = task;
    }

    @Override
    public void run() {
            UiHelper.showToast("手表可能已被禁止拨打电话，请先确认是否开启了手表拨打电话权限~");
    }
}
