/*
 * Enables the send button only while the input has text and copies the trimmed text into the
 * FeedTag stored as the button's tag.
 */
package cn.bradalin.tmred.activity;

import android.text.Editable;
import android.text.TextWatcher;

import cn.bradalin.tmred.fragment.SocialFragment;

class HomeSearchTextWatcher implements TextWatcher {
    final HomeActivity activity;

    HomeSearchTextWatcher(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String content = s.toString();
        // Emptiness is tested before trimming, so input of only spaces enables the button and
        // stores an empty tag text.
        if (content.isEmpty()) {
            activity.sendButton.setEnabled(false);
        } else {
            activity.sendButton.setEnabled(true);
            SocialFragment.FeedTag tag = (SocialFragment.FeedTag) activity.sendButton.getTag();
            tag.text = s.toString().trim();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
}
