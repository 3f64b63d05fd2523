/*
 * Updates the image gallery's caption when the ViewPager selects a page: the selected position
 * indexes into the adapter's image list and the matching text is shown. The scroll callbacks do
 * nothing.
 */
package cn.bradalin.tmred.fragment;

import android.support.v4.view.ViewPager;

class ImagePageChangeListener implements ViewPager.OnPageChangeListener {
    final NewsDetailsImageFragment fragment;
    ImagePageChangeListener(NewsDetailsImageFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onPageSelected(int position) {
        fragment.showImageText(fragment.imageAdapter.getImageInfos(), position);
    }
    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }
    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
