/*
 * Item click listener for the folder list that reports the clicked position to the fragment's
 * callback through onItemRemoved; the callback must be set before any click.
 */
package cn.bradalin.tmred.fragment;

import android.view.View;
import android.widget.AdapterView;

class PhotoFoldItemClickListener implements AdapterView.OnItemClickListener {
        private final PhotoFoldFragment fragment;

        PhotoFoldItemClickListener(PhotoFoldFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            this.fragment.callback.onItemRemoved(position);
        }
    }
