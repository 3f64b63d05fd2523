package cn.bradalin.tmred.activity;

import android.view.KeyEvent;
import android.widget.TextView;

class PoiSearchEditorActionListener implements TextView.OnEditorActionListener {
    final PoiSearchActivity activity;

    PoiSearchEditorActionListener(PoiSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // 3 is EditorInfo.IME_ACTION_SEARCH and 66 is KeyEvent.KEYCODE_ENTER. Returning false lets
        // default handling continue.
        if (actionId == 3 || (keyEvent != null && keyEvent.getKeyCode() == 66)) {
            activity.doSearch();
        }
        return false;
    }
}
