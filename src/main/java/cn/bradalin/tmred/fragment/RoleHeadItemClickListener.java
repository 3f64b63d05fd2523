/*
 * Item click listener for the T2 role avatar grid. It marks the tapped position as selected in the
 * adapter and then closes the fragment, so one tap both chooses and returns.
 */
package cn.bradalin.tmred.fragment;

import android.view.View;
import android.widget.AdapterView;

class RoleHeadItemClickListener implements AdapterView.OnItemClickListener {
        private final PhoneT2RoleCustomHeadFragment fragment;

        RoleHeadItemClickListener(PhoneT2RoleCustomHeadFragment fragment) {

            this.fragment = fragment;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            this.fragment.headAdapter.setSelectedPosition(position);
            this.fragment.closeFragment();
        }
    }
