// Stand-in for com.evrovan.passportsdk.view.PassportDynasticUserView (the maker's passport SDK, not
// served): a tappable picture of an account signed in by another app, with its user id below.
package com.evrovan.passportsdk.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.passportsdk.entity.ApiBase;

public class PassportDynasticUserView extends LinearLayout {

    private final ImageView frontIv;

    public PassportDynasticUserView(Context context, ApiBase user) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int size = (int) (64 * context.getResources().getDisplayMetrics().density);
        frontIv = new ImageView(context);
        frontIv.setBackgroundColor(Color.LTGRAY);
        addView(frontIv, new LayoutParams(size, size));
        TextView name = new TextView(context);
        name.setText(user == null ? "" : user.getUserId());
        addView(name, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public ImageView getFrontIv() {
        return frontIv;
    }
}
