/*
 * Manages quick phrases for the group whose id arrives as "baby_Id". The phrase list fragment,
 * tagged "ShortCutList", is added in onCreate, and clicking an item pushes an editor fragment
 * tagged "ShortCutEdit". Back-stack depth tells the back handler which one is showing: 1 for the
 * list and 2 for the editor. The right title button enters list edit mode or saves, and the left
 * one cancels edit mode, closes the editor or finishes. The fragments report back through the
 * listener interfaces, which adjust the title icons and the loading bar.
 */
package cn.bradalin.tmred.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ProgressBar;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.fragment.ShortCutEditFragment;
import cn.bradalin.tmred.fragment.ShortCutPhraseListFragment;
import cn.bradalin.tmred.utils.LogUtils;

public class ShortCutActivity extends BaseActivity implements
        View.OnClickListener, ShortCutEditFragment.OnPhraseEditedListener,
        ShortCutPhraseListFragment.OnPhraseListListener {

    private String logTag = "ShortCutActivity";

    public String babyId;

    private ProgressBar loadingBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_short_cut);
        // This id is given to the list fragment as groupKey and to each editor as typeKey.
        babyId = getIntent().getStringExtra("baby_Id");
        loadingBar = findViewById(R.id.view_loading);
        LogUtils.log(logTag, "baby_id:" + babyId);
        setTitleRightIv(R.drawable.btn_ranking, this);
        setTitleTv("快捷短语");
        ShortCutPhraseListFragment phraseListFragment = new ShortCutPhraseListFragment();
        phraseListFragment.setListener(this);
        phraseListFragment.groupKey = babyId;
        phraseListFragment.editMode = false;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.fragment_container, phraseListFragment, "ShortCutList");
        // The first fragment is also put on the back stack, so the count is 1 while the list
        // shows; handleBackAction relies on this.
        ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_base_title_left_iv:
                handleBackAction();
                break;
            case R.id.activity_base_title_right_iv:
                handleRightAction();
                break;
        }
    }

    public void handleBackAction() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // A count of 2 means the editor is on top, so it is popped and the list title and right
        // icon come back. A count of 1 means the list is showing, and edit mode is cancelled
        // before the screen can finish.
        if (fragmentManager.getBackStackEntryCount() == 2) {
            setTitleTv("快捷短语");
            setTitleRightIvVisibility(View.VISIBLE);
            fragmentManager.popBackStack();
        } else if (fragmentManager.getBackStackEntryCount() == 1) {
            if (getPhraseListFragment().editMode) {
                exitEditMode();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    public void handleRightAction() {
        ShortCutPhraseListFragment phraseListFragment = getPhraseListFragment();
        // In edit mode the right button saves. Otherwise it turns edit mode on and swaps the icons
        // to save and cancel.
        if (phraseListFragment.editMode) {
            phraseListFragment.savePhrases();
        } else {
            phraseListFragment.setEditMode(true);
            setTitleRightIv(R.drawable.save_btn, this);
            setTitleLeftIv(R.drawable.ic_cancel_btn, this);
        }
    }

    @Override
    public void onPhraseEdited(int position, String phrase) {
        setTitleTv("快捷短语");
        setTitleRightIvVisibility(View.VISIBLE);
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onItemClick(int position) {
        setTitleTv("编辑快捷短语");
        setTitleRightIvVisibility(View.GONE);
        FragmentManager fragmentManager = getSupportFragmentManager();
        ShortCutPhraseListFragment shortCutPhraseListFragment = (ShortCutPhraseListFragment) fragmentManager
                .findFragmentByTag("ShortCutList");
        ShortCutEditFragment shortCutEditFragment = new ShortCutEditFragment();
        shortCutEditFragment.setListener(this);
        shortCutEditFragment.typeKey = babyId;
        shortCutEditFragment.position = position;
        // The editor gets the list fragment's own phrases object, so changes made there are seen
        // by the list.
        shortCutEditFragment.phrases = shortCutPhraseListFragment.phrases;
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.fragment_container, shortCutEditFragment,
                "ShortCutEdit");
        ft.addToBackStack(null);
        ft.commit();
    }

    public void exitEditMode() {
        // restorePhrases is called before edit mode is switched off, and the default icons are
        // then put back.
        getPhraseListFragment().restorePhrases();
        getPhraseListFragment().setEditMode(false);
        setTitleLeftIv(R.drawable.btn_left, this);
        setTitleRightIv(R.drawable.btn_ranking, this);
    }

    @Override
    public void onEditStarted() {
        // Hides the loading bar and leaves edit mode with the default title icons.
        showLoading2(false);
        getPhraseListFragment().setEditMode(false);
        setTitleRightIv(R.drawable.btn_ranking, this);
        setTitleLeftIv(R.drawable.btn_left, this);
    }

    @Override
    public void onEditFinished() {
        showLoading2(false);
    }

    public ShortCutPhraseListFragment getPhraseListFragment() {
        return (ShortCutPhraseListFragment) getSupportFragmentManager()
                .findFragmentByTag("ShortCutList");
    }

    /**
     * True shows the loading bar and false hides it with GONE.
     */
    public void showLoading2(boolean showLoadingBar) {
        if (showLoadingBar) {
            loadingBar.setVisibility(View.VISIBLE);
        } else {
            loadingBar.setVisibility(View.GONE);
        }
    }
}
