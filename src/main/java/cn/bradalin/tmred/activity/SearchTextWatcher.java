/*
 * Reacts to each edit of the fence search box by resetting paging and switching between the place
 * list and the tip list.
 */
package cn.bradalin.tmred.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SearchTextWatcher implements TextWatcher {

    final EditFenceActivity activity;

    SearchTextWatcher(EditFenceActivity activity) {
        this.activity = activity;
    }

    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }

    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    public void afterTextChanged(Editable editable) {
        activity.emptyLayout.setVisibility(View.GONE);
        // Any edit restarts paging from 0 and hides the empty layout.
        activity.pageIndex = 0;
        // Empty text brings back the place list; any text shows tips and sets SearchPoiTips mode.
        if ((editable == null) || (editable.toString().length() == 0)) {
            activity.tipList.setVisibility(View.GONE);
            activity.clearButton.setVisibility(View.GONE);
            activity.poiList.setVisibility(View.VISIBLE);
        } else {
            activity.clearButton.setVisibility(View.VISIBLE);
            activity.tipList.setVisibility(View.VISIBLE);
            activity.poiList.setVisibility(View.GONE);
            activity.nearbyText.setVisibility(View.GONE);
            activity.searchMode = EditFenceActivity.SearchMode.SearchPoiTips;
        }
        // Tips are requested on every edit, including when the text becomes empty.
        this.activity.requestTips(editable.toString());
    }
}
