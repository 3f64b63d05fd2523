/*
 * Click handler that opens InviteOtherMemberActivity with the captured role under the "RoleName"
 * extra. It then reports the click as "feedinvite-" followed by the clicked view's tag.
 */
package cn.bradalin.tmred.fragment;

import android.content.Intent;
import android.view.View;

import cn.bradalin.tmred.activity.InviteOtherMemberActivity;
import cn.bradalin.tmred.utils.ReportUtils;

class InviteMemberClickListener implements View.OnClickListener {
    final SocialFragment fragment;
    final String role;

    InviteMemberClickListener(SocialFragment fragment, String role) {
        this.fragment = fragment;
        this.role = role;
    }

    /**
     * The clicked view must carry a non-null tag, otherwise toString throws after the activity has
     * already started.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.getActivity(), InviteOtherMemberActivity.class);
        intent.putExtra("RoleName", role);
        fragment.getActivity().startActivity(intent);
        ReportUtils.reportClick("feedhome", "feedinvite-" + v.getTag().toString());
    }
}
