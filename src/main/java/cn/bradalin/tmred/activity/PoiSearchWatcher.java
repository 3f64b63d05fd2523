/*
 * TextWatcher for the search box. On every edit it shows the tip list in place of the result list,
 * drops the result adapter and requests a search with the current text.
 */
package cn.bradalin.tmred.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class PoiSearchWatcher implements TextWatcher {
    final PoiSearchActivity activity;

    PoiSearchWatcher(PoiSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.emptyLayout.setVisibility(View.GONE);
        // A changed query restarts paging from page 0.
        activity.page = 0;
        if (s == null || s.toString().length() == 0) {
            activity.clearBtn.setVisibility(View.GONE);
        } else {
            // clearBtn is visible only while the box has text.
            activity.clearBtn.setVisibility(View.VISIBLE);
        }
        activity.tipList.setVisibility(View.VISIBLE);
        activity.poiList.setVisibility(View.GONE);
        activity.poiList.setAdapter(null);
        activity.requestPoiSearch(s.toString());
    }
}
