/*
 * Click handler of a friend card: it sends a click report for the flow item, then opens the
 * friendInfo fragment page with the card's current user id, the friend's id and the fromChatorPush
 * source.
 */
package cn.bradalin.tmred.views;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import cn.bradalin.tmred.bean.FlowBean;
import cn.bradalin.tmred.fragment.FragmentPage;
import cn.bradalin.tmred.fragment.FriendFragment;
import cn.bradalin.tmred.utils.ReportUtils;

/**
 * Opens the new friend's page for the watch the card belongs to.
 */
class FriendClickListener implements View.OnClickListener {
    final FlowView.FriendView view;
    final FlowBean bean;
    final FlowBean.Friend friend;

    FriendClickListener(FlowView.FriendView view, FlowBean bean, FlowBean.Friend friend) {
        this.view = view;
        this.bean = bean;
        this.friend = friend;
    }

    @Override
    public void onClick(View v) {
        // The label joins the item's type, id and stamp: type 3, id 10 and stamp 99 give
        // "attachment-3-10-99".
        ReportUtils.reportClick("dynamic", "attachment-" + bean.type + "-" + bean.id + "-" + bean.stamp);
        Bundle args = new Bundle();
        args.putString("user_id", view.currentUser);
        args.putLong("friend_id", friend.id);
        args.putString("source", FriendFragment.Source.fromChatorPush.toString());
        // The card's context must be an Activity, or the cast fails.
        FragmentPage.friendInfo.start((Activity) view.getContext(), args);
    }
}
