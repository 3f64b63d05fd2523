/*
 * Updates a home tab's badge when its red point changes: the key picks that tab's count text and
 * dot image, and the count decides which of the two is shown.
 */
package cn.bradalin.tmred.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.fragment.BaseFragment;

class HomeTabBadgeListener implements BaseFragment.RedPointListener {
    final HomeActivity activity;

    HomeTabBadgeListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRedPointChanged(String key, boolean shown, int count) {
        TextView tv = null;
        ImageView iv = null;
        // Only the keys timo, social, more and i select views, and both views are used below, so
        // callers must pass one of these keys.
        if (key.equals("timo")) {
            tv = activity.timoRedCount;
            iv = activity.timoRedDot;
        } else if (key.equals("social")) {
            tv = activity.socialRedCount;
            iv = activity.socialRedDot;
        } else if (key.equals("more")) {
            tv = activity.moreRedCount;
            iv = activity.moreRedDot;
        } else if (key.equals("i")) {
            tv = activity.iRedCount;
            iv = activity.iRedDot;
        }
        // A positive count shows the number and hides the dot: 42 shows 42 on ellipse_1_copy_2,
        // and 150 shows 99+ on rounded_rectangle_1. Zero or less hides the number and shows the
        // dot only when shown is true.
        if (count > 0) {
            iv.setVisibility(View.GONE);
            tv.setVisibility(View.VISIBLE);
            tv.setTextColor(Color.parseColor("#000000"));
            if (count > 99) {
                tv.setText("99+");
                tv.setBackgroundResource(R.drawable.rounded_rectangle_1);
            } else {
                tv.setText(count + "");
                tv.setBackgroundResource(R.drawable.ellipse_1_copy_2);
            }
        } else {
            tv.setVisibility(View.GONE);
            if (!shown) {
                iv.setVisibility(View.GONE);
            } else {
                iv.setVisibility(View.VISIBLE);
            }
        }
    }
}
