/*
 * Item click listener for the preset avatar grid. It stores the clicked position as the adapter's
 * selection and then closes the fragment, so one tap both chooses and leaves.
 */
package cn.bradalin.tmred.fragment;

import android.view.View;
import android.widget.AdapterView;

class RoleCustemHeadItemClickListener implements AdapterView.OnItemClickListener {
        private final RoleCustemHeadFragment fragment;

        RoleCustemHeadItemClickListener(RoleCustemHeadFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            this.fragment.headAdapter.setSelectedIndex(position);
            this.fragment.closeFragment();
        }
    }
