/*
 * Touch handler on a home-screen device entry that tells a tap from a drag and, on a tap, opens
 * the member detail screen. ACTION_DOWN stores the touch point in the fragment's pendingIndex and
 * pendingTotal fields and clears isFirstLoad. ACTION_MOVE sets isFirstLoad once the finger strays
 * more than 5 pixels on either axis. ACTION_UP opens the detail screen only while isFirstLoad is
 * still false. All gesture state lives in fragment fields rather than in this listener.
 */
package cn.bradalin.tmred.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import cn.bradalin.tmred.activity.BabyDataActivity;
import cn.bradalin.tmred.bean.DeviceBean;
import cn.bradalin.tmred.bean.UserInfo;
import cn.bradalin.tmred.utils.ReportUtils;

class BabyDataTouchListener implements View.OnTouchListener {
    final TimoFragment fragment;
    final DeviceBean bean;

    BabyDataTouchListener(TimoFragment fragment, DeviceBean bean) {
        this.fragment = fragment;
        this.bean = bean;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int posX = (int) event.getX();
        int posY = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                fragment.pendingIndex = posX;
                fragment.pendingTotal = posY;
                fragment.lastUnreadCount++;
                fragment.hasPendingFlag = false;
                fragment.isFirstLoad = false;
                fragment.isLoading = false;
                // Each press posts refreshRunnable again for 10 seconds later; the handler does
                // not merge posts, so repeated presses queue repeated runs.
                fragment.uiHandler.postDelayed(fragment.refreshRunnable, 10000);
                break;
            case MotionEvent.ACTION_UP:
                fragment.hasPendingFlag = true;
                if (fragment.isFirstLoad) {
                    break;
                }
                ReportUtils.reportClick("home", "homeuserdetail");
                // The user_id is written to prefs before the member is looked up and passed as a
                // Serializable extra to BabyDataActivity.
                fragment.prefs.putBoolean(bean.user_id, true);
                UserInfo.Member member = fragment.getMemberById(bean);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("member", member);
                intent.putExtras(bundle);
                intent.setClass(fragment.mContext, BabyDataActivity.class);
                fragment.startActivity(intent);
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: a down at (100, 200) and a move to (104, 206) give a y distance of 6,
                // which is over 5, so the gesture counts as a drag and the later UP is ignored.
                if (!fragment.isFirstLoad && (Math.abs(fragment.pendingIndex - posX) > 5
                        || Math.abs(fragment.pendingTotal - posY) > 5)) {
                    fragment.isFirstLoad = true;
                }
                break;
        }
        // Returning true consumes every event, which keeps the MOVE and UP events of this gesture
        // coming to this listener.
        return true;
    }
}
