// Stand-in for com.evrovan.upd.ZXing.camera.FrontLightMode (the maker's scanner camera package, not
// published): whether the torch is on, off or follows the light sensor, from the preferences.
package com.evrovan.upd.ZXing.camera;

import android.content.SharedPreferences;

public enum FrontLightMode {
    ON,
    AUTO,
    OFF;

    public static final String KEY_FRONT_LIGHT_MODE = "preferences_front_light_mode";

    public static FrontLightMode readPref(SharedPreferences sharedPrefs) {
        String mode = sharedPrefs.getString(KEY_FRONT_LIGHT_MODE, OFF.toString());
        try {
            return valueOf(mode);
        } catch (IllegalArgumentException e) {
            return OFF;
        }
    }
}
