package cn.bradalin.tmred.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Status bar size and the views laid out against it.
 */
public class ScreenUtils {

    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /** Gives the placeholder view the status bar's height, for screens drawn under it. */
    public static void adjustStatusBar(Activity activity, View statusBar) {
        if (activity == null || statusBar == null) {
            return;
        }
        ViewGroup.LayoutParams params = statusBar.getLayoutParams();
        if (params != null) {
            params.height = getStatusBarHeight(activity);
            statusBar.setLayoutParams(params);
        }
    }

    /** Shows the app's own icon in the given image view, when there is one. */
    public static void setBrandLogo(Activity activity, ImageView imageView) {
        if (imageView != null) {
            imageView.setImageResource(activity.getApplicationInfo().icon);
        }
    }
}
