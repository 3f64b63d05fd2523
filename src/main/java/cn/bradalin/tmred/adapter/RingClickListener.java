/*
 * Click handler for the SOS ring button on a location cell. It checks the network and the device's
 * online state, then flips a shared one-element toggle. When the toggle turns on, it sends the SOS
 * request through the adapter, asking for confirmation through RingConfirmListener first if a
 * scene is active.
 */
package cn.bradalin.tmred.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.PositionBean;
import cn.bradalin.tmred.dialog.DialogUtils;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.NetworkUtils;
import cn.bradalin.tmred.utils.ReportUtils;
import cn.bradalin.tmred.utils.UiHelper;

class RingClickListener implements View.OnClickListener {
    final LocationAdapter adapter;
    final PositionBean position;
    /**
     * A one-element array, so the same toggle can be changed both by this listener and by
     * RingConfirmListener, which clears it on cancel.
     */
    final boolean[] toggled;
    final ProgressBar progressBar;
    final LocationAdapter.SosAnimator holder;
    final ImageView iconView;

    RingClickListener(LocationAdapter adapter, PositionBean position, boolean[] toggled, ProgressBar progressBar, LocationAdapter.SosAnimator holder, ImageView iconView) {
        this.adapter = adapter;
        this.position = position;
        this.toggled = toggled;
        this.progressBar = progressBar;
        this.holder = holder;
        this.iconView = iconView;
    }

    @Override
    public void onClick(View view) {
        ReportUtils.reportClick("location", "locationbeer");
        if (!NetworkUtils.isNetworkAvailable()) {
            UiHelper.showToastRes(R.string.netfail);
        } else {
            if (!position.isOnline()) {
                UiHelper.showToast("设备未连网");
            } else {

                // Flipped before the request is sent; a cancelled confirmation dialog turns it
                // back off (RingConfirmListener).
                toggled[0] = !toggled[0];

                if (toggled[0]) {
                    if (MemberDeviceUtils.isSceneActiveNow(position.getUser_id())) {
                        DialogUtils.showHandleDialogResIds(adapter.context, "【紧急呼叫】后，无论手表是否静音，都会发出告警声。为避免手表上课期间被打扰，建议您课间时再呼叫。", R.string.cancelbtn, R.string.surebtn, new RingConfirmListener(this, view));
                    } else {
                        // The button is made unclickable and the spinner shown while the request
                        // is pending, so further taps are ignored.
                        view.setClickable(false);
                        progressBar.setVisibility(View.VISIBLE);
                        adapter.sendSosRequest(position.getUser_id(), holder, progressBar);
                    }

                } else {
                    // Turning the toggle off resets the icon only when an animation exists and is
                    // not running; a running animation is left alone. For example, false becomes
                    // true on a click and sends; the next click makes it false and only does this
                    // reset.
                    if (holder.animation != null && !holder.animation.isRunning()) {
                        iconView.setBackgroundResource(R.drawable.btn_help_normal);
                    }
                }
            }
        }
    }
}
