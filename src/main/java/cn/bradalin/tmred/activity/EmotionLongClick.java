/*
 * Long-press handler for one emotion cell: it gives the pressed cell a highlight background and
 * asks the chat screen to show a GIF preview popup for this emotion's URL at the cell's position.
 */
package cn.bradalin.tmred.activity;

import android.view.View;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.EmotionBean;

class EmotionLongClick implements View.OnLongClickListener {
    final ChatViewActivity activity;
    final View view;
    final int position;
    final EmotionBean emotion;

    EmotionLongClick(ChatViewActivity chatViewActivity, View view, int i, EmotionBean emotionBean) {
        this.activity = chatViewActivity;
        this.view = view;
        this.position = i;
        this.emotion = emotionBean;
    }

    @Override
    public boolean onLongClick(View v) {
        v.setBackgroundResource(R.drawable.white_btn_pressed);
        activity.showGifPopup(view, position, emotion.url);
        // Returning false leaves the long press unconsumed, so other handling of the event can
        // still follow.
        return false;
    }
}
