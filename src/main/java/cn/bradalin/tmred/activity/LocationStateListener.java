/*
 * Listens to the map controller's location events and drives the location screen's title spinner,
 * refresh icon and fix-mode overlay. A ready event shows the spinner outside fix mode, and a
 * completed batch hides it again. Entering fix mode records the target user and loads that
 * member's avatar into the center icon. A data change reveals the overlay and starts the tip
 * animation.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.location.LocationMapController;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import android.view.View;

class LocationStateListener implements LocationMapController.LocationCallback {
   final LocationActivity activity;

   LocationStateListener(LocationActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onBatchComplete() {
      // These values are View visibility constants: 4 is INVISIBLE, 8 is GONE and 0 is VISIBLE.
      // The refresh icon therefore stays hidden while in fix mode.
      this.activity.setTitleRightLoadingVisibility(4);
      if(this.activity.fixMode) {
         this.activity.setTitleRightIvVisibility(8);
      } else {
         this.activity.setTitleRightIvVisibility(0);
      }
   }

   @Override
   public void onReady() {
      if(!this.activity.fixMode) {
         this.activity.setTitleRightLoading();
      }

   }

   @Override
   public void onError() {
      this.activity.updateWifiTipState(LocationActivity.LocationEvent.LOC);
   }

   @Override
   public void onModeChanged(boolean fixMode, String userId) {
      // fixMode is stored first because onReady and onBatchComplete read it to decide what to
      // show.
      this.activity.fixMode = fixMode;
      if(fixMode) {
         this.activity.targetUserId = userId;
         this.activity.setTitleRightLoadingVisibility(4);
         this.activity.enterFixLocationMode();
         String avatarUrl = MemberDeviceUtils.getMemberAvatar(userId);
         this.activity.imageLoader.displayImage(avatarUrl, this.activity.centerIcon, new CenterIconLoadingListener(this));
      } else {
         // Leaving fix mode hides the overlay but leaves targetUserId as it was.
         this.activity.centerIconLayout.setVisibility(View.GONE);
         this.activity.dotIcon.setVisibility(View.GONE);
      }

   }

   @Override
   public void onDataChanged() {
      this.activity.centerIconLayout.setVisibility(View.VISIBLE);
      this.activity.dotIcon.setVisibility(View.VISIBLE);
      this.activity.tipAnimator.start();
   }
}
