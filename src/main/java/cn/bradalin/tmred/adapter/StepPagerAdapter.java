/*
 * Pages over a fixed list of BarChart views supplied by the caller. Each page adds its chart to
 * the container and returns the chart itself as the page key, which isViewFromObject compares by
 * identity.
 */
package cn.bradalin.tmred.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import cn.bradalin.tmred.views.BarChart;

import java.util.List;

public class StepPagerAdapter extends PagerAdapter {

    private List<BarChart> charts;

    public StepPagerAdapter(List<BarChart> charts){
        this.charts = charts;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(charts.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Index 0 places the chart first in the container's child order.
        container.addView(charts.get(position), 0);
        return charts.get(position);
    }

    @Override
    public int getCount() {
        return charts.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view==object;
    }
}
