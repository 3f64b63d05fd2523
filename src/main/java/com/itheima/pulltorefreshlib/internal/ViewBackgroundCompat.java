/*
 * Calls the API 16 View methods setBackground and postOnAnimation on devices running API 16 or
 * later, and falls back on older versions to setBackgroundDrawable or to a post delayed by 16 ms.
 */
package com.itheima.pulltorefreshlib.internal;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

public class ViewBackgroundCompat {

    @SuppressWarnings("deprecation")
    public static void setBackgroundCompat(View view, Drawable background) {
        if (Build.VERSION.SDK_INT >= 16) {
            JellyBeanCompat.setBackground(view, background);
        } else {
            view.setBackgroundDrawable(background);
        }
    }
    
    public static void postOnAnimationCompat(View view, Runnable action) {
		if (Build.VERSION.SDK_INT >= 16) {
			JellyBeanCompat.postOnAnimation(view, action);
		} else {
			// 0x10 is 16 ms, about one frame at 60 frames per second.
			view.postDelayed(action, 0x10L);
		}
	}

    /**
     * The API 16 calls sit in this nested class, which the outer methods reach only after their
     * version check.
     */
    @TargetApi(16)
    static class JellyBeanCompat {
        public static void setBackground(View view, Drawable background) {
            view.setBackground(background);
        }

        public static void postOnAnimation(View view, Runnable action) {
			view.postOnAnimation(action);
		}
    }

}
