/*
 * Shows the QR code and serial number of the first bound member in AppConfig.allUserInfo.members,
 * so a new parent can be added. A placeholder image stays if no member is bound, and the title's
 * left icon closes the screen.
 */
package cn.bradalin.tmred.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.bean.UserInfo;
import cn.bradalin.tmred.utils.Utils;

public class AddMemberActivity  extends BaseActivity implements View.OnClickListener {

    private TextView deviceIdText;
    private ImageView qrCodeImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addmember);
        setTitleLeftIv(R.drawable.btn_left, this);
        setTitleTv("添加新家长");

        deviceIdText = findViewById(R.id.deviceid);
        qrCodeImage = findViewById(R.id.qrcodeview);
        // Placeholder shown until a bound member is found; it stays if the list is null, empty or
        // has no bound member.
        qrCodeImage.setImageResource(R.drawable.shdow);
        if (AppConfig.allUserInfo.members != null && AppConfig.allUserInfo.members.size() > 0){
            for(int i=0;i<AppConfig.allUserInfo.members.size();i++){
                UserInfo.Member item1 = AppConfig.allUserInfo.members.get(i);
                // A member counts as bound when binded equals "1"; the break keeps only the first
                // such member, so later bound members are ignored.
                if( item1.binded == "1" || "1".equals(item1.binded)){
                    qrCodeImage.setImageBitmap(Utils.createQrCode(item1.timo_code));
                    deviceIdText.setText("序列号 " + item1.timo_udid);
                    break;
                }
            }

        }


    }

    @Override
    public void onClick(View view) {
        int vId = view.getId();
        switch(vId){
            case R.id.activity_base_title_left_iv:
                finish();
                break;
        }
    }

}
