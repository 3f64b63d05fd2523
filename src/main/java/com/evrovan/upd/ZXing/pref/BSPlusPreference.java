/*
 * A preference item that, whichever of its three standard constructors builds it, registers a
 * PreferenceClickListener holding this preference, so clicks on it go to that listener.
 */
package com.evrovan.upd.ZXing.pref;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

public final class BSPlusPreference extends Preference {
  public BSPlusPreference(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    setupClickListener();
  }

  public BSPlusPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
    setupClickListener();
  }

  public BSPlusPreference(Context context) {
    super(context);
    setupClickListener();
  }

  private void setupClickListener() {
    setOnPreferenceClickListener(new PreferenceClickListener(this));
  }

}
