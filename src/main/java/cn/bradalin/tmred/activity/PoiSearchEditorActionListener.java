/*
 * Editor action listener that runs doSearch when the keyboard's search action fires or an Enter
 * key event arrives.
 */
package cn.bradalin.tmred.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class PoiSearchEditorActionListener implements TextView.OnEditorActionListener {
    final PoiSearchActivity activity;

    PoiSearchEditorActionListener(PoiSearchActivity activity) {
        this.activity = activity;
    }

    /**
     * A null keyEvent, which IME actions can deliver, is checked before its key code is read, so
     * the actionId test alone decides the search.
     */
    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Returning false lets default handling continue.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            activity.doSearch();
        }
        return false;
    }
}
