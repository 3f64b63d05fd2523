/*
 * Shows the watch-binding screen and asks for the camera permission as soon as it opens. Clicks
 * are routed by view id to a back action, an invitation-code screen, a second camera permission
 * check, or a help page. Both the title's back icon and the back key run finishOrExit, which
 * finishes when PreferenceStore reports isSetToBind and otherwise calls the inherited exit.
 */
package cn.bradalin.tmred.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.ReportUtils;

public class StartScanningActivity extends BaseActivity implements View.OnClickListener{
    private Button target;
    private TextView privacy;
    private PreferenceStore mSmartWatchIntfManager = PreferenceStore.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.startscanning);
        setTitleLeftIv(R.drawable.btn_left, this);
        setTitleTv("绑定手表");
        target= findViewById(R.id.btn_join);
        if(mSmartWatchIntfManager.isSetToBind()) {
            target.setVisibility(View.GONE);
        }else {
            target.setVisibility(View.GONE);
        }
        privacy= findViewById(R.id.insnohere);
        privacy.setOnClickListener(this);
        // The check on opening uses ScanPermissionIgnoreCallback, while a click on the scan view
        // checks again with ScanPermissionCallback.
        checkPermission(Manifest.permission.CAMERA,new ScanPermissionIgnoreCallback(this));

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.activity_base_title_left_iv:
                finishOrExit();
                break;
            case R.id.btn_join:
                Intent joinIntent = new Intent(this, InputInvitationCodeActivity.class);
                startActivity(joinIntent);
                break;
            case R.id.scantimo:
                checkPermission(Manifest.permission.CAMERA,new ScanPermissionCallback(this));
                break;
            case R.id.insnohere:
                // The click is reported with the "question" and "qrcode" labels before the help
                // page opens with its URL and title extras.
                ReportUtils.reportClick("question","qrcode");
            Intent helpIntent = new Intent(this, HowDownAppActivity.class);
                helpIntent.putExtra("url","http://help.example/web/faqnew/question_1_0_5.html");
                helpIntent.putExtra("title","常见问题列表");
            startActivity(helpIntent);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        switch (keyCode) {
            // Back is consumed by returning true, so the default back handling never runs here;
            // every other key goes to the superclass.
            case KeyEvent.KEYCODE_BACK:
                finishOrExit();
                result = true;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    private void finishOrExit() {
        if(PreferenceStore.getInstance().isSetToBind()) {
            finish();
        }else {
            exit(this);
        }
    }
}
