/*
 * Lets the user pick a head image from the ring list, filtered by Utils.filterRingsByLevel with
 * level 3. The entry whose portrait_id matches the PortraitId argument is preselected. Back or the
 * title's left icon calls closeFragment, which returns the selection as a "RingBean" extra.
 * PhoneT2RoleCustomFrament reads that extra in onActivityResult.
 */
package cn.bradalin.tmred.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.adapter.RoleSelectAdapter;
import cn.bradalin.tmred.bean.RingBean;
import cn.bradalin.tmred.utils.Utils;

import java.util.List;

public class PhoneT2RoleCustomHeadFragment extends BasePageFragment {

    private ListView headList;

    private List<RingBean> headItems;

    private long portraitId;

    RoleSelectAdapter headAdapter;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_role_custem_head, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData builds the adapter and reads portraitId, and setupViews needs both the list
        // view and that data, so this order is required.
        findViews();
        initData();
        setupViews();
    }

    private void findViews() {
        headList = activity.findViewById(R.id.lv_role_custom_head);
    }

    private void initData() {
        Bundle bundle = getArguments();
        headItems = Utils.filterRingsByLevel(userInfo2.getRingList(), 3);
        headAdapter = new RoleSelectAdapter(getActivity(), headItems);
        headAdapter.setDisplayMode(3);
        portraitId = bundle.getLong("PortraitId");
    }

    private void setupViews() {
        activity.setTitleTv(R.string.phone_edit_contact_custom_head_title);
        headList.setAdapter(headAdapter);
        // The last entry with a matching portrait_id is selected. If none matches, the adapter
        // keeps its default selection.
        if (headItems != null && headItems.size() > 0) {
            for (int i = 0; i < headItems.size(); i++) {
                if (headItems.get(i).portrait_id == portraitId) {
                    headAdapter.setSelectedPosition(i);
                }
            }
        }
        headList.setOnItemClickListener(new RoleHeadItemClickListener(this));
    }

    /**
     * Always returns RESULT_OK, even with nothing selected. In that case the caller finds no
     * RingBean extra and keeps its old image.
     */
    @Override
    public void closeFragment() {
        Intent i = new Intent();
        RingBean ring = getSelectedBean();
        if (ring != null) {
            i.putExtra("RingBean", ring);
        }
        activity.setResult(Activity.RESULT_OK, i);
        activity.finish();
    }

    private RingBean getSelectedBean() {
        return headAdapter != null ? headAdapter.getSelectedRing() : null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_base_title_left_iv:
                closeFragment();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean handleKeyDown(int key, android.view.KeyEvent event) {
        if (key == KeyEvent.KEYCODE_BACK) {
            closeFragment();
            return true;
        }
        return super.handleKeyDown(key, event);
    }

}
