package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.InviteInfoBean;
import cn.bradalin.tmred.dataManager.ResultCallback;
import cn.bradalin.tmred.utils.ShareUtil;
import cn.bradalin.tmred.utils.UiHelper;

/**
 * Fetches invite info, then shares it by SMS for type 1 or WeChat for type 2.
 */
class InviteMemberCallback implements ResultCallback {
    final InviteOtherMemberActivity activity;
    final int shareType;

    InviteMemberCallback(InviteOtherMemberActivity activity, int shareType) {
        this.activity = activity;
        this.shareType = shareType;
    }

    @Override
    public void onSuccess(Object... results) {
        // results[0] must be an InviteInfoBean or this cast throws.
        activity.inviteInfo = (InviteInfoBean) results[0];
        //激活按钮
        activity.setInviteButtonsEnabled(true);
        if (shareType == 1) {
            //短信
            activity.sendSmsInvite(activity.inviteInfo.getSms_content());
        } else if (shareType == 2) {
            //微信
            ShareUtil.getInstance().shareInviteToWeixin(activity, activity.wxApi, 1, activity.inviteInfo);
        }
    }

    @Override
    public void onFailure(Object... results) {
        UiHelper.showToastRes(R.string.netfail);
        //激活按钮
        activity.setInviteButtonsEnabled(true);
    }
}
