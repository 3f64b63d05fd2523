package cn.bradalin.tmred.adapter;

import android.view.View;

import cn.bradalin.tmred.dialog.DialogUtils;

/**
 * Sends the SOS request once the scene warning is confirmed; cancelling turns the toggle back off.
 */
class RingConfirmListener implements DialogUtils.ConfirmCallback {
    final RingClickListener ring;
    final View view;

    RingConfirmListener(RingClickListener ring, View view) {
        this.ring = ring;
        this.view = view;
    }

    @Override
    public void onConfirm() {
        // Same steps as the direct path in RingClickListener.
        view.setClickable(false);
        ring.progressBar.setVisibility(View.VISIBLE);
        ring.adapter.sendSosRequest(ring.position.getUser_id(), ring.holder, ring.progressBar);
    }

    @Override
    public void onCancel() {
        ring.toggled[0] = false;
    }
}
