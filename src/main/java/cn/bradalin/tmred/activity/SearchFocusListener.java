/*
 * Switches the fence editor between map mode and search mode as the search box gains or loses
 * focus.
 */
package cn.bradalin.tmred.activity;

import android.view.View;
import android.view.ViewGroup;

import cn.bradalin.tmred.utils.LogUtils;

class SearchFocusListener implements View.OnFocusChangeListener {

    final EditFenceActivity activity;

    SearchFocusListener(EditFenceActivity activity) {
        this.activity = activity;
    }

    public void onFocusChange(View view, boolean hasFocus) {
        // Gaining focus clears both result lists and hides the header. It also grows the parent
        // and search layouts to layoutHeight plus bgHeight, shows the cancel button and starts a
        // nearby search. For example, layoutHeight 800 and bgHeight 120 give both layouts a height
        // of 920.
        if (hasFocus) {
            activity.searchEdit.setCursorVisible(true);
            activity.poiList.setAdapter(null);
            activity.tipList.setAdapter(null);
            activity.searchPoiLayout.setVisibility(View.VISIBLE);
            activity.hideHeader();
            ViewGroup.LayoutParams parentParams = activity.parentLayout.getLayoutParams();
            parentParams.height = (activity.layoutHeight + activity.bgHeight);
            activity.parentLayout.setLayoutParams(parentParams);
            ViewGroup.LayoutParams searchParams = activity.searchPoiLayout.getLayoutParams();
            searchParams.height = (activity.layoutHeight + activity.bgHeight);
            activity.searchPoiLayout.setLayoutParams(searchParams);
            activity.cancelButton.setVisibility(View.VISIBLE);
            activity.searchNearby();
            LogUtils.debug(activity.tag, "EditText 获得焦点");
        } else {
            // Losing focus reverses this: both layouts return to layoutHeight, and the header and
            // cancel button swap back. searchMode resets to NOSearch, so a later load-more fetches
            // nearby places.
            activity.searchEdit.setCursorVisible(false);
            activity.searchPoiLayout.setVisibility(View.GONE);
            activity.showHeader();
            ViewGroup.LayoutParams searchParams = activity.searchPoiLayout.getLayoutParams();
            searchParams.height = activity.layoutHeight;
            activity.searchPoiLayout.setLayoutParams(searchParams);
            ViewGroup.LayoutParams parentParams = activity.parentLayout.getLayoutParams();
            parentParams.height = activity.layoutHeight;
            activity.parentLayout.setLayoutParams(parentParams);
            activity.cancelButton.setVisibility(View.GONE);
            activity.searchMode = EditFenceActivity.SearchMode.NOSearch;
            activity.nearbyText.setVisibility(View.GONE);
            LogUtils.debug(activity.tag, "EditText 失去焦点");
        }
    }
}
