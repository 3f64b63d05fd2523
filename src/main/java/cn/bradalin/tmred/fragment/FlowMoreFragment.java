/*
 * Shows a baby's feed as a pull-to-refresh list that is filled first from the local cache and then
 * from the network, and ties its rows to two music services. onCreate binds SimpleMusicService and
 * MusicService, and setupList builds the adapter from the resulting binder fields, wires the list,
 * shows cached items, then requests the newest page. Refresh, the request-code-1 result and the
 * initial load ask BabyApi for items older than the current time (type 1), while load-more asks
 * for items older than the last row's stamp (type 2). Results reach the fragment through separate
 * callback objects that share the flows list and the loading flag.
 */
package cn.bradalin.tmred.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.adapter.FlowAdapter;
import cn.bradalin.tmred.bean.FlowBean;
import cn.bradalin.tmred.dataManager.BabyApi;
import cn.bradalin.tmred.dataManager.FlowCache;
import cn.bradalin.tmred.music.MusicService;
import cn.bradalin.tmred.music.SimpleMusicService;
import cn.bradalin.tmred.utils.NetworkUtils;
import cn.bradalin.tmred.utils.ReportUtils;
import cn.bradalin.tmred.views.FlowView;
import cn.bradalin.tmred.widget.waterfall.PullLoadListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own row-click listener and pull/load listener, so the list and the adapter both call
 * back into this instance.
 */
public class FlowMoreFragment extends BaseFragment implements FlowView.FlowItemListener, PullLoadListView.PullLoadListener{
	PullLoadListView loadListView;
	/**
	 * Created in bindMusicServices and kept as the same instance afterwards, because the adapter
	 * holds it and loadCache refills it in place rather than replacing it.
	 */
	List<FlowBean<?>> flows;
	FlowAdapter adapter;
	View feedEndView;
    ImageView feedEndText;
    /**
     * Read by updateEmptyState to decide whether to enable pull-to-load or to hide the end text;
     * it is not set anywhere in this class.
     */
    boolean feedEndShown;
	private String babyId;
	SimpleMusicService.PlayerBinder simpleMusicController;
	MusicService.MusicBinder musicBinder;

    /**
     * Set by updateEmptyState: true only when non-cached items arrived and the end marker is not
     * shown.
     */
    boolean loading;
    boolean pending;
    boolean resumed;

    private ServiceConnection simpleMusicConnection = new FlowMoreSimpleMusicConnection(this);

	private ServiceConnection musicConnection = new FlowMoreMusicConnection(this);

	public FlowMoreFragment() {
		super();
	}
	
	/**
	 * Stores babyId under "baby_id" in the arguments, so it survives fragment re-creation and can
	 * be read in onCreate.
	 */
	public static FlowMoreFragment newInstance(String babyId) {
	    FlowMoreFragment fragment = new FlowMoreFragment();

	    Bundle args = new Bundle();
		 args.putString("baby_id", babyId);
	    fragment.setArguments(args);

	    return fragment;
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        ReportUtils.reportIn("dynamic");
		// Binding starts in onCreate, before any view exists, so setupList can only run after
		// onCreateView has assigned loadListView.
		bindMusicServices();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The footer view is inflated here but is attached only in setupList, after the adapter
		// exists.
		View v = inflater.inflate(R.layout.fragment_flow_more, null);
        loadListView = v.findViewById(R.id.lv_list);
        View lineView = inflater.inflate(R.layout.layout_line, null);
        loadListView.addHeaderView(lineView);

        feedEndView = inflater.inflate(R.layout.feed_end_view, null);
        feedEndView.setBackgroundColor(Color.parseColor("#f7f7f7"));
        feedEndText = feedEndView.findViewById(R.id.feed_end_text);

		return v;
	}
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    
	    // Request code 1 reloads the newest page through refresh(), which uses
	    // FlowListUpdateCallback rather than the callback used by loadFlows.
	    if (requestCode == 1) {
	    	refresh();
	    }
	}
	
    @Override
	public void onPause() {
		super.onPause();
		// Playback from the simple player is stopped whenever the fragment leaves the foreground;
		// MusicService playback is left alone.
		if (simpleMusicController != null && simpleMusicController.isPlaying()) {
			simpleMusicController.stop();
		}
	}

	@Override
    public void onDestroy() {
        super.onDestroy();
        ReportUtils.reportOut("dynamic");
       // A binder field is non-null only once its connection has delivered it, so these checks
       // skip unbinding a service whose binder never arrived.
       if (musicBinder != null) {
			getActivity().unbindService(musicConnection);
		}
		if (simpleMusicController != null) {
			getActivity().unbindService(simpleMusicConnection);
		}
    }

    private void bindMusicServices() {
        // Besides binding, this also creates the shared flows list and reads babyId, so both are
        // ready before setupList or loadCache use them.
        flows = new ArrayList<FlowBean<?>>();

        babyId = getArguments().getString("baby_id");

		Intent intent = new Intent(getActivity(), SimpleMusicService.class);
		// BIND_AUTO_CREATE starts each service if it is not already running; binders arrive later,
		// through the two connection objects.
		getActivity().bindService(intent, simpleMusicConnection, Context.BIND_AUTO_CREATE);
		Intent intent1 = new Intent(getActivity(), MusicService.class);
		getActivity().bindService(intent1, musicConnection, Context.BIND_AUTO_CREATE);
	}
	
	/**
	 * Passes simpleMusicController and musicBinder to the adapter as they stand when called.
	 * Pull-load starts disabled and is switched on only by updateEmptyState once network data
	 * arrives.
	 */
	final void setupList() {
		adapter = new FlowMoreAdapter(this, getActivity(), flows, babyId, simpleMusicController, musicBinder, this);
        loadListView.addFooterView(feedEndView);
        loadListView.prepare();
        loadListView.setPullRefreshEnabled(true);
        loading = false;
        loadListView.setPullLoadEnabled(false);

        loadListView.setArrowImage(R.drawable.arrow_down2);
        
        Drawable d = caller.getResources().getDrawable(R.drawable.pulldown_refresh_loading);
        loadListView.setLoadingDrawable(d);
        loadListView.setHeaderBackgroundColor(Color.parseColor("#f7f7f7"));
        
        loadListView.setHeaderTextColor("#333333");
		loadListView.setAdapter(adapter);
		loadListView.setPullLoadListener(this);
		// Cached items are shown immediately, then replaced or extended by the network request
		// that follows.
		loadCache();
		loadFlows(System.currentTimeMillis(), 1);
	}

    private void loadCache() {
        try {
            ArrayList<FlowBean<?>> flows_ = FlowCache.loadFlows(babyId);
            flows.clear();
            flows.addAll(flows_);
            // Passing true keeps pull-load disabled for cached data: for example, 5 cached items
            // give size 5 > 0 with isFromCache true, so loading becomes false and nothing else is
            // enabled.
            updateEmptyState(true);
        } catch (Exception e) {
            e.printStackTrace();
            // A cache that cannot be read is deleted, so the next start does not fail on the same
            // data.
            FlowCache.deleteFlows(babyId);
        }
    }
    
    private void loadFlows(long lastTs, int type) {
        FlowMoreDataCallback callback = new FlowMoreDataCallback(this, type);
        // type 1 with the current time asks for the newest items, and type 2 with an item's stamp
        // asks for older ones; the callback gets the type so it can tell the two apart.
        BabyApi.loadBabyFeeds(getActivity(), babyId, lastTs, type, callback);
    }
	
	/**
	 * Decides the load-more state after the list changes and then always redraws the adapter. With
	 * items present, pull-load is turned on only for network data while the end marker is not
	 * shown.
	 */
	void updateEmptyState(boolean isFromCache) {
        if (flows.size() > 0) {
            if (feedEndShown || isFromCache) {
                loading = false;
            } else {
                loading = true;
                loadListView.setPullLoadEnabled(true);
            }
        } else {
            // no flows feed at all.
            if (feedEndShown) {
                feedEndText.setVisibility(View.GONE);
            }
            loading = false;
        }
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onRefresh() {
		if (!NetworkUtils.isNetworkAvailable()) {
			// Without a network connection the spinner is stopped at once, so the header does not
			// stay in the refreshing state.
			Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
			loadListView.stopRefresh();
		} else {
			loadFlows(System.currentTimeMillis(), 1);
		}
	}

	@Override
	public void onLoadMore() {
		if (!NetworkUtils.isNetworkAvailable()) {
			Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
			loadListView.stopLoadMore();
		} else {
			if (flows.size() > 0) {
				// Paging uses the stamp of the last row as the cursor. If the list is empty, or
				// the last row has no positive stamp, no request is sent.
				FlowBean<?> flow = flows.get(flows.size() - 1);
                if (flow != null && flow.stamp > 0) {
                    loadFlows(flow.stamp, 2);
                }
            }
		}
	}
	
	@Override
	public void onItemClick(FlowBean<?> flow) {
		FlowBeanRemoveCallback callback = new FlowBeanRemoveCallback(this, flow);
		// The clicked item's id is sent as a string; FlowBeanRemoveCallback keeps the flow so it
		// can act on that row when the reply arrives.
		BabyApi.updateBaby(getActivity(), babyId, String.valueOf(flow.id), callback);
	}

	public void refresh() {
		FlowListUpdateCallback callback = new FlowListUpdateCallback(this);
		BabyApi.loadBabyFeeds(getActivity(), babyId, System.currentTimeMillis(), 1, callback);
	}
}
