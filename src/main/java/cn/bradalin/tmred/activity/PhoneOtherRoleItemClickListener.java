/*
 * Handles a tap on a ring role row. A role name already used by another contact is refused;
 * otherwise the tapped row is marked selected and PhoneOtherRoleActivity finishes with its result.
 */
package cn.bradalin.tmred.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.bradalin.tmred.bean.RingBean;
import cn.bradalin.tmred.database.ContactDao;

class PhoneOtherRoleItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
			String roleName = null;
			// Stays -1 when the list has no entry for this position, and isSelected is then never
			// called.
			long ringId = -1L;
			// Without a list entry, the role check is skipped and the selection is accepted.
			if((activity.ringList!=null) && (activity.ringList.get(position)!=null))
			{
				roleName = ((RingBean) activity.ringList.get(position)).role_name;
				ringId = ((RingBean)activity.ringList.get(position)).id;
				// A role name already used by another contact is rejected unless it is this
				// contact's own selection.
				if ((ContactDao.getInstance().existsRoleName(roleName, activity.timoId)) && (!activity.isSelected(ringId)))
				{
					// Duration 0 is Toast.LENGTH_SHORT.
					Toast.makeText(activity, "该角色已被占用", 0).show();
					return;
				}
			}
			
			// The tapped row is marked selected before the activity finishes with its result.
			activity.roleAdapter.setSelectedPosition(position, true);

			activity.finishWithResult();
			
		}

		final PhoneOtherRoleActivity activity;

		PhoneOtherRoleItemClickListener(PhoneOtherRoleActivity activity) {
			this.activity = activity;
		}
	}
