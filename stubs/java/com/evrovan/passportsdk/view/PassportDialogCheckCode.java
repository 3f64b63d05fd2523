// Stand-in for com.evrovan.passportsdk.view.PassportDialogCheckCode (the maker's passport SDK, not
// served): shows the captcha picture for the given token, and on OK signs in again with the
// account, password, typed captcha and token, answering the listener.
package com.evrovan.passportsdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evrovan.passportsdk.IResponseUIListener;
import com.evrovan.passportsdk.PassportLoginManager;
import com.evrovan.passportsdk.http.ImageDownloaderListener;

public class PassportDialogCheckCode extends Dialog {

    public PassportDialogCheckCode(final Activity activity, final String clientId, final String clientSecret,
                                   final String account, final String password, final String token,
                                   final IResponseUIListener listener) {
        super(activity);
        setTitle("\u9a8c\u8bc1\u7801");
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        final ImageView picture = new ImageView(activity);
        content.addView(picture);
        final EditText codeEdit = new EditText(activity);
        content.addView(codeEdit);
        Button ok = new Button(activity);
        ok.setText("\u786e\u5b9a");
        content.addView(ok);
        setContentView(content);

        final PassportLoginManager manager = PassportLoginManager.getInstance(activity, clientId, clientSecret);
        manager.getCheckCode(token, new ImageDownloaderListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                picture.setImageBitmap(bitmap);
            }

            @Override
            public void onFail(String message) {
                codeEdit.setHint(message);
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                manager.login(account, password, codeEdit.getText().toString().trim(), token, listener);
            }
        });
    }
}
