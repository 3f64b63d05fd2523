/*
 * Shows a borderless, undimmed dialog with an icon and a message for a send status code passed as
 * the "state" extra, with optional "content" text. Every status is shown by showState. Status 1
 * keeps the 10-second close timer started in initViews. Statuses 2, 3, 4, 6, 7 and 9 replace it
 * with a 2-second timer, and status 5 with an immediate one. Any other code changes nothing.
 * scheduleFinish clears all pending handler work before posting a FinishRunnable, so only the most
 * recent delay takes effect. onNewIntent lets a new status update the open dialog instead of
 * opening a second one.
 */
package cn.bradalin.tmred.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bradalin.tmred.R;

import com.evrovan.plus.SogouPlus;

public class SendToTimoDialogActivity extends Activity {

    /**
     * -1 when the extra is missing; showState ignores that value, so the views keep their initial
     * content and the 10-second timer stands.
     */
    private int state;
    private String content;
    private TextView contentTv;
    private ImageView iconView;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去除标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sendtimostory);
        // 背景不变暗
        getWindow().getAttributes().dimAmount = 0.0f;
        // Must run before initViews, which calls scheduleFinish on the handler created here.
        initFromIntent();
        initViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The text view is not reset from this content here; only states 3 and 4 show it again.
        content = intent.getStringExtra("content");
        state = intent.getIntExtra("state", -1);
        // Example: the dialog opens with state 1 and a 10 s timer; a later intent with state 4
        // replaces that timer with a 2 s one.
        showState(state);
    }

    private void initFromIntent() {
        content = getIntent().getStringExtra("content");
        state = getIntent().getIntExtra("state", -1);
        handler = new Handler();
    }

    private void initViews() {
        iconView = findViewById(R.id.iv_img);
        contentTv = findViewById(R.id.tv_content);
        contentTv.setText(content);
        // This 10 s delay is the only close timer for state 1, which schedules none of its own.
        scheduleFinish(1000 * 10);
        showState(state);
    }

    /**
     * 根据发送状态显示图标与提示文字，并安排关闭对话框
     */
    private void showState(int state) {
        // These statuses show fixed text and ignore the passed content.
        if (state == 1
                || state == 2 //
                || state == 6 //
                || state == 7 //
                || state == 9) {
            // Upload in progress: no new timer is set here, so any pending close stays in effect.
            if (state == 1) {
                // 用户选择发给Timo，正在上传时
                iconView.setImageResource(R.drawable.ic_transmission);
                contentTv.setVisibility(View.VISIBLE);
                contentTv.setText("正在发给手表，预计需要几分钟时间，请耐心等待");
            } else if (state == 2) {
                // 用户选择发给Timo，文件超过2M时
                iconView.setImageResource(R.drawable.ic_limited);
                contentTv.setVisibility(View.VISIBLE);
                contentTv.setText("手表容量有限\n该故事大于2M无法发送");
                scheduleFinish(1000 * 2);

            } else if (state == 6) {
                // T1系列不支持该功能
                iconView.setImageResource(R.drawable.ic_limited);
                contentTv.setVisibility(View.VISIBLE);
                contentTv.setText("手表T1系列，暂不支持该功能");
                scheduleFinish(1000 * 2);
            } else if (state == 7) {
                // 手表未联网
                iconView.setImageResource(R.drawable.ic_limited);
                contentTv.setVisibility(View.VISIBLE);
                contentTv.setText("手表未联网，无法发送");
                scheduleFinish(1000 * 2);
            } else if (state == 9) {
                // M2系列不支持该功能
                iconView.setImageResource(R.drawable.ic_limited);
                contentTv.setVisibility(View.VISIBLE);
                contentTv.setText("手表M2系列，暂不支持该功能");
                scheduleFinish(1000 * 2);
            }
        }
        // 显示传入的内容
        else if (state == 3) {
            iconView.setImageResource(R.drawable.ic_transmission);
            // With null content the text view is hidden, leaving only the icon.
            if (content != null) {
                contentTv.setVisibility(View.VISIBLE);
                contentTv.setText(content);
            } else {
                contentTv.setVisibility(View.GONE);
            }
            scheduleFinish(1000 * 2);
        }
        // 发送成功
        else if (state == 4) {
            iconView.setImageResource(R.drawable.ic_success);
            if (content != null) {
                contentTv.setVisibility(View.VISIBLE);
                contentTv.setText(content);
            } else {
                contentTv.setVisibility(View.GONE);
            }
            scheduleFinish(1000 * 2);
        }
        // 立即关闭
        else if (state == 5) {
            // A zero delay still goes through the handler, so the FinishRunnable runs on a later
            // pass of the main loop.
            scheduleFinish(0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SogouPlus.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SogouPlus.onPause(this);
    }

    private void scheduleFinish(long time) {
        // A null token removes every pending callback and message on this handler, including the
        // earlier FinishRunnable.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new FinishRunnable(this), time);
    }

}
