/*
 * Routes taps in SelectBabysActivity's baby list. The last row opens SetBabyDataActivity to add a
 * baby. Any other row picks the unbound member at that position. For product versions above T1
 * that member goes to SetBabyDataActivity; otherwise it is bound on the spot. The activity's
 * isResumed flag lets one member tap through until it is set true again.
 */
package cn.bradalin.tmred.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.bean.UserInfo;

class BabyItemClickListener implements AdapterView.OnItemClickListener {
    final SelectBabysActivity activity;

    BabyItemClickListener(SelectBabysActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Position count - 1 is treated as the add row, so rows before it must map one-to-one onto
        // unbindBabys.
        if (position == this.activity.adapter.getCount() - 1) {
            Intent intent = new Intent();
            intent.putExtra("product_version", this.activity.productVersion);
            intent.setClass(this.activity, SetBabyDataActivity.class);
            this.activity.startActivity(intent);
        } else {
            UserInfo.Member unbindBaby = this.activity.unbindBabys.get(position);
            // Repeated taps are dropped while isResumed is false; BindBabyCallback sets it back to
            // true on any unsuccessful bind.
            if (this.activity.isResumed) {
                // Example: a version code equal to T1's or lower skips the form and calls bindBaby
                // directly.
                if (this.activity.productVersion > AppConfig.DeviceModel.T1.getCode()) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("member", unbindBaby);
                    intent.putExtras(bundle);
                    intent.putExtra("product_version", this.activity.productVersion);
                    intent.setClass(this.activity, SetBabyDataActivity.class);
                    this.activity.startActivity(intent);
                } else {
                    this.activity.bindBaby(view, unbindBaby);
                }
                // Cleared on both paths, so a second tap is ignored until the flag is restored.
                this.activity.isResumed = false;
            }
        }
    }
}
