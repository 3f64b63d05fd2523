/*
 * Reads the fragment's clearIv and searchBtn fields directly, so both must be set before any text
 * changes.
 */
package cn.bradalin.tmred.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the clear icon and enables the search button only while a number is typed.
 */
class FriendSearchTextWatcher implements TextWatcher {
    final FriendSearchFragment fragment;

    FriendSearchTextWatcher(FriendSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any character counts, spaces included; nothing checks that the text is a number.
        boolean hasText = s.length() > 0;
        fragment.clearIv.setVisibility(hasText ? View.VISIBLE : View.GONE);
        fragment.searchBtn.setEnabled(hasText);
    }
}
