/*
 * One tab of a news list. Each instance is built by newInstance with a content type and loads its
 * list the first time the tab becomes visible while its view exists. Loads go through requestList:
 * a full reload shows a loading view, while pull-to-refresh and load-more keep the list on screen.
 * Results come back through NewsListCallback together with both flags. Item clicks, refresh
 * gestures and scrolling are handled by listener objects that get this fragment.
 */
package cn.bradalin.tmred.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.adapter.NewsTabContentAdapter;
import cn.bradalin.tmred.dataManager.NewsDataManager;
import cn.bradalin.tmred.utils.NewsTracker;
import cn.bradalin.tmred.utils.Utils;

import com.itheima.pulltorefreshlib.PullToRefreshListView;
import com.itheima.pulltorefreshlib.ILoadingLayout;

import java.util.ArrayList;
import java.util.List;

public class NewsTabContentFragment extends BaseFragment {

    /**
     * Content type from the "content" argument; it is sent with every list request.
     */
    String contentType;

    PullToRefreshListView listView;

    NewsTabContentAdapter adapter;

    View loadingView;

    private TextView toastView;

    /**
     * Cleared in onDestroyView so that a rebuilt view loads again.
     */
    boolean requested;

    /**
     * Passed to the adapter when the views are built.
     */
    boolean showMore = true;

    int page = -1;

    List<NewsTracker.NewsListItem> items = new ArrayList<NewsTracker.NewsListItem>();

    /**
     * Stores the content type under "content", which readArguments reads back.
     */
    public static NewsTabContentFragment newInstance(String content) {
        Bundle args = new Bundle();
        args.putString("content", content);
        NewsTabContentFragment fragment = new NewsTabContentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        Log.i("NewsTabContentFragment", "onCreateView|" + view);
        View rootView = inflater.inflate(R.layout.fragment_tab_content, null);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the view goes, so the next visible hint after the view is rebuilt
        // requests the list again.
        requested = false;
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        readArguments();
        initViews();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // In portrait the support action bar is hidden without animation; findActivity unwraps
        // theme wrappers to reach the AppCompatActivity.
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            final ActionBar actionBar = findActivity(getActivity())
                    .getSupportActionBar();
            if (actionBar != null) {
                actionBar.setShowHideAnimationEnabled(false);
                actionBar.hide();
            }
        } else if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        }

        super.onConfigurationChanged(configuration);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.i("NewsTabContentFragment", "isVisibleToUser|" + isAdded() + "|"
                + isVisibleToUser + "|" + requested);
        // A request is made only when the tab becomes visible, its view exists and nothing has
        // been requested yet; requested is set outside this method.
        if (!isVisibleToUser || requested || getView() == null) {
            return;
        }

        // A first load, neither a background run nor load-more, so the loading view is shown.
        refresh(false, false);
        Log.i("NewsTabContentFragment", "initRequest|" + contentType);
    }

    public void readArguments() {
        Bundle args = getArguments();
        contentType = args.getString("content");
    }

    public void initViews() {
        listView = (PullToRefreshListView) getView().findViewById(
                R.id.listview);

        loadingView = getView().findViewById(R.id.loading);

        toastView = (TextView) getView().findViewById(R.id.toast);

        // set the Header
        ILoadingLayout head = listView.getLoadingLayoutProxy(true, false);
        head.setPullLabel("下拉推荐");
        head.setReleaseLabel("松开推荐");
        head.setRefreshingLabel("推荐中...");
        // set the footer
        ILoadingLayout foot = listView.getLoadingLayoutProxy(false, true);
        foot.setPullLabel("上拉推荐");
        foot.setReleaseLabel("松开推荐");
        foot.setRefreshingLabel("推荐中...");

        adapter = new NewsTabContentAdapter(getActivity(), showMore);
        listView.setAdapter(adapter);

        // set the item click
        listView.setOnItemClickListener(new NewsTabItemClickListener(this));

        // set the refresh listener
        listView.setRefreshListener(new NewsTabRefreshListener(this));

        // set the scroll listener
        listView.setOnScrollListener(new NewsTabScrollListener(this));
    }

    public void refresh(boolean isTaskRun, boolean loadMore) {
        requestList(isTaskRun, loadMore);
    }

    private void requestList(boolean isTaskRun, boolean loadMore) {
        final String contentType = this.contentType;
        String udid = Utils.getDeviceUdid();
        String uuid = Utils.getDeviceUuid();

        // Only a full reload swaps the list for the loading view; pull-to-refresh and load-more
        // leave the list on screen.
        if (!isTaskRun && !loadMore) {
            loadingView.setVisibility(View.VISIBLE);
            // empty the list
            listView.setVisibility(View.GONE);
        }

        // Both flags go to the data manager and to the callback, so the result can be handled for
        // each mode.
        NewsDataManager.getNewsList(isTaskRun, loadMore, contentType, udid,
                uuid, new NewsListCallback(this, isTaskRun, loadMore));
    }

    final void showToast(String toast) {
        final TextView view = this.toastView;

        view.setText(toast);
        view.setVisibility(View.VISIBLE);
        // Pivot at the top so the banner grows downward from its top edge.
        view.setPivotY(0);
        ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(view, "scaleY", 0, 1);
        ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(view, "scaleY", 1, 0);
        // The set gives both animators 500 ms, and the second waits 1500 ms. The view therefore
        // opens over 0–500 ms, stays, and closes over 1500–2000 ms.
        scaleY2.setStartDelay(1500l);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleY1, scaleY2);
        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new AccelerateInterpolator());
        // AnimatorHideListener gets this fragment and the toast view.
        animatorSet.addListener(new AnimatorHideListener(this, view));
        animatorSet.start();
    }

    /**
     * Returns the context itself when it is an AppCompatActivity, and unwraps ContextThemeWrapper
     * chains through getBaseContext. A null or any other context yields null.
     */
    private static AppCompatActivity findActivity(Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof AppCompatActivity) {
            return (AppCompatActivity) context;
        } else if (context instanceof ContextThemeWrapper) {
            return findActivity(((ContextThemeWrapper) context).getBaseContext());
        } else {
            return null;
        }
    }

}
