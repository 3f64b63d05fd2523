/*
 * Shows the feedback chat's info screen and reports back whether the history should be cleared.
 * loadContact builds a one-member contact for the current user, with name, role and avatar from
 * MemberDeviceUtils, and hands it to ChatMemberAdapter for the grid. Both the title's back icon
 * and the hardware back key leave through finishWithResult, which returns clearFlag as the "clear"
 * extra that FeedBackActivity's case 2 reads.
 */
package cn.bradalin.tmred.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.adapter.ChatMemberAdapter;
import cn.bradalin.tmred.bean.ChatContactBean;
import cn.bradalin.tmred.dialog.DialogUtils;
import cn.bradalin.tmred.utils.MemberDeviceUtils;

import java.util.ArrayList;

public class FeedBackDetailActivity extends BaseActivity implements View.OnClickListener {

    private GridView                            gridView;
    private ChatMemberAdapter adapter;
    ChatContactBean contact;
    private final PreferenceStore preferenceStore = PreferenceStore.getInstance();
    /**
     * Returned to the caller as "clear"; the caller empties its list only when it is true.
     */
    boolean                                     clearFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_detail);
        loadContact();
        findViews();
        setupViews();
    }

    private void loadContact() {
        String userId = preferenceStore.getUserId();
        contact = new ChatContactBean();
        contact.member = new ArrayList<>();
        ChatContactBean.Member member = new ChatContactBean.Member();
        member.name = MemberDeviceUtils.getMemberName(userId);
        member.role_name = MemberDeviceUtils.getMemberRoleName(userId);
        member.photo = MemberDeviceUtils.getMemberAvatar(userId);
        member.userid = userId;
        // The list is empty at this point, so the current user becomes the only member.
        contact.member.add(0, member);
        adapter = new ChatMemberAdapter(this, contact.member, AppConfig.limitN);
    }

    private void findViews() {
        gridView = findViewById(R.id.gridView);
    }

    private void setupViews() {
        setTitleTv("聊天信息");
        setTitleLeftIv(R.drawable.btn_left, this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new FeedbackItemClickListener(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_base_title_left_iv:
                finishWithResult();
                break;
            // Asks for confirmation before clearing the chat history; the choice is handled by
            // DeleteFeedbackConfirmListener.
            case R.id.tv_delete:
                DialogUtils.showHandleDialogNoTitle(this, "清空聊天记录", "取消", "确定",
                        new DeleteFeedbackConfirmListener(this));
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            // Returning true stops the default back handling, so the screen always closes with its
            // result set.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("clear", clearFlag);
        // Always RESULT_OK, which FeedBackActivity handles because it skips only RESULT_CANCELED.
        setResult(RESULT_OK, intent);
        finish();
    }


}
