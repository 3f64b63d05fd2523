/*
 * A tap on a preset role highlights that row and switches selectedIcon to choice_icon_no. It then
 * records the preset's name as roleName and closes RoleChoiceActivity with that result.
 */
package cn.bradalin.tmred.activity;

import android.view.View;
import android.widget.AdapterView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.RoleBean;

// ——— 角色选择：角色列表项点击，选择预设角色 ———
class RoleChoiceItemClickListener implements AdapterView.OnItemClickListener {

    final RoleChoiceActivity activity;

    RoleChoiceItemClickListener(RoleChoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes presetRoles, the adapter's list, so the two must stay in the same
        // order.
        this.activity.roleAdapter.setSelectedPosition(position, true);
        this.activity.selectedIcon.setImageResource(R.drawable.choice_icon_no);
        this.activity.roleName = ((RoleBean) this.activity.presetRoles.get(position)).role_name;
        // Clears the custom role text, then hands the chosen preset name back to the caller.
        this.activity.roleNameTv.setText("");
        this.activity.finishWithResult();
    }
}
