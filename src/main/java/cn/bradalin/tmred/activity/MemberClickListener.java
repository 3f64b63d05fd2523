/*
 * Opens the detail screen for a family member row tapped in FamilyManagerActivity.
 */
package cn.bradalin.tmred.activity;

import android.content.Intent;
import android.view.View;

import cn.bradalin.tmred.bean.UserInfo;

class MemberClickListener implements View.OnClickListener {

    final FamilyManagerActivity activity;
    final UserInfo.Member member;

    MemberClickListener(FamilyManagerActivity activity,
            UserInfo.Member member) {
        this.activity = activity;
        this.member = member;
    }

    public void onClick(View view) {
        // Role type 1 opens BabyDataActivity with the member as the "member" extra and request
        // code 1, so the result comes back to the activity. Every other role goes to
        // openParentsInfo with the member's role name.
        if (this.member.role_type == 1) {
            Intent intent = new Intent();
            intent.putExtra("member", this.member);
            intent.setClass(this.activity, BabyDataActivity.class);
            this.activity.startActivityForResult(intent, 1);
        } else {
            this.activity.openParentsInfo(this.member, this.member.role_name);
        }
    }
}
