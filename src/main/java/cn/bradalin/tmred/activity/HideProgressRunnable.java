package cn.bradalin.tmred.activity;

class HideProgressRunnable implements Runnable {
    final ClearCacheClickListener holder;

    HideProgressRunnable(ClearCacheClickListener holder) {
        this.holder = holder;
    }

    public void run() {
        // Hides the popup with GONE (8).
        this.holder.activity.clearPopupLayout.setVisibility(8);
    }
}
