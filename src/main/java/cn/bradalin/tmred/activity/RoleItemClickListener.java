/*
 * Item click listener for the role list. It looks up the clicked ring, refuses with a toast when
 * its role name is already used for this timoId and the ring is not the current one, otherwise
 * selects it; then it marks the row selected and finishes with the selection.
 */
package cn.bradalin.tmred.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.database.ContactDao;

//	设置角色
	class RoleItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adapteriew, View view,
				int position, long id) {
			if (activity.filteredRings != null && activity.filteredRings.get(position) != null) {

				String roleName = activity.filteredRings.get(position).role_name;
				long ringId = activity.filteredRings.get(position).id;
				// Re-picking the current ring passes even though its role name exists, since
				// isCurrentRing is true.
				if (ContactDao.getInstance().existsRoleName(roleName, activity.timoId)
						&& !activity.isCurrentRing(ringId)) {
					Toast.makeText(activity, R.string.phone_role_used_prompt, Toast.LENGTH_SHORT).show();
					return;
				}
				activity.updateSelectedRole(ringId);
			}
			activity.roleAdapter.setSelectedPosition(position, true);
			activity.finishWithSelection();
		}

		final PhoneRoleActivity activity;

		RoleItemClickListener(PhoneRoleActivity activity) {
			this.activity = activity;
		}
	}
