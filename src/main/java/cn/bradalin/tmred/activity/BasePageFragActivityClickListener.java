/*
 * Click handler that closes the page fragment held by BasePageFragActivity's fragmentRef.
 */
package cn.bradalin.tmred.activity;

import android.view.View;

import cn.bradalin.tmred.fragment.BasePageFragment;

class BasePageFragActivityClickListener implements View.OnClickListener {
    final BasePageFragActivity activity;

    BasePageFragActivityClickListener(BasePageFragActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The result is checked for null and for being attached, so a click after the fragment has
        // gone or been detached does nothing.
        BasePageFragment fragment = (BasePageFragment) this.activity.fragmentRef.get();
        if (fragment != null && fragment.isAdded()) {
            fragment.closeFragment();
        }
    }
}
