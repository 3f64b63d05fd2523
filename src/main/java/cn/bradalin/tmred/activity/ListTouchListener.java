/*
 * Shows and hides the fence editor's three hint texts while the user touches the watched view,
 * depending on the activity's step.
 */
package cn.bradalin.tmred.activity;

import android.view.MotionEvent;
import android.view.View;

class ListTouchListener implements View.OnTouchListener {

    final EditFenceActivity activity;

    ListTouchListener(EditFenceActivity activity) {
        this.activity = activity;
    }

    public boolean onTouch(View view, MotionEvent event) {
        // Pressing down hides all three hints.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.noticeText.setVisibility(View.GONE);
            activity.notice2Text.setVisibility(View.GONE);
            activity.notice3Text.setVisibility(View.GONE);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // On release, step 1 shows only the first hint and step 2 leaves the center hint to
            // updateCenterHint; any other step leaves every hint hidden.
            if (activity.step == 1) {
                activity.noticeText.setVisibility(View.VISIBLE);
                activity.notice2Text.setVisibility(View.GONE);
                activity.notice3Text.setVisibility(View.GONE);
            } else if (activity.step == 2) {
                activity.noticeText.setVisibility(View.GONE);
                activity.updateCenterHint();
            }
        }
        // Returning false lets the view go on handling the touch as usual after the hints change.
        return false;
    }
}
