/*
 * After a contact update succeeds, the del operation shows only a deleted toast. Any other
 * operation also writes the contact to ContactDao under timoId before a success toast.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.dataManager.ResultCallback;
import cn.bradalin.tmred.database.ContactDao;
import cn.bradalin.tmred.utils.UiHelper;

class ParentsInfoUpdateCallback implements ResultCallback {
    final ParentsInfoActivity activity;

    ParentsInfoUpdateCallback(ParentsInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object... args) {
        // equals is called on the constant, so a null opType takes the update branch.
        if (PhoneNumberM1ContactsActivity.ContactOpType.del.equals(this.activity.opType)) {
            UiHelper.showToast("已删除");
        } else {
            ContactDao.getInstance().updateContact(this.activity.contact, this.activity.timoId);
            UiHelper.showToast("修改成功");
        }
    }

    @Override
    public void onFailure(Object... args) {
    }
}
