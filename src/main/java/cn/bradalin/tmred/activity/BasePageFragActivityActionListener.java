/*
 * Sends taps on the overlay title's right icon to the page the activity shows now, whose own
 * onClick decides what the tap does.
 */
package cn.bradalin.tmred.activity;

import android.view.View;

import cn.bradalin.tmred.fragment.BasePageFragment;

/**
 * The overlay title's right icon: the click goes to the page shown, whose onClick acts on it.
 */
class BasePageFragActivityActionListener implements View.OnClickListener {
    final BasePageFragActivity activity;

    BasePageFragActivityActionListener(BasePageFragActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        BasePageFragment page = activity.currentPage();
        // currentPage() can return null, for example before any page is shown, so the tap is
        // dropped then.
        if (page != null) {
            page.onClick(v);
        }
    }
}
