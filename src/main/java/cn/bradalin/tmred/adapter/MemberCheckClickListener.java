/*
 * Passes a row tap to MemberAdapter.toggleCheck, using the check icon and member captured when the
 * row was bound.
 */
package cn.bradalin.tmred.adapter;

import android.view.View;
import android.widget.ImageView;

import cn.bradalin.tmred.bean.ChatContactBean.Member;

class MemberCheckClickListener implements android.view.View.OnClickListener {
	final Member member;
	final ImageView checkView;
	final MemberAdapter adapter;
	MemberCheckClickListener(MemberAdapter adapter,ImageView view,Member member) {
		this.adapter = adapter;
		checkView = view;
		this.member = member;
	}

	@Override
	public void onClick(View view) {
		adapter.toggleCheck(checkView,member);
	}

}
