/*
 * Lets callers check, before a sign-in, whether the needed app is installed and supports single
 * sign-on.
 */
package com.evrovan.passportsdk;

import android.app.Activity;

/** A third-party sign-in that needs its own app on the phone. */
public interface IOtherSettingManager {

	boolean isInstalled(Activity activity);

	boolean isSupportSSOLogin(Activity activity);
}
