/*
 * onCreate installs the page layout and wires the title bar and overlay icons. On a fresh start it
 * also builds the page fragment named in the intent. A weak reference to that fragment is the
 * shared link through which layout-named clicks and key presses reach the page, and only while the
 * page is still attached. The overlay setters let a page switch its title between the common bar
 * and the transparent overlay.
 */
package cn.bradalin.tmred.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.fragment.BasePageFragment;
import cn.bradalin.tmred.fragment.FragmentPage;
import cn.bradalin.tmred.utils.LogUtils;

import java.lang.ref.WeakReference;

/**
 * Hosts one page fragment, named by FragmentPage in the intent ("BUNDLE_KEY_NAME", with its
 * arguments in "BUNDLE_KEY_ARGS"), under the common title bar. Pages that draw over the whole
 * screen (news pictures) hide the title bar and use the overlay title instead.
 */
public class BasePageFragActivity extends BaseActivity {
    /**
     * Weak, so the activity holds no strong reference to the page; after recreation it is set from
     * the fragment manager.
     */
    WeakReference<Fragment> fragmentRef;

    /** The common title bar, its back icon, and the strip above it. */
    public View activity_base_title;
    public ImageView titleIv;
    public View status_bar;

    private View overlayTitle;
    private ImageView overlayLeft;
    private ImageView overlayRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_page_frag);
        activity_base_title = findViewById(R.id.activity_base_title_bar);
        titleIv = findViewById(R.id.activity_base_title_left_iv);
        status_bar = findViewById(R.id.page_frag_status_bar);
        overlayTitle = findViewById(R.id.page_frag_overlay_title);
        overlayLeft = findViewById(R.id.page_frag_overlay_left);
        overlayRight = findViewById(R.id.page_frag_overlay_right);

        // One listener serves both the title bar's back icon and the overlay's left icon.
        BasePageFragActivityClickListener closeListener = new BasePageFragActivityClickListener(this);
        setTitleLeftIv(R.drawable.btn_left, closeListener);
        overlayLeft.setOnClickListener(closeListener);
        overlayRight.setOnClickListener(new BasePageFragActivityActionListener(this));

        // Only a fresh start adds the page. After recreation the fragment manager has already
        // restored it, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            showPage();
        } else {
            fragmentRef = new WeakReference<Fragment>(
                    getSupportFragmentManager().findFragmentById(R.id.page_frag_container));
        }
    }

    private void showPage() {
        String name = getIntent().getStringExtra("BUNDLE_KEY_NAME");
        Bundle args = getIntent().getBundleExtra("BUNDLE_KEY_ARGS");
        try {
            // The page class needs a public no-argument constructor; any failure here, from
            // finding the page to making it, lands in the catch.
            Fragment fragment = (Fragment) FragmentPage.fromName(name).getPageClass().newInstance();
            fragment.setArguments(args);
            // replace drops anything already in the container.
            getSupportFragmentManager().beginTransaction().replace(R.id.page_frag_container, fragment).commit();
            fragmentRef = new WeakReference<Fragment>(fragment);
        } catch (Exception e) {
            // An unknown page name or a page that cannot be made leaves nothing to show.
            LogUtils.error(TAG, "cannot show page " + name, e);
            finish();
        }
    }

    /** The page currently shown, when it is a BasePageFragment that is still attached. */
    BasePageFragment currentPage() {
        Fragment fragment = fragmentRef == null ? null : fragmentRef.get();
        // A cleared reference, a detached page or a page that is not a BasePageFragment gives
        // null, and callers then skip it.
        if (fragment instanceof BasePageFragment && fragment.isAdded()) {
            return (BasePageFragment) fragment;
        }
        return null;
    }

    /** Shows the transparent title over the page instead of the common title bar. */
    public void setTitleOverlay(boolean overlay) {
        overlayTitle.setVisibility(overlay ? View.VISIBLE : View.GONE);
    }

    public View getTitleLayout() {
        return overlayTitle;
    }

    public void setTitleLeftImage(int resId) {
        overlayLeft.setImageResource(resId);
    }

    public void setTitleRightImage(int resId) {
        overlayRight.setImageResource(resId);
    }

    /** Shows or hides the overlay title, as a tap on a full-screen picture does. */
    public void setBarsVisible(boolean visible) {
        overlayTitle.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Views of a page that name onClick in their layout reach the page through here. */
    public void onClick(View v) {
        BasePageFragment page = currentPage();
        if (page != null) {
            page.onClick(v);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        BasePageFragment page = currentPage();
        // The page gets the key first, and a true answer from it stops the default handling, such
        // as finishing on back.
        if (page != null && page.handleKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
