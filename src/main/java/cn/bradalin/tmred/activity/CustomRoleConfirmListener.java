/*
 * Confirm handler for the custom-role input dialog. It copies the EditText's current text into the
 * visible role label and into the activity's roleName field, and enables the apply button. It then
 * hides the mum, dad and add buttons so that only the custom-role button shows, and closes the
 * dialog.
 */
package cn.bradalin.tmred.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

// ——— 自定义角色：确认后显示自定义角色名并启用按钮 ———
class CustomRoleConfirmListener implements View.OnClickListener {

    final RelationShipActivity activity;
    final EditText text;
    final Dialog dialog;

    CustomRoleConfirmListener(RelationShipActivity activity, EditText text, Dialog dialog) {
        this.activity = activity;
        this.text = text;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.activity.applyBtn.setEnabled(true);
        this.activity.customRelTv.setText("自定义角色：");
        this.activity.roleNameTv.setVisibility(View.VISIBLE);
        this.activity.roleNameTv.setText(this.text.getText().toString());
        this.activity.roleName = this.text.getText().toString();
        // 切换到"自定义角色"视图
        this.activity.mumBtn.setVisibility(View.GONE);
        this.activity.dadBtn.setVisibility(View.GONE);
        this.activity.otherBtn.setVisibility(View.VISIBLE);
        this.activity.addBtn.setVisibility(View.GONE);
        // Dismissed last, after both reads of the dialog's EditText have finished.
        this.dialog.dismiss();
    }
}
