/*
 * Dialog-styled screen that shows the bind-failure message with 马上处理 and 忽略 buttons, whose
 * listener classes receive this activity. On create it pushes itself onto the ActivityStack
 * singleton and turns off finishing on outside touches, so a button or back must close it. Resume
 * and pause are forwarded to SogouPlus.
 */
package cn.bradalin.tmred.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.app.ActivityStack;

import com.evrovan.plus.SogouPlus;

public class PhoneBindDialogActivity extends Activity {
    private TextView messageText;
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.handledialog);
        setFinishOnTouchOutside(false);
        ActivityStack.getInstance().push(this);
        messageText = findViewById(R.id.content);
        messageText.setText(R.string.bindfaildesc);
        TextView open = findViewById(R.id.btn_ok);
        open.setText("马上处理");
        open.setOnClickListener(new PhoneBindDialogOpenListener(PhoneBindDialogActivity.this));
        TextView close = findViewById(R.id.btn_cancel);
        close.setText("忽略");
        close.setOnClickListener(new PhoneBindDialogCloseListener(PhoneBindDialogActivity.this));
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            // Returning true consumes back here, so the superclass never handles it.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
