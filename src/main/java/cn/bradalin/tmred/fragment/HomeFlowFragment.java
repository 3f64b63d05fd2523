/*
 * Shows the two newest feed entries for the current baby on the home screen. Cached entries from
 * FlowCache are drawn first, then page 1 is requested from BabyApi, whose HomeFlowDataCallback
 * receives this fragment. babyId comes from the arguments and changes through onDeviceChanged. An
 * empty id clears and disables the rows and hides the "more" link. A local broadcast receiver for
 * the new-flow action is registered in onCreate and removed in onDestroy. A click on any row or on
 * "more" opens FlowMoreActivity for the baby.
 */
package cn.bradalin.tmred.fragment;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.activity.FlowMoreActivity;
import cn.bradalin.tmred.bean.FlowBean;
import cn.bradalin.tmred.dataManager.BabyApi;
import cn.bradalin.tmred.dataManager.FlowCache;
import cn.bradalin.tmred.utils.ReportUtils;
import cn.bradalin.tmred.utils.TimeUtils;

import java.util.List;

public class HomeFlowFragment extends BaseFragment implements View.OnClickListener,TimoFragment.DeviceChangeListener{

	private BroadcastReceiver flowReceiver = new HomeFlowReceiver(this);
	/**
	 * Lets onDestroy unregister only what was registered, and prevents a second unregister.
	 */
	private boolean receiverRegistered;
	private TextView flow1TimeTv;
	private TextView flow2TimeTv;
	private TextView flow1Tv;
	private TextView flow2Tv;
	private TextView flowMoreTv;

	String babyId;

	public static HomeFlowFragment newInstance() {
		return new HomeFlowFragment();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readArguments();
		registerFlowReceiver();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
		// The inflated view is kept and reused across onCreateView calls. It is first detached
		// from any old parent, because a View may have only one parent and adding it elsewhere
		// would throw IllegalStateException.
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.fragment_home_flow, null);
			initViews(view);			
		}
		setClickListeners();
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (!TextUtils.isEmpty(babyId)) {
			loadCachedFlows();
			// Loads page 1 using the current time as the reference stamp.
			loadFlows(System.currentTimeMillis(), babyId, 1);
			flowMoreTv.setVisibility(View.VISIBLE);

			flow1Tv.setClickable(true);
			flow2Tv.setClickable(true);
			flow1TimeTv.setClickable(true);
			flow2TimeTv.setClickable(true);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (receiverRegistered) {
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(flowReceiver);
			receiverRegistered = false;
		}
	}

	private void readArguments() {
		if (getArguments() != null) {
			babyId = getArguments().getString("babyId");
		}
	}

	private void registerFlowReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.evrovan.x1.tcp.action.new_flow");
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(flowReceiver, filter);
		receiverRegistered = true;
	}
	
	private void initViews(View view) {
		flow1TimeTv = view.findViewById(R.id.flow_1_time);
		flow2TimeTv = view.findViewById(R.id.flow_2_time);
		flow1Tv = view.findViewById(R.id.flow_1);
		flow2Tv = view.findViewById(R.id.flow_2);
		flowMoreTv = view.findViewById(R.id.flow_more);
	}

	private void setClickListeners() {
		flow1Tv.setOnClickListener(this);
		flow1TimeTv.setOnClickListener(this);
		flow2Tv.setOnClickListener(this);
		flow2TimeTv.setOnClickListener(this);
		flowMoreTv.setOnClickListener(this);
	}

	/**
	 * Every request gets a new callback holding this fragment.
	 */
	final void loadFlows(long stamp, String baby, int page) {
		BabyApi.loadBabyFeeds(getActivity(), baby, stamp, page, new HomeFlowDataCallback(this));
	}

	/**
	 * Row 1 shows entry 0 and row 2 shows entry 1, with later entries ignored. For example, a
	 * single entry shows row 1 and makes row 2 INVISIBLE. INVISIBLE keeps the rows' space in the
	 * layout.
	 */
	void showFlows(List<FlowBean<?>> flows) {
		if (flows.size() > 0) {
			FlowBean<?> flow1 = flows.get(0);
			flow1TimeTv.setText(TimeUtils.formatHourMinute(flow1.stamp));
			flow1Tv.setText(flow1.content);
			flow1Tv.setVisibility(View.VISIBLE);
			flow1TimeTv.setVisibility(View.VISIBLE);
		} else {
			flow1Tv.setVisibility(View.INVISIBLE);
			flow1TimeTv.setVisibility(View.INVISIBLE);
		}

		if (flows.size() > 1) {
			FlowBean<?> flow2 = flows.get(1);
			flow2TimeTv.setText(TimeUtils.formatHourMinute(flow2.stamp));
			flow2Tv.setText(flow2.content);
			flow2Tv.setVisibility(View.VISIBLE);
			flow2TimeTv.setVisibility(View.VISIBLE);
		} else {
			flow2Tv.setVisibility(View.INVISIBLE);
			flow2TimeTv.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.flow_1_time:
		case R.id.flow_1:
		case R.id.flow_2_time:
		case R.id.flow_2:
		case R.id.flow_more:
			// With no baby selected, clicks do nothing; onDeviceChanged also makes the rows
			// unclickable in that case.
			if (!TextUtils.isEmpty(babyId)) {
				ReportUtils.reportClick("home", "homemoredynamic");

				Intent intent = new Intent(getActivity(), FlowMoreActivity.class);
				intent.putExtra("baby", babyId);
				startActivity(intent);
			}
			break;
		}
	}

	@Override
	public void onDeviceChanged(String id) {
		// id must be non-null. A null babyId is still handled, since equals(null) is false, and
		// the same id again skips any reload.
		if (!id.equals(babyId)) {
			babyId = id;

			if (!TextUtils.isEmpty(babyId)) {
				loadCachedFlows();

				loadFlows(System.currentTimeMillis(), babyId, 1);
				flowMoreTv.setVisibility(View.VISIBLE);

				flow1Tv.setClickable(true);
				flow2Tv.setClickable(true);
				flow1TimeTv.setClickable(true);
				flow2TimeTv.setClickable(true);
			} else {
				flow1Tv.setText("");
				flow1TimeTv.setText("");
				flow2Tv.setText("");
				flow2TimeTv.setText("");

				flow1Tv.setClickable(false);
				flow2Tv.setClickable(false);
				flow1TimeTv.setClickable(false);
				flow2TimeTv.setClickable(false);

				// With no baby, a request is still sent using the id "0".
				loadFlows(System.currentTimeMillis(), "0", 1);

				flowMoreTv.setVisibility(View.INVISIBLE);
			}
		}
	}

	private void loadCachedFlows() {
		try {
			// Any exception while reading or showing the cache deletes that baby's cached entries,
			// so the next load does not fail the same way. The rows keep their earlier text.
			List<FlowBean<?>> flows = FlowCache.loadFlows(babyId);
			showFlows(flows);
		} catch (Exception e) {
			e.printStackTrace();
			FlowCache.deleteFlows(babyId);
		}
	}
}
