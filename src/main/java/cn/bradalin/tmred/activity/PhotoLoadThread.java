/*
 * Background thread that loads photo folders into activity.folders, then sends message 1 so that
 * PhotoChooseHandler updates the views.
 */
package cn.bradalin.tmred.activity;

class PhotoLoadThread extends Thread {
    final PhotoChooseActivity activity;

    PhotoLoadThread(PhotoChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.folders = activity.photoLoader.getFolders(true);
        activity.handler.sendEmptyMessage(1);
    }
}
