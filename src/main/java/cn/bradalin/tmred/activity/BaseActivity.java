/*
 * Sets up every screen the same way. onCreate fetches the shared PreferenceStore, the permission
 * helper and the screen size, pushes the screen on ActivityStack and builds the base layout.
 * setContentView then installs that layout as the window's content and places the screen's own
 * layout inside its content frame, so the title bar calls work once this class's onCreate has run.
 * The title, progress, toast and permission helpers all work on views and objects made here.
 * Signing out clears stored keys, while logoutInfo tells the service.
 */
package cn.bradalin.tmred.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.api.ApiUrls;
import cn.bradalin.tmred.app.ActivityStack;
import cn.bradalin.tmred.dialog.DialogUtils;
import cn.bradalin.tmred.http.AppHttpClient;
import cn.bradalin.tmred.http.AppRequestParams;
import cn.bradalin.tmred.utils.PermissionUtils;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.Utils;
import cn.bradalin.tmred.views.GifView;

/**
 * Base of the app's screens: a common title bar above the screen's own layout, the stored
 * settings (stateHolder and the getLocal and setLocal helpers), the permission helper, the
 * screen size, and the touch-outside rule that hides the keyboard.
 */
public class BaseActivity extends FragmentActivity {
    /** PreferenceStore's preferences file; the getLocal and setLocal helpers share its keys. */
    private static final String PREFS_NAME = "cn.bradalin.tmred";

    /**
     * Set at construction from the runtime class, so each subclass logs under its own name.
     */
    public String TAG = getClass().getSimpleName();

    /**
     * Static and reassigned by each screen's onCreate, so all screens share the latest instance.
     */
    public static PreferenceStore stateHolder;
    /**
     * Updated in pixels from the display metrics in each onCreate.
     */
    public static int screenWidth;
    public static int screenHeight;
    public DisplayMetrics displayMetrics;

    public PermissionUtils permissionUtils;

    /** The in-screen toast line; message 1 of the handler hides it again. */
    public TextView mToast;
    private Handler toastHandler;
    /**
     * Made on first use by showProgressDialog and kept for the screen's life.
     */
    private ProgressDialog progressDialog;

    private View titleBar;
    private ImageView titleLeftIv;
    private ImageView titleLeftCloseIv;
    private TextView titleTv;
    private ImageView titleRightIv;
    private TextView titleRightTv;
    private GifView titleRightGv;
    private ProgressBar titleRightLoading;
    /**
     * The frame inside baseRoot that receives each screen's own layout.
     */
    private FrameLayout contentLayout;
    private View baseRoot;

    /**
     * Starts true, so keyboard hiding is on unless a screen turns it off.
     */
    private boolean canTouch = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stateHolder = PreferenceStore.getInstance();
        permissionUtils = PermissionUtils.init(this);
        toastHandler = new BaseActivityHandler(this);
        displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        // Paired with the remove in onDestroy; exit works through this stack.
        ActivityStack.getInstance().push(this);
        // Comes last, after the helpers exist; subclasses call setContentView after
        // super.onCreate, and that call needs baseRoot.
        makeBaseViews();
    }

    @Override
    protected void onDestroy() {
        ActivityStack.getInstance().remove(this);
        super.onDestroy();
    }

    @Override
    public void setContentView(int layoutResID) {
        setBaseContent();
        // Attaches the inflated layout to contentLayout, so the layout's root takes its layout
        // params from the frame.
        LayoutInflater.from(this).inflate(layoutResID, contentLayout, true);
        // The toast line stays on top of the screen's own views.
        mToast.bringToFront();
    }

    @Override
    public void setContentView(View view) {
        setBaseContent();
        // Index 0 places the view under the toast line, matching the bringToFront in the other
        // overload.
        contentLayout.addView(view, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void setBaseContent() {
        // Calls the superclass directly, because calling this class's setContentView would come
        // back here.
        super.setContentView(baseRoot);
    }

    /** Made with the screen, before its content, so that a screen may set its title first. */
    private void makeBaseViews() {
        baseRoot = LayoutInflater.from(this).inflate(R.layout.activity_base, null);
        titleBar = baseRoot.findViewById(R.id.activity_base_title_bar);
        titleLeftIv = baseRoot.findViewById(R.id.activity_base_title_left_iv);
        titleLeftCloseIv = baseRoot.findViewById(R.id.activity_base_title_left_close_iv);
        titleTv = baseRoot.findViewById(R.id.activity_base_title_tv);
        titleRightIv = baseRoot.findViewById(R.id.activity_base_title_right_iv);
        titleRightTv = baseRoot.findViewById(R.id.activity_base_title_right_tv);
        titleRightGv = baseRoot.findViewById(R.id.activity_base_title_right_gv);
        titleRightLoading = baseRoot.findViewById(R.id.activity_base_title_right_pb);
        contentLayout = baseRoot.findViewById(R.id.activity_base_content);
        mToast = baseRoot.findViewById(R.id.activity_base_toast_tv);
        // The close icon finishes the screen at once, as a web page's close does.
        titleLeftCloseIv.setOnClickListener(new BaseActivityCloseListener(this));
    }

    /** Shows or hides the title bar; hiding it also lets the screen use the status bar area. */
    public void setFullScreen(int visibility) {
        setTitleBar(visibility);
        if (visibility == View.VISIBLE) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public void setTitleBar(int visibility) {
        // Guarded for null, unlike the other title setters.
        if (titleBar != null) titleBar.setVisibility(visibility);
    }

    public void setTitleBarWeb(int visibility) {
        setTitleBar(visibility);
    }

    /** Sets the screen's background and shows or hides the title bar. */
    public void setBackGround(int resId, int titleVisibility) {
        // Looked up through the window, so call it only after setContentView.
        findViewById(R.id.activity_base_root).setBackgroundResource(resId);
        setTitleBar(titleVisibility);
    }

    public void setTitleTv(String title) {
        titleTv.setText(title);
    }

    /** The title with an icon drawn at its right, as the voice chats show their sound mode. */
    public void setTitleTv(String title, int iconRes) {
        titleTv.setText(title);
        // A resource id of 0 leaves no icon, which clears an earlier one.
        titleTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconRes, 0);
    }

    public void setTitleTv(int resId) {
        titleTv.setText(resId);
    }

    public void setTitleTvVisibility(int visibility) {
        titleTv.setVisibility(visibility);
    }

    public void setTitleLeftIv(int resId, View.OnClickListener listener) {
        titleLeftIv.setImageResource(resId);
        titleLeftIv.setOnClickListener(listener);
        // Setting an icon also makes it visible; setTitleLeftIvVisibility hides it again.
        titleLeftIv.setVisibility(View.VISIBLE);
    }

    public void setTitleLeftIvVisibility(int visibility) {
        titleLeftIv.setVisibility(visibility);
    }

    public void setTitleLeftIvClose(int visibility) {
        titleLeftCloseIv.setVisibility(visibility);
    }

    public void setTitleRightIv(int resId, View.OnClickListener listener) {
        // Hides the spinner first, so setting the icon also ends setTitleRightLoading.
        titleRightLoading.setVisibility(View.GONE);
        titleRightIv.setImageResource(resId);
        titleRightIv.setOnClickListener(listener);
        titleRightIv.setVisibility(View.VISIBLE);
    }

    /** Enables or disables the right-hand title actions. */
    public void setTitleRightIv(boolean enabled) {
        titleRightIv.setEnabled(enabled);
        titleRightTv.setEnabled(enabled);
    }

    public void setTitleRightIvVisibility(int visibility) {
        titleRightIv.setVisibility(visibility);
    }

    public ImageView getTitleRightIv() {
        return titleRightIv;
    }

    public void setTitleRightTv(int resId, View.OnClickListener listener) {
        setTitleRightTv(getString(resId), listener);
    }

    public void setTitleRightTv(String text, View.OnClickListener listener) {
        titleRightTv.setText(text);
        titleRightTv.setOnClickListener(listener);
        titleRightTv.setVisibility(View.VISIBLE);
    }

    public void setTitleRightTvVisibility(int visibility) {
        titleRightTv.setVisibility(visibility);
    }

    public GifView getTitleRightGv() {
        return titleRightGv;
    }

    public void setTitleRightGvVisibility(int visibility) {
        titleRightGv.setVisibility(visibility);
    }

    /** Replaces the right icon with a spinner until setTitleRightRefresh or setTitleRightIv. */
    public void setTitleRightLoading() {
        titleRightIv.setVisibility(View.GONE);
        titleRightLoading.setVisibility(View.VISIBLE);
    }

    public void setTitleRightLoadingVisibility(int visibility) {
        titleRightLoading.setVisibility(visibility);
    }

    public void setTitleRightRefresh() {
        titleRightLoading.setVisibility(View.GONE);
        titleRightIv.setVisibility(View.VISIBLE);
    }

    /** A modal spinner over the screen while a request runs; showing it twice keeps one. */
    public synchronized void showProgressDialog() {
        // Not cancelable, so only hideProgressDialog removes it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
        }
        // Skipped while already showing, or while the screen is finishing and its window is going
        // away.
        if (!progressDialog.isShowing() && !isFinishing()) {
            progressDialog.show();
        }
    }

    public synchronized void hideProgressDialog() {
        // Does nothing when the dialog was never made or is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Alias of showProgressDialog, just as hideLoading is an alias of hideProgressDialog.
     */
    public synchronized void showLoading() {
        showProgressDialog();
    }

    public synchronized void hideLoading() {
        hideProgressDialog();
    }

    public void showTextToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void showTextToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void openActivity(Class<?> activityClass) {
        startActivity(new Intent(this, activityClass));
    }

    /** Shows msg in the toast line for two seconds. */
    public void showToastTv(String msg) {
        mToast.setText(msg);
        // Fades the line in over 300 ms.
        Animation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(300);
        animation.setAnimationListener(new ToastAnimationListener(this));
        mToast.startAnimation(animation);
        // A pending hide is dropped first, so each call restarts the two seconds: calls at 0 ms
        // and 1500 ms leave the line up until 3500 ms.
        toastHandler.removeMessages(1);
        toastHandler.sendEmptyMessageDelayed(1, 2000);
    }

    public void hideToastTv() {
        if (mToast != null) mToast.setVisibility(View.GONE);
    }

    /**
     * With canTouch set, a touch down outside the focused text field hides the keyboard; screens
     * clear it while a touch must leave the keyboard open.
     */
    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a touch down with a focused view is checked, so moves and ups pass straight
        // through.
        if (canTouch && ev.getAction() == MotionEvent.ACTION_DOWN && getCurrentFocus() != null) {
            Utils.hideKeyboardOnTouchOutside(getCurrentFocus(), ev, this);
        }
        // The event is always passed on, so hiding the keyboard never consumes the touch.
        return super.dispatchTouchEvent(ev);
    }

    public String getLocalString(String key, String defValue) {
        // All four helpers use the same private file, so a value set by one is read back by the
        // same key.
        return getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public void setLocalString(String key, String value) {
        // commit writes synchronously before returning.
        getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public int getLocalInt(String key, int defValue) {
        return getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(key, defValue);
    }

    public void setLocalInt(String key, int value) {
        SharedPreferences.Editor editor = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putInt(key, value).commit();
    }

    /**
     * Runs the callback's accept at once when the permission is held; otherwise asks for it and
     * the callback hears the answer.
     */
    public void checkPermission(String permission, PermissionUtils.PermissionCallback callback) {
        if (permissionUtils.hasPermission(permission)) {
            callback.accept();
        } else {
            permissionUtils.requestSinglePermission(this, callback, permission);
        }
    }

    /** Runs onGranted once the permission is held; a refusal shows the settings dialog. */
    public void checkPermission(String permission, Runnable onGranted) {
        checkPermission(permission, new BaseActivityGrantListener(this, onGranted));
    }

    /** Asks the user to grant the refused permissions in this app's settings page. */
    public void showPermissionRefuseDialog() {
        DialogUtils.showHandleDialogNoTitle(this, getString(R.string.base_permission_refuse_tip),
                getString(R.string.base_cancel), getString(R.string.base_go_setting),
                new BaseActivitySettingListener(this));
    }

    /** Signs out locally: the stored token and ids are cleared. */
    public void logOut() {
        // Keys are set to empty strings rather than removed, so later reads get "" instead of
        // their default value.
        setLocalString("token", "");
        setLocalString("userid", "");
        setLocalString("familyid", "");
    }

    /** Tells the service that this token signs out; the reply clears the user info held in memory. */
    public void logoutInfo() {
        AppRequestParams params = new AppRequestParams();
        params.put("token", stateHolder.getToken());
        // Makes a new client for each call instead of reusing a shared one.
        new AppHttpClient().request(ApiUrls.logoutUrl, params,
                new BaseActivityLoginCallback(this, this, ApiUrls.logoutUrl, false));
    }

    public static void toSelfSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI opens the settings screen on this app's own page.
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        // Needed because the context may not be an Activity, and starting an activity from another
        // context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void alert(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /** Leaves the app: this screen and every screen in the activity stack are finished. */
    public static void exit(Activity activity) {
        // This screen finishes itself before the stack is asked to end the app.
        activity.finish();
        ActivityStack.getInstance().exitApp(activity);
    }
}
