/*
 * Reacts to the device pager settling on a page. For a position inside the fragment's device list,
 * it marks the fragment as loading, makes that device's user id the current one in
 * DeviceStateUpdater, and then asks the fragment to select the page.
 */
package cn.bradalin.tmred.fragment;

import android.support.v4.view.ViewPager;

import cn.bradalin.tmred.bean.DeviceBean;
import cn.bradalin.tmred.utils.DeviceStateUpdater;
import cn.bradalin.tmred.utils.LogUtils;

class DevicePageChangeListener implements ViewPager.OnPageChangeListener {

    final TimoFragment fragment;

    DevicePageChangeListener(TimoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Positions at or past devices.size() do nothing, so the get() below cannot go out of
        // range.
        if (position < fragment.devices.size()) {
            // 正在切换中
            fragment.isLoading = true;

            DeviceBean deviceBean = fragment.devices.get(position);
            DeviceStateUpdater.currentUserId = deviceBean.user_id;
            LogUtils.debug(TimoFragment.TAG, "onpageselect userid===" + DeviceStateUpdater.currentUserId);

            fragment.selectPage(position);
        }
    }
}
