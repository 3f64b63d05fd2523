/*
 * Opens the help page about missing location permission in HowDownAppActivity, passing title, url
 * and from extras, with from set to FenceActivity.
 */
package cn.bradalin.tmred.activity;

import android.content.Intent;
import android.view.View;

import cn.bradalin.tmred.R;

class LocationPermissionHelpListener implements View.OnClickListener {
    final FenceActivity activity;

    LocationPermissionHelpListener(FenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(this.activity, HowDownAppActivity.class);
        intent.putExtra("title", "定位无权限说明");
        intent.putExtra("url", "http://help.example/web/faqnew/question_nogps.html");
        intent.putExtra("from", "FenceActivity");
        this.activity.overridePendingTransition(R.anim.right_in, R.anim.right_out);
        this.activity.startActivity(intent);
    }
}
