/*
 * Marks the uploaded message as failed in the shared feedback list and redraws it.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.api.AppConfig;

class MarkSendFailedRunnable implements Runnable {
    final UploadImageRunnable parent;

    MarkSendFailedRunnable(UploadImageRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // Scans from the end and stops at the first entry whose id matches, then sets send flag 2
        // and refreshes the adapter; no match changes nothing.
        for (int i = AppConfig.feedBackList.size() - 1; i >= 0; i--) {
            if (AppConfig.feedBackList.get(i).getId().equals(parent.bean.getId())) {
                AppConfig.feedBackList.get(i).setSendflag(2);
                parent.activity.adapter.notifyDataSetChanged();
                return;
            }
        }
    }
}
