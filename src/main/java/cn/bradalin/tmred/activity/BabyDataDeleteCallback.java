package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.dataManager.ResultCallback;
import cn.bradalin.tmred.database.ContactDao;
import cn.bradalin.tmred.utils.UiHelper;

/**
 * Handles a contact change from BabyDataActivity. On success, it shows a deleted toast when
 * contactOpType is del; otherwise it writes the activity's contact into ContactDao for timoId.
 * Failure shows a network-error toast.
 */
class BabyDataDeleteCallback implements ResultCallback {
    final BabyDataActivity activity;

    BabyDataDeleteCallback(BabyDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object... objs) {
        // Calling equals on the constant means a null contactOpType does not throw and takes the
        // update branch.
        if (PhoneNumberM1ContactsActivity.ContactOpType.del.equals(activity.contactOpType)) {
            UiHelper.showToast("已删除");
        } else {
            ContactDao.getInstance().updateContact(activity.contact, activity.timoId);
        }
    }

    @Override
    public void onFailure(Object... objs) {
        UiHelper.showToast("网络异常");
    }
}
