/*
 * Shows a text message with a single acknowledge button whose clicks go to a
 * NoticeDialogClickListener. setMessage only stores the text. show raises the window as a system
 * alert, shows it, and then fills the views.
 */
package cn.bradalin.tmred.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.TextView;

import cn.bradalin.tmred.R;

public class NoticeDialog extends AlertDialog implements android.content.DialogInterface.OnKeyListener{

    private TextView contentText;
    private TextView knowButton;
    private CharSequence message;
    Context context;
    Intent intent;
    public NoticeDialog(Context context) {
        this(context, R.style.smsDialog);
    }

    public NoticeDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        this.intent = new Intent();
    }

    boolean forceRemove = false;
    boolean forceLogout = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.knowdialog);
        // Touches outside the dialog do not close the notice.
        setCanceledOnTouchOutside(false);
        bindViews();
    }

    private void bindViews() {
        contentText = findViewById(R.id.content);
        knowButton = findViewById(R.id.btn_know);
    }

    @Override
    public void show() {
        getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        super.show();
        // Filling must follow super.show: the views are looked up in onCreate, which the first
        // show triggers, and until then contentText is null.
        fillContent();
    }

    @Override
    public void setMessage(CharSequence message) {
        this.message = message;
    }

    private void fillContent() {
        contentText.setText(message);
        knowButton.setOnClickListener(new NoticeDialogClickListener(this));
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back-key events are reported as consumed, and every other key is passed on.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
