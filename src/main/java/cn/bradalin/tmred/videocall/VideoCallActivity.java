/*
 * Hosts the video call screen as one fragment filling the activity's content area and hands
 * back-key events to it. onCreate adds a VideoCallFragment built from the launching intent's
 * extras under a fixed tag, and getFragment finds it again by that tag whenever a back event
 * arrives.
 */
package cn.bradalin.tmred.videocall;

import android.os.Bundle;
import android.view.KeyEvent;

import cn.bradalin.tmred.activity.BaseActivity;
import cn.bradalin.tmred.utils.LogUtils;

public class VideoCallActivity extends BaseActivity {

    private static final String TAG = VideoCallActivity.class.getSimpleName();
    public static final String FRAGMENT_VIDEOCALL = "VIDEOCALL_FRAGMENT";
    public static final String UserInfoTAG = "_User_Info";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // replace empties the content container first, so a re-created activity shows the new
        // fragment instead of stacking it on a restored one.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content,
                VideoCallFragment.newInstance(getIntent().getExtras()), FRAGMENT_VIDEOCALL).commit();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so the activity does not finish by itself and
        // closing is left to the fragment.
        LogUtils.log(TAG + "_Video_Call", "onBackPressed 点击了后退键");
        VideoCallFragment fragment = getFragment();
        if (getFragment() != null) {
            fragment.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            VideoCallFragment fragment = getFragment();
            if (getFragment() != null) {
                fragment.onKeyDown(keyCode, event);
            }
        }
        // Only the back key is forwarded, and super still runs afterwards for every key, back
        // included.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns null until the commit from onCreate has executed, which is why both callers check
     * for null.
     */
    public VideoCallFragment getFragment() {
        VideoCallFragment fragment =
                (VideoCallFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_VIDEOCALL);
        return fragment;
    }
}
