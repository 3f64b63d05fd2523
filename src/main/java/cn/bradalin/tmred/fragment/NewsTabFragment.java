/*
 * Shows a scrollable strip of news tabs above a ViewPager, with one content page for each entry of
 * the news_tabs string array. Once the activity is created, setupViewPager builds the title list,
 * the fragment list and the adapter. setupTabLayout then styles the tabs, links them to the pager
 * and puts a click listener on each tab's view. The two lists are shared by index: position i has
 * title tabTitles[i] and fragment tabFragments[i]. The adapter adds page fragments to the
 * activity's fragment manager, not to the child manager passed to it, and onDestroyView removes
 * them from that same manager.
 */
package cn.bradalin.tmred.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.bradalin.tmred.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class NewsTabFragment extends BaseFragment implements View.OnClickListener {
    private View tabParentView;
    private TabLayout tabLayout;
    ViewPager viewPager;
    private NewsTabPagerAdapter pagerAdapter;

    /**
     * This list runs parallel to tabFragments, and setupViewPager rebuilds both together. They
     * must stay the same length, because getCount reads this list while getItem indexes the other.
     */
    private List<String> tabTitles = new ArrayList<>();
    private List<Fragment> tabFragments = new ArrayList<>();

    private String[] tabNames;
    /**
     * 用于传到下个页面处理
     */
    String[] tabRequests;
    boolean isLoaded;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_news, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // findViews must run before initViews, because both setup methods use the views it stores;
        // getView() is non-null here since onCreateView has already returned a view.
        initData();
        findViews();
        initViews();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The page fragments were added to the activity's manager in instantiateItem, so they
        // outlive this view unless removed here. commitAllowingStateLoss lets this run even after
        // the state has been saved.
        if (getActivity() != null && !tabFragments.isEmpty()) {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            for (Fragment fragment : tabFragments) {
                if (fragment.isAdded()) {
                    transaction.remove(fragment);
                }
            }
            transaction.commitAllowingStateLoss();
        }
    }


    public void initData() {
    }

    public void findViews() {
        tabParentView = getView().findViewById(R.id.tl_tab_parent);
        tabLayout = getView().findViewById(R.id.tl_tab);
        viewPager = getView().findViewById(R.id.vp_content);
    }

    public void initViews() {
        // The pager needs its adapter first: setupWithViewPager creates one tab per adapter page,
        // titled by getPageTitle, and the click loop iterates over those tabs.
        setupViewPager();
        setupTabLayout();
    }

    @Override
    public void onClick(View v) {

    }


    private void setupTabLayout() {
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        int defaultTextColor = ContextCompat.getColor(getActivity(), R.color.news_text_normal_color);
        int selectTextColor = ContextCompat.getColor(getActivity(), R.color.news_text_selected_color);
        int selectBgColor = ContextCompat.getColor(getActivity(), R.color.transparent);
        int parentBgColor = ContextCompat.getColor(getActivity(), R.color.white);
        tabLayout.setTabTextColors(defaultTextColor, selectTextColor);
        // With a transparent indicator, the selected tab is marked only by its text colour.
        tabLayout.setSelectedTabIndicatorColor(selectBgColor);
        tabLayout.setBackgroundColor(parentBgColor);
        tabLayout.setupWithViewPager(viewPager);

        // 通过反射取得每个标签的 View,设置点击事件
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tabTmp = tabLayout.getTabAt(i);
            if(tabTmp == null) {
                break;
            }
            try {
                // This reads the Tab's private mView field. If the lookup throws, the exception is
                // printed and the loop moves on, so that tab gets no custom listener.
                Field field = tabTmp.getClass().getDeclaredField("mView");
                field.setAccessible(true);
                View view = (View) field.get(tabTmp);
                if (view != null) {
                    // The tab's index is stored on its view, e.g. the third tab gets tag 2. The
                    // listener is also handed the view itself.
                    view.setTag(i);
                    view.setOnClickListener(new NewsTabClickListener(this, view));
                } else {
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setupViewPager() {
        tabTitles.clear();
        tabFragments.clear();
        // The name at index i pairs with the request string at the same index. news_tabs_request
        // must therefore have at least as many entries as news_tabs, or the loop throws
        // ArrayIndexOutOfBoundsException; e.g. 4 names give 4 titles and 4 content fragments.
        tabNames = getResources().getStringArray(R.array.news_tabs);
        tabRequests = getResources().getStringArray(R.array.news_tabs_request);
        for (int i = 0; i < tabNames.length; i++) {
            tabTitles.add(tabNames[i]);
            tabFragments.add(NewsTabContentFragment.newInstance(tabRequests[i]));
        }

        viewPager.setOnPageChangeListener(new NewsTabPageChangeListener(this));

        pagerAdapter = new NewsTabPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Every page fragment stays alive: destroyItem only detaches the page's view, so
     * instantiateItem can re-attach the same fragment later without recreating it.
     */
    class NewsTabPagerAdapter extends FragmentPagerAdapter {
        public NewsTabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return tabFragments.get(position);
        }

        @Override
        public int getCount() {
            return tabTitles.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only the view is removed and the fragment stays added, which is why instantiateItem
            // checks isAdded and the view's parent separately.
            container.removeView(tabFragments.get(position).getView());
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = tabFragments.get(position);
            if (!fragment.isAdded()) { // 如果fragment还没有added
                FragmentManager ft = getActivity().getSupportFragmentManager();
                FragmentTransaction ft1 = ft.beginTransaction();
                ft1.add(fragment, fragment.getClass().getSimpleName());
                ft1.commitAllowingStateLoss();
                // The add is run at once, so the fragment has created its view before getView() is
                // read below.
                ft.executePendingTransactions();
            }
            // A view that still has a parent is left alone, because adding it again would throw
            // IllegalStateException.
            if (fragment.getView().getParent() == null) {
                container.addView(fragment.getView()); // 为viewpager增加布局
            }

            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            CharSequence pageTitle = tabTitles.get(position);
            return pageTitle;
        }
    }

}
