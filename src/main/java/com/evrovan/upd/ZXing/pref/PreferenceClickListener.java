/*
 * Answers every click with false, whatever preference was clicked, so the click is never consumed
 * here.
 */
package com.evrovan.upd.ZXing.pref;

import android.preference.Preference;

/**
 * Leaves the click to the preference itself, which then starts the intent its XML gives it.
 */
final class PreferenceClickListener implements Preference.OnPreferenceClickListener {

	private final BSPlusPreference preference;

	PreferenceClickListener(BSPlusPreference preference) {
		this.preference = preference;
	}

	@Override
	public boolean onPreferenceClick(Preference clicked) {
		return false;
	}
}
