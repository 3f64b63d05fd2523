/*
 * Keeps the emotion pager's page indicators in step with the selected page and stores that page
 * index in the activity's scrollCount, which EmotionPageTouchListener reads to find the current
 * page.
 */
package cn.bradalin.tmred.activity;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import cn.bradalin.tmred.utils.LogUtils;

import java.util.List;

class EmotionPageChangeListener implements ViewPager.OnPageChangeListener {
    final ChatViewActivity activity;
    /**
     * Raw list of indicator views; each element is cast to ImageView, so any other type throws
     * ClassCastException.
     */
    final List list;

    EmotionPageChangeListener(ChatViewActivity chatViewActivity, List list) {
        this.activity = chatViewActivity;
        this.list = list;
    }

    @Override
    public void onPageSelected(int position) {
        // Only the indicator at the selected index stays enabled, e.g. position 2 of four enables
        // index 2 and disables 0, 1 and 3.
        for (int i = 0; i < list.size(); i++) {
            if (i != position) {
                ((ImageView) (list.get(i))).setEnabled(false);
            } else {
                ((ImageView) (list.get(i))).setEnabled(true);
            }
        }
        activity.scrollCount = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        LogUtils.debug(ChatViewActivity.TAG, "onPageScrolled");
    }
}
