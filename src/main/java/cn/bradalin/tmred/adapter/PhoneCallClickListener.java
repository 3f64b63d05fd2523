/*
 * Click handler for the phone button on a location cell. It reports the click, then either shows a
 * notice dialog when the user's watch scene is active or asks the adapter to locate that user.
 */
package cn.bradalin.tmred.adapter;

import android.view.View;

import cn.bradalin.tmred.bean.PositionBean;
import cn.bradalin.tmred.dialog.DialogUtils;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.ReportUtils;

class PhoneCallClickListener implements View.OnClickListener {
    final LocationAdapter adapter;
    final PositionBean position;

    PhoneCallClickListener(LocationAdapter adapter, PositionBean position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        ReportUtils.reportClick("location", "locationphone");
        if (MemberDeviceUtils.isWatchSceneActive(position.getUser_id())) {
            DialogUtils.showKnowDialog(adapter.context, "现在是上课时间，宝贝的手表处于免打扰模式，该功能暂时不能用哦~~");
        } else {
            adapter.locateUser(position.getUser_id());
        }
    }
}
