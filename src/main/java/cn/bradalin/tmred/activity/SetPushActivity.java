/*
 * Push settings screen. Its two fixed rows open phone and QQ binding through their own listeners.
 * One more row is built for each entry of a pair of string arrays: each such row holds a package
 * name, and a tap hands that package to openPushGuide. openPushGuide launches that package, or
 * else shows a toast and opens this app's own settings.
 */
package cn.bradalin.tmred.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bradalin.tmred.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Push and message settings: binding a phone for SMS alerts, binding QQ for QQ messages, and, for
 * the phone makers whose security app can stop the app's notifications, a row that opens that app
 * (or else the app's own settings page) so the notifications can be allowed.
 */
public class SetPushActivity extends BaseActivity implements View.OnClickListener {

	/** Security apps that can block notifications, by package, with the name shown on their row. */
	final Map<String, String> labelsByPackage = new LinkedHashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setpush);
		setTitleLeftIv(R.drawable.btn_left, this);
		setTitleTv(getString(R.string.set_push_title));
		findViewById(R.id.smslayout).setOnClickListener(new PhoneBindClickListener(this));
		findViewById(R.id.qqassociationlayout).setOnClickListener(new QqBindClickListener(this));
		// The two arrays are paired by index. labels must have at least as many entries as
		// packages, or labels[i] throws.
		String[] packages = getResources().getStringArray(R.array.push_guide_packages);
		String[] labels = getResources().getStringArray(R.array.push_guide_labels);
		LinearLayout guides = findViewById(R.id.set_push_guides_layout);
		for (int i = 0; i < packages.length; i++) {
			// The linked map keeps array order. A repeated package keeps its last label but still
			// gets one row for each time it appears.
			labelsByPackage.put(packages[i], labels[i]);
			TextView row = new TextView(this);
			row.setText(labels[i]);
			// Padding values are raw pixels, not dp.
			row.setPadding(32, 32, 32, 32);
			row.setOnClickListener(new PushSwitchClickListener(this, packages[i]));
			guides.addView(row);
		}
	}

	@Override
	public void onClick(View v) {
		// In this screen, this activity is only registered as the title's left-icon listener, so
		// any click here closes the screen.
		finish();
	}

	/** Opens the named security app where it is installed, else the app's settings page. */
	final void openPushGuide(String packageName, String label) {
		// The package manager returns null when the package is not installed or has no launchable
		// activity.
		Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null) {
			startActivity(intent);
		} else {
			// The toast names the label, or the package name when no label was given.
			showToastTv(getString(R.string.set_push_guide_missing, label == null ? packageName : label));
			toSelfSetting(this);
		}
	}
}
