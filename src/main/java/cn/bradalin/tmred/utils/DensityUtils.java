/*
 * Every form ends in dpToPx(Context, float); the others are aliases or use the context
 * AppContextLike provides.
 */
package cn.bradalin.tmred.utils;

import android.content.Context;

import cn.bradalin.tmred.app.AppContextLike;

/**
 * dp to pixel conversion with the screen density; the forms without a context use the
 * application's.
 */
public class DensityUtils {

    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10dp at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * density + 0.5f);
    }

    public static int dpToPx(float dp) {
        return dpToPx(AppContextLike.getContext(), dp);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dip2px(float dp) {
        return dpToPx(dp);
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    public static int dipToPx(float dp) {
        return dpToPx(dp);
    }
}
