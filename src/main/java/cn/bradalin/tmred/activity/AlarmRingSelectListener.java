/*
 * Selects a tapped ring row. It hides the no-choice button, marks the row in selectRing and
 * choiceStates, shows the row's ImageView, copies that row's id and name into the activity and
 * shows a low-volume hint. It then plays the ring on a new thread.
 */
package cn.bradalin.tmred.activity;

import android.view.View;
import android.widget.ImageView;

import cn.bradalin.tmred.bean.AlarmRingInfoBean;
import cn.bradalin.tmred.utils.Utils;

class AlarmRingSelectListener implements View.OnClickListener{

    final AlarmRingActivity activity;
    final int position;
    final ImageView imageView;
    final AlarmRingInfoBean bean;

    AlarmRingSelectListener(AlarmRingActivity activity, int position, ImageView imageView, AlarmRingInfoBean bean) {
        this.activity = activity;
        this.position = position;
        this.imageView = imageView;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {

        activity.noChoiceButton.setVisibility(View.GONE);
        activity.selectRing(true, position);
        activity.choiceStates.set(position, true);
        imageView.setVisibility(View.VISIBLE);
        // Id and name come from ringInfos by position, while playback uses bean, so both must
        // describe the same entry.
        activity.ringId = activity.ringInfos.get(position).getId();
        activity.ringName = activity.ringInfos.get(position).getName();

        Utils.showLowVolumeHint(activity.voiceVolumeLayout);

        new Thread(new AlarmRingSelectRunnable(this)).start();
    }
}
