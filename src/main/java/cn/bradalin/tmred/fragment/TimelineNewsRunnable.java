package cn.bradalin.tmred.fragment;

/**
 * Redraws the feed list after a comment or like notice was merged into it.
 */
class TimelineNewsRunnable implements Runnable {
    final SocialFragment fragment;

    TimelineNewsRunnable(SocialFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.feedAdapter.notifyDataSetChanged();
    }
}
