/*
 * UI-thread task posted after a successful upload. It shows the cropped image held in the
 * activity's resultIntent.
 */
package cn.bradalin.tmred.activity;

class ChatGroupDetailUploadSuccessTask implements Runnable {

    final ChatGroupDetailUploadTask parent;

    ChatGroupDetailUploadSuccessTask(ChatGroupDetailUploadTask parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.activity.showCroppedIcon(parent.activity.resultIntent);
    }
}
