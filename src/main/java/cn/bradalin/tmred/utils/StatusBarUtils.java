package cn.bradalin.tmred.utils;

import android.app.Activity;
import android.view.WindowManager;

import cn.bradalin.tmred.R;

/**
 * Colours the status bar like the screen's title bar.
 */
public class StatusBarUtils {

    public static void setStatusBar(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(activity.getResources().getColor(R.color.title_bar_bg));
    }
}
