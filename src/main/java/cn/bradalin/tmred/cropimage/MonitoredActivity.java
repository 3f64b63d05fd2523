package cn.bradalin.tmred.cropimage;

import android.app.Activity;

/**
 * Base of the crop screens: a plain full-screen activity outside the app's title-bar screens.
 */
public class MonitoredActivity extends Activity {
}
