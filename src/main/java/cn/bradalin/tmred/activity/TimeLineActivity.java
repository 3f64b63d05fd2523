/*
 * Opens a screen that loads the cached timeline feed items and sets up the title bar with a back
 * icon and a fixed caption.
 */
package cn.bradalin.tmred.activity;

import android.os.Bundle;
import android.view.View;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.social.FeedItemBean;
import cn.bradalin.tmred.dataManager.TimelineCacheManager;

import java.util.ArrayList;

public class TimeLineActivity extends BaseActivity implements View.OnClickListener
{
    private ArrayList<FeedItemBean> feedItems;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inviteothermember);
        loadFeedItems();
        initViews();
        setupTitle();
    }

    // LIFECYCLE: Data initialization
    private void loadFeedItems()
    {
        // Runs before the views and the title are set up, each time the activity is created.
        feedItems = TimelineCacheManager.loadTimeline();
    }

    // LIFECYCLE: View initialization
    private void initViews()
    {

    }

    // LIFECYCLE: Title setup
    private void setupTitle()
    {
        setTitleLeftIv(R.drawable.btn_left, this);
        setTitleTv("****的家");
    }

    @Override
    public void onClick(View v)
    {

    }
}
