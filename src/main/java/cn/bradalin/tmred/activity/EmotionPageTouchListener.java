/*
 * On finger release over the emotion pager, clears the pressed highlight from the eight emotion
 * cells of the current page and closes the GIF preview popup.
 */
package cn.bradalin.tmred.activity;

import android.view.MotionEvent;
import android.view.View;

import cn.bradalin.tmred.R;

class EmotionPageTouchListener implements View.OnTouchListener {
    final ChatViewActivity activity;

    EmotionPageTouchListener(ChatViewActivity chatViewActivity) {
        this.activity = chatViewActivity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Guards against a missing page list, an index past its end or an empty slot;
            // scrollCount is set by EmotionPageChangeListener when a page is selected.
            if (activity.pageViews != null && activity.pageViews.size() > activity.scrollCount && activity.pageViews.get(activity.scrollCount) != null) {
                // Background resource 0 removes the highlight that EmotionLongClick put on a
                // pressed cell.
                activity.pageViews.get(activity.scrollCount).findViewById(R.id.iv_emotion_1).setBackgroundResource(0);
                activity.pageViews.get(activity.scrollCount).findViewById(R.id.iv_emotion_2).setBackgroundResource(0);
                activity.pageViews.get(activity.scrollCount).findViewById(R.id.iv_emotion_3).setBackgroundResource(0);
                activity.pageViews.get(activity.scrollCount).findViewById(R.id.iv_emotion_4).setBackgroundResource(0);
                activity.pageViews.get(activity.scrollCount).findViewById(R.id.iv_emotion_5).setBackgroundResource(0);
                activity.pageViews.get(activity.scrollCount).findViewById(R.id.iv_emotion_6).setBackgroundResource(0);
                activity.pageViews.get(activity.scrollCount).findViewById(R.id.iv_emotion_7).setBackgroundResource(0);
                activity.pageViews.get(activity.scrollCount).findViewById(R.id.iv_emotion_8).setBackgroundResource(0);
            }
            // The popup is dismissed on every release, even when the page check fails.
            activity.popupHelper.dismiss();
        }
        // Returning false does not consume the touch, so the pager and other handlers still
        // receive it.
        return false;
    }
}
