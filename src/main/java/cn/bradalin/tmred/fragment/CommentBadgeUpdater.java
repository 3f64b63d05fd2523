/*
 * Saves SocialFragment.commentNum under the current user's "_Comment_News" key, then shows the
 * comment badge with the count capped as text: 150 shows "99+" and 7 shows "7".
 */
package cn.bradalin.tmred.fragment;

import android.view.View;

class CommentBadgeUpdater implements Runnable {
    final SocialFragment fragment;

    CommentBadgeUpdater(SocialFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.userPrefs.putInt(fragment.userPrefs.getUserKey() + "_Comment_News", SocialFragment.commentNum);
        String cn = SocialFragment.commentNum + "";
        if (SocialFragment.commentNum > 99) {
            cn = "99+";
        }
        // At zero or below, the badge views are left as they are, not hidden, and the red point is
        // not updated.
        if (SocialFragment.commentNum > 0) {
            fragment.commentNewBg.setVisibility(View.VISIBLE);
            fragment.commentNumText.setVisibility(View.VISIBLE);
            fragment.commentNumText.setText(cn);
            fragment.updateRedPoint();
        }
    }
}
