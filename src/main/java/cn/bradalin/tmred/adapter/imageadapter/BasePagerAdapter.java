/*
 * Adapts a list of GalleryItem entries to a ViewPager in which each page's View is also the key
 * object the pager tracks, so destroying a page means removing that view. State saving and
 * restoring do nothing. Whenever the pager reports a different primary page, the adapter records
 * the position, resets the scale of the GalleryViewPager's current image and notifies an optional
 * listener. The container passed to setPrimaryItem is cast to GalleryViewPager.
 */
package cn.bradalin.tmred.adapter.imageadapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import cn.bradalin.tmred.gallery.GalleryItem;

public class BasePagerAdapter extends PagerAdapter {
	protected ArrayList<GalleryItem> items = null;
	protected final Context context ;
	/**
	 * -1 means no page has been primary yet, so the first setPrimaryItem call always counts as a
	 * change.
	 */
	protected int currentPosition = -1 ;
	protected OnPageSelectedListener pageListener ;

	public BasePagerAdapter(){
		context = null ;
	}

	public BasePagerAdapter(Context c, ArrayList<GalleryItem> items){
		this.items = items ;
		this.context = c ;
	}

	@Override
	public void destroyItem(ViewGroup view, int position, Object object) {
		((ViewPager) view).removeView((View) object);
	}



	@Override
	public void finishUpdate(ViewGroup container) {
	}

	@Override
	public int getCount() {
		// The no-argument constructor leaves items null, so items must be assigned before the
		// pager asks for a count.
		return items.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {

	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(ViewGroup container) {
	}

	public interface OnPageSelectedListener {
		public void onPageSelected(int position);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		// The pager calls setPrimaryItem many times for the same page during layout and scrolling.
		// This guard limits the reset and the callback to one run per page change.
		if(currentPosition!=position){
			currentPosition = position ;
			// On the very first page change the pager has no current image yet, so the null check
			// skips the reset.
			if(((GalleryViewPager)container).currentImageView!=null){
				((GalleryViewPager)container).currentImageView.resetScale() ;
			}

			if(pageListener!=null)
				pageListener.onPageSelected(currentPosition);
		}
	}
}
