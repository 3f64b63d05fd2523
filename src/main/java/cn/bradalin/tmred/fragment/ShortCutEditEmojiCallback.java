/*
 * Called when EmojiInputFilter rejects an emoji in the shortcut phrase editor; shows a short toast
 * saying that shortcut phrases do not support emoji.
 */
package cn.bradalin.tmred.fragment;

import android.widget.Toast;

import cn.bradalin.tmred.utils.EmojiInputFilter;

class ShortCutEditEmojiCallback implements EmojiInputFilter.EmojiBlockListener {
    final ShortCutEditFragment fragment;

    ShortCutEditEmojiCallback(ShortCutEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBlocked() {
        Toast.makeText(fragment.getActivity(), "快捷短语不支持emoji表情", Toast.LENGTH_SHORT).show();
    }
}
