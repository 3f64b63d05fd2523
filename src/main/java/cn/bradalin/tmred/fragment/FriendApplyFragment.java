/*
 * Lists pending friend applications for one user and refreshes them from the server each time the
 * page resumes. The list is wired once in onActivityCreated, after the views and the "user_id"
 * argument have been read. Clicks and long clicks go to listener objects, and handleApply sends a
 * decision through TimoFriendApi. A friend page opened with request code 1 can return an updated
 * bean, whose is_friend value is copied into the matching row.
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
import cn.bradalin.tmred.adapter.FriendApplyAdapter;
import cn.bradalin.tmred.bean.TMFriendBean;
import cn.bradalin.tmred.dataManager.TimoFriendApi;

import java.util.ArrayList;
import java.util.List;

public class FriendApplyFragment extends BasePageFragment {

	/**
	 * Looked up on the host activity rather than on this fragment's own view.
	 */
	ListView listView;
    FriendApplyAdapter adapter;
    String userId;
    /**
     * Created with the field, so the adapter can be built with this list before the first server
     * reply fills it.
     */
    List<TMFriendBean> applies = new ArrayList<TMFriendBean>();

	public FriendApplyFragment() {
		super();
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_friend_apply, null);
		
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

        findViews();
        // Must run before setupList, because the adapter is built with userId.
        readArguments();
		setupList();
	}

	private void findViews() {
		listView = activity.findViewById(R.id.listView);
	}

    private void readArguments() {
        userId = getArguments().getString("user_id");
    }

	private void setupList() {
		activity.setTitleTv("好友申请");
		// Reuses an existing adapter and hands it the current list, so calling this again does not
		// replace the adapter.
		if (adapter == null) {
			adapter = new FriendApplyAdapter(activity, userId, applies);
			listView.setAdapter(adapter);
		} else {
			adapter.setFriends(applies);
		}
		listView.setOnItemClickListener(new FriendApplyItemClickListener(this));
		listView.setOnItemLongClickListener(new FriendApplyItemLongClickListener(this));
	}

	@Override
    public void onResume() {
        super.onResume();
        // Applications are fetched again on every resume, so changes made on a page opened from
        // here appear when the user returns.
        loadApplies();
    }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_base_title_left_iv:
		    activity.finish();
		    break;
        default:
            break;
		}
	}

    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;

        // Back finishes the host activity and consumes the key; any other key goes to the base
        // class.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            activity.finish();
            handled = true;
        }
        
        if (!handled) {
            handled = super.handleKeyDown(keyCode, event);
        }
        
        return handled;
    }
	
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Also check if the request code is what we're expecting
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            if (data.hasExtra("TMFriendBean")) {
            	TMFriendBean friend = (TMFriendBean) data.getSerializableExtra("TMFriendBean");
                // Only the first row with the same user_id is updated. The adapter is redrawn only
                // if is_friend actually changed, and the loop ends at that match either way.
                for (TMFriendBean t : applies) {
                	if (t.user_id == friend.user_id) {
                		if (t.is_friend != friend.is_friend) {
                			t.is_friend = friend.is_friend;
                			adapter.notifyDataSetChanged();
                		}
                		return;
                	}
                }
            }
        }
    }
    
    private void loadApplies() {
        FriendApplyListCallback callback = new FriendApplyListCallback(this);
        TimoFriendApi.fetchPendingApplys(userId, callback);
    }
    
    void handleApply(TMFriendBean apply, int position) {
        FriendApplyRemoveCallback callback = new FriendApplyRemoveCallback(this, position);
        // Passes 0 as the decision value, whereas FriendFragment's agree path passes 1. The
        // position goes to the callback so it can act on that row.
        TimoFriendApi.dealFriendApply(activity, apply.user_id, userId, apply.request_id, 0, apply.name, callback);
    }
}
