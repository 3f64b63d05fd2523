/*
 * Drop listener for the drag-sort list: it moves the dragged contact in the adapter by removing it
 * at its old index and inserting it at the new one.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.bean.ContactBean;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.views.draglistviews.DragSortListView;

class ContactDragDropListener implements DragSortListView.DropListener {
		@Override
		public void drop(int from, int to) {
			LogUtils.d(PhoneContantsT2SortActivity.TAG, "drop from===" + from + ", to===" + to);
			ContactBean currentBean =  activity.adapter.getContact(from);
			// Removing first shifts later items down, so the to index counts against the shortened
			// list; e.g. moving from 1 to 3 in A B C D E gives A C D B E.
			activity.adapter.remove(currentBean);
			activity.adapter.insert(currentBean, to);
		}

		final PhoneContantsT2SortActivity activity;

		ContactDragDropListener(PhoneContantsT2SortActivity activity) {
			this.activity = activity;
		}
	}
