/*
 * Callback that PhoneUtils.pickContact passes to PermissionUtils.requestContacts. On grant, it
 * opens the system contact picker with ACTION_PICK on Contacts.CONTENT_URI, so the chosen contact
 * reaches the activity's onActivityResult under requestCode. On ask or refuse, it only shows a
 * notice that adding contacts needs contacts permission.
 */
package cn.bradalin.tmred.utils;

import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract;

import cn.bradalin.tmred.dialog.DialogUtils;

final class ContactPermissionCallback implements PermissionUtils.PermissionCallback{
    final Activity activity;
    final int requestCode;

    ContactPermissionCallback(Activity activity, int requestCode){
        this.activity = activity;
        this.requestCode = requestCode;
    }
    @Override
    public void accept() {
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), requestCode);
    }

    @Override
    public void ask(String permission) {
        DialogUtils.showKnowDialog(activity, "添加联系人需要通讯录权限，请进行授权");
    }

    @Override
    public void refuse(String permission) {
        DialogUtils.showKnowDialog(activity, "添加联系人需要通讯录权限，请进行授权");
    }

}
