/*
 * Serves pages from a caller-supplied fragment list by index. FragmentPagerAdapter calls getItem
 * only when no fragment for that position is already in the FragmentManager.
 */
package cn.bradalin.tmred.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class StoryFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public StoryFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
    
}
