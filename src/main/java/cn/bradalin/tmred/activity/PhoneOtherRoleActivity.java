/*
 * Ring-choice screen for one contact. It loads the preinstalled rings from PreferenceStore, keeps
 * those passing Utils.filterRingsByLevel with level 2, preselects the ring whose id equals
 * contact.ring, and shows them through RingSelectAdapter. Leaving by the back key or the title
 * arrow goes through finishWithResult, which stops the adapter's playback and returns RESULT_OK
 * with the chosen RingBean.
 */
package cn.bradalin.tmred.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.adapter.RingSelectAdapter;
import cn.bradalin.tmred.bean.ContactBean;
import cn.bradalin.tmred.bean.RingBean;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.Utils;

import java.util.List;

public class PhoneOtherRoleActivity extends BaseActivity implements View.OnClickListener {

    private ContactBean contact;
    private ListView roleListView;
    String timoId;
    private RingBean selectedRing;
    private PreferenceStore ringManager;
    private LinearLayout voiceVolumeLayout;

    List<RingBean> ringList;
    RingSelectAdapter roleAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_role);
        // Views must be found before initData runs, because the adapter is built with
        // voiceVolumeLayout.
        initViews52();
        initData();
        initTitleAndList();
    }

    private void initData() {
        ringManager = PreferenceStore.getInstance();
        contact = getIntent().getParcelableExtra("ContactBean");
        timoId = getIntent().getStringExtra("timoId");
        // The list and adapter are built without checking the contact, so a missing ContactBean
        // extra only means nothing is preselected.
        ringList = ringManager.getPreinstallRing();
        ringList = Utils.filterRingsByLevel(ringList, 2);
        roleAdapter = new RingSelectAdapter(this, ringList, voiceVolumeLayout);
    }

    private void initViews52() {
        roleListView = findViewById(R.id.lv_role);
        voiceVolumeLayout = findViewById(R.id.voice_volume);
        voiceVolumeLayout.setVisibility(View.GONE);
    }

    private void initTitleAndList() {
        setTitleTv(R.string.phone_role);
        setTitleLeftIv(R.drawable.btn_left, this);
        bindRingList();
    }

    private void bindRingList() {
        // A null list leaves the ListView with no adapter and no click listener.
        if (ringList != null) {
            if (contact != null) {
                for (int i = 0; i < ringList.size(); i++) {
                    // Only the first ring with a matching id is preselected.
                    if (ringList.get(i).id == contact.ring) {
                        roleAdapter.setSelectedPosition(i, false);
                        break;
                    }
                }
            }
            roleListView.setAdapter(roleAdapter);
            roleListView.setOnItemClickListener(new PhoneOtherRoleItemClickListener(this));
        }
    }

    final boolean isSelected(long ringId) {
        boolean selected = false;
        // A null contact means no ring counts as selected.
        if (contact != null && ringId == contact.ring) {
            selected = true;
        }
        return selected;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_base_title_left_iv:
                finishWithResult();
                break;
            default:
                break;
        }
    }

    final void finishWithResult() {
        roleAdapter.stopPlaying();
        Intent intent = new Intent();
        // getSelectedRing can yield null, and that null is what gets put as the extra.
        intent.putExtra("RingBean", getSelectedRing());
        setResult(RESULT_OK, intent);
        finish();
    }

    private RingBean getSelectedRing() {
        RingBean ring = null;
        if (roleAdapter != null) {
            ring = roleAdapter.getSelectedRing();
        }
        // Falls back to the selectedRing field when the adapter reports no selection.
        if (ring == null) {
            ring = selectedRing;
        }
        return ring;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean intercept = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed by returning true after the result is sent, so the default back
            // handling does not run.
            finishWithResult();
            intercept = true;
        } else {
            intercept = super.onKeyDown(keyCode, event);
        }
        return intercept;
    }

}
