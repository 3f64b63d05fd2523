/*
 * Static helpers that open the app's screens for a member. Some build an Intent with extras and
 * start an activity; others fill a Bundle and go through a FragmentPage entry. Several choose the
 * target, or refuse with a toast or an info dialog, by device model code, binding state or cached
 * feature flags. Extra keys are case-sensitive and differ between screens (userid, user_id,
 * user_Id, baby_id, baby_Id), so each must match what its receiving screen reads. Methods that
 * read member without a null check need a non-null one.
 */
package cn.bradalin.tmred.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.activity.AlarmListViewActivity;
import cn.bradalin.tmred.activity.AutoAnswerActivity;
import cn.bradalin.tmred.activity.AutoShutActivity;
import cn.bradalin.tmred.activity.CloudAlbumActivity;
import cn.bradalin.tmred.activity.FenceActivity;
import cn.bradalin.tmred.activity.FirmwareVersionActivity;
import cn.bradalin.tmred.activity.GameActivity;
import cn.bradalin.tmred.activity.HandsSetActivity;
import cn.bradalin.tmred.activity.HealthActivity;
import cn.bradalin.tmred.activity.HealthSetActivity;
import cn.bradalin.tmred.activity.HowDownAppActivity;
import cn.bradalin.tmred.activity.LocationActivity;
import cn.bradalin.tmred.activity.MsgBoxActivity;
import cn.bradalin.tmred.activity.NewsColumnListActivity;
import cn.bradalin.tmred.activity.PositionModeSetActivity;
import cn.bradalin.tmred.activity.QueryChargeActivity;
import cn.bradalin.tmred.activity.SceneSetAListViewActivity;
import cn.bradalin.tmred.activity.SceneSetActivity;
import cn.bradalin.tmred.activity.ScheduleSetActivity;
import cn.bradalin.tmred.activity.ShortCutActivity;
import cn.bradalin.tmred.activity.TeemoNewsActivity;
import cn.bradalin.tmred.activity.VolumeBrightSetActivity;
import cn.bradalin.tmred.api.ApiUrls;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.api.AppConfig.DeviceModel;
import cn.bradalin.tmred.bean.DeviceBean;
import cn.bradalin.tmred.bean.ScheduleStoryBean;
import cn.bradalin.tmred.bean.UserInfo;
import cn.bradalin.tmred.dataManager.OtherFunctionHttpManager;
import cn.bradalin.tmred.dataManager.UserDataCache;
import cn.bradalin.tmred.fragment.FragmentPage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Navigator {
   /**
    * T1 gets a toast. T2, T2B and B2 open the contactT2List page, and E1, M1, M1C, E2, T3, M2, M2C
    * and M2CODM open contactList, both with request code 0. Any other code does nothing.
    */
   public static void openContactsByDevice(Activity activity, String userId, int deviceModel){
      if(deviceModel == DeviceModel.T1.getCode()){
         UiHelper.showToast("\u4e0d\u652f\u6301T1\u8bbe\u5907");
      }else if(deviceModel == DeviceModel.T2.getCode() || deviceModel == DeviceModel.T2B.getCode() || deviceModel == DeviceModel.B2.getCode()){
         Bundle bundlet = new Bundle();
         bundlet.putString("user_id", userId);
         FragmentPage.contactT2List.startForResult(activity, bundlet, 0);
      } else if (deviceModel == DeviceModel.E1.getCode() || deviceModel == DeviceModel.M1.getCode() || deviceModel == DeviceModel.M1C.getCode() ||
         deviceModel == DeviceModel.E2.getCode() || deviceModel == DeviceModel.T3.getCode() || deviceModel == DeviceModel.M2.getCode() || deviceModel == DeviceModel.M2C.getCode() || deviceModel == DeviceModel.M2CODM.getCode()){
         Bundle bundle = new Bundle();
         bundle.putString("user_id", userId);
         FragmentPage.contactList.startForResult(activity, bundle, 0);
      }
   }
   /**
    * Only T1 is refused; every other code, known or not, opens the phone record page.
    */
   public static void openPhoneRecord(Activity activity, int deviceModel){
      if(deviceModel == DeviceModel.T1.getCode()){
         UiHelper.showToast("\u4e0d\u652f\u6301T1\u8bbe\u5907");
      }else {
         FragmentPage.phoneRecord.start(activity);
      }
   }
   /**
    * First, whatever the model, shows the bindnull dialog when nothing is bound and the member
    * list is null or empty, so AppConfig.allUserInfo must be set. Then the first model group gets
    * the health_pop_content1 dialog. The second group opens HealthActivity when
    * UserDataCache.hasIncompleteProfile() returns true and HealthSetActivity for the main user
    * otherwise. Other codes do nothing.
    */
   public static void openHealth(Activity activity, int deviceModel){
      if (AppConfig.allUserInfo.isBind == 0 && (AppConfig.allUserInfo.members == null || AppConfig.allUserInfo.members.size() == 0)) {
         showInfoDialog(activity, R.string.bindnull);
      } else {
         if (deviceModel == DeviceModel.T1.getCode() || deviceModel == DeviceModel.T2B.getCode() || deviceModel == DeviceModel.B2.getCode()
            || deviceModel == DeviceModel.M1C.getCode() || deviceModel == DeviceModel.E2.getCode() || deviceModel == DeviceModel.T3.getCode()) {
            showInfoDialog(activity, R.string.health_pop_content1);
         } else if (deviceModel == DeviceModel.T2.getCode() || deviceModel == DeviceModel.E1.getCode() || deviceModel == DeviceModel.M1.getCode() || deviceModel == DeviceModel.M2.getCode() || deviceModel == DeviceModel.M2C.getCode() || deviceModel == DeviceModel.M2CODM.getCode()) {
            if(UserDataCache.hasIncompleteProfile()){
               Intent intent1 = new Intent(activity,HealthActivity.class);
               intent1.putExtra("toHome",false);
               activity.startActivity(intent1);
            }else{
               Intent intent2 = new Intent(activity,HealthSetActivity.class);
               intent2.putExtra("UserId",UserDataCache.getMainUserId());
               intent2.putExtra("From","FromInit");
               activity.startActivity(intent2);
            }
         }
      }
   }

   @SuppressLint("InflateParams")
   private static void showInfoDialog(final Activity activity, int contentStrId){
      // show() comes before setContentView because AlertDialog installs its own layout when first
      // shown, which would replace a view set earlier; the buttons are then looked up in the
      // window.
      AlertDialog dialog = new AlertDialog.Builder(activity).create();
      dialog.show();

      Window window = dialog.getWindow();
      View rootView = LayoutInflater.from(activity).inflate(R.layout.handledialog, null);
      TextView dialogContent = rootView.findViewById(R.id.content);
      dialogContent.setText(contentStrId);
      window.setContentView(rootView);

      TextView btnCancel = window.findViewById(R.id.btn_cancel);
      TextView btnOK = window.findViewById(R.id.btn_ok);
      // The OK button gets its own label, and its click goes to a DialogDetailListener given both
      // the activity and the dialog.
      btnOK.setText("\u4e86\u89e3\u8be6\u60c5");
      btnOK.setOnClickListener(new DialogDetailListener(activity, dialog));
      btnCancel.setOnClickListener(new DialogDismissListener(dialog));
      // Neither the back key nor a touch outside closes the dialog, leaving the two buttons as the
      // way out.
      dialog.setCanceledOnTouchOutside(false);
      dialog.setCancelable(false);
   }

   public static void openFriendList(Activity activity, String userId){
      Bundle bundle = new Bundle();
      bundle.putString("user_id", userId);
      FragmentPage.friendList.start(activity,bundle);
   }

   /**
    * The switch status arrives as greeseModelOpen, and the page is told its type is
    * game_play_count.
    */
   public static void openTimoControl(Activity activity, String userId, int greeseModelOpen){
      Bundle bundle = new Bundle();
      bundle.putString("user_id", userId);
      bundle.putInt("switch_status", greeseModelOpen);
      bundle.putString("type", "game_play_count");
      FragmentPage.timoControlForE1.start(activity,bundle);
   }

   /**
    * Starts for a result with request code 1, carrying the caller's tag under From.
    */
   public static void openFence(Activity activity, String from){
      Intent intent = new Intent();
      intent.setClass(activity, FenceActivity.class);
      intent.putExtra("From", from);
      activity.startActivityForResult(intent, 1);
   }



   public static void openAlarmList(Activity activity, String userId){
      Intent intent = new Intent();
      intent.putExtra("user_id", userId);
      intent.setClass(activity, AlarmListViewActivity.class);
      activity.startActivity(intent);

   }

   /**
    * Takes the first bean whose type matches; without one a default is built. The screen receives
    * one-element lists of the member and the bean.
    */
   public static void openScheduleSet(Activity activity, List<ScheduleStoryBean> scheduleStoryBeans, UserInfo.Member member, int type){
      Intent intent = new Intent(activity, ScheduleSetActivity.class);
      ScheduleStoryBean scheduleStoryBean = null;
      if(scheduleStoryBeans != null){
         for(ScheduleStoryBean scheduleStoryBean1 : scheduleStoryBeans){
            if(scheduleStoryBean1.type == type){
               scheduleStoryBean = scheduleStoryBean1;
               break;
            }
         }
      }
      if(scheduleStoryBean == null){
         scheduleStoryBean = new ScheduleStoryBean();
         scheduleStoryBean.type = type;
         if(scheduleStoryBean.type == 1){
            scheduleStoryBean.workday_time = 480; //8 : 00
            scheduleStoryBean.weekend_time = 510; //8 : 30
         }else if(scheduleStoryBean.type == 2){
            scheduleStoryBean.workday_time = 1260;
            scheduleStoryBean.weekend_time = 1290;
         }
      }
      List<UserInfo.Member> members = new ArrayList<>();
      members.add(member);

      List<ScheduleStoryBean> beans = new ArrayList<>();
      beans.add(scheduleStoryBean);
      // The casts choose putExtra's Serializable overload; ArrayList itself is Serializable.
      intent.putExtra("members", (java.io.Serializable) members);
      intent.putExtra("scheduleBeans", (java.io.Serializable) beans);
      activity.startActivityForResult(intent, 1);
   }

   public static void openAutoShut(Activity activity, UserInfo.Member member){
      Intent intent = new Intent();
      intent.putExtra("UserId", member.user_id);
      intent.setClass(activity, AutoShutActivity.class);
      activity.startActivity(intent);
   }

   /**
    * Passes switchStatus with type contact_filter_closed, the same key openPrivacySet uses for its
    * switch.
    */
   public static void openInterceptCall(Activity activity, String userId, int switchStatus){
      Bundle bundle = new Bundle();
      bundle.putString("user_id", userId);
      bundle.putInt("switch_status", switchStatus);
      bundle.putString("type", "contact_filter_closed");
      FragmentPage.interceptCall.start(activity, bundle);
   }

   /**
    * Unlike openInterceptCall, no type is sent, only the user and the switch status.
    */
   public static void openInterceptMessage(Activity activity, String userId, int switchStatus){
      Bundle bundle = new Bundle();
      bundle.putString("user_id", userId);
      bundle.putInt("switch_status", switchStatus);
      FragmentPage.interceptMessage.start(activity,bundle);

   }

   /**
    * Unlike the other switch screens, this one is an activity started by Intent, with the bundle
    * copied into its extras.
    */
   public static void openAutoAnswer(Activity activity, String userId, int switchStatus) {
      Bundle bundle = new Bundle();
      bundle.putString("user_id", userId);
      bundle.putInt("switch_status", switchStatus);
      Intent intent = new Intent(activity, AutoAnswerActivity.class);
      intent.putExtras(bundle);
      activity.startActivity(intent);
   }

   /**
    * Reads the cached feature flags for the member: a sliced_classroom_mode of 1 opens the
    * list-based scene screen, and any other value opens the standard one.
    */
   public static void openSceneSet(Activity activity, UserInfo.Member member){
      Intent intent = new Intent();
      intent.putExtra("userid", member.user_id);
      if(OtherFunctionHttpManager.getCachedFeatureSupport(member.user_id).getSliced_classroom_mode() == 1){
         intent.setClass(activity, SceneSetAListViewActivity.class);
      }else {
         intent.setClass(activity, SceneSetActivity.class);
      }
      activity.startActivityForResult(intent, 1);
   }

   public static void openNewsColumns(Activity activity, UserInfo.Member member){
      Intent intent = new Intent(activity, NewsColumnListActivity.class);
      intent.putExtra("userid", member.user_id);
      activity.startActivity(intent);
   }

   /**
    * The id travels under user_Id here but under userid for the news columns screen.
    */
   public static void openTeemoNews(Activity activity, UserInfo.Member member){
      Intent intent = new Intent(activity, TeemoNewsActivity.class);
      intent.putExtra("user_Id", member.user_id);
      activity.startActivity(intent);
   }


   public static void openGame(Activity activity){
      Intent intent = new Intent(activity, GameActivity.class);
      activity.startActivity(intent);
   }

   /**
    * A null member does nothing. Otherwise the firmware update is marked as shown before the
    * screen opens, and the whole member travels in the intent as well as its id.
    */
   public static void openFirmwareVersion(Activity activity, UserInfo.Member member){
      if(member != null){
         Utils.markFirmwareUpdateShown(member.user_id);
         Intent intent = new Intent();
         intent.putExtra("UserId", member.user_id);
         intent.putExtra("member", member);
         intent.setClass(activity, FirmwareVersionActivity.class);
         activity.startActivity(intent);
      }
   }

   /**
    * Does nothing for a null member; the switch travels under contact_filter_closed.
    */
   public static void openPrivacySet(Activity activity, UserInfo.Member member, int switchStatus){
      if(member != null){
         Bundle bundle = new Bundle();
         bundle.putInt("contact_filter_closed", switchStatus);
         bundle.putString("user_id", member.user_id);
         FragmentPage.timoSetPrivacy.start(activity, bundle);
      }
   }

   /**
    * Returns early when either argument is null; the device's geo mode is passed as the current
    * position mode.
    */
   public static void openPositionModeSet(Activity activity, UserInfo.Member member, DeviceBean deviceBean){
      if(member == null || deviceBean == null){
         return;
      }
      Intent intent = new Intent();
      intent.putExtra("userid", member.user_id);
      intent.putExtra("positionmode", deviceBean.getGeo_mode());
      intent.setClass(activity, PositionModeSetActivity.class);
      activity.startActivityForResult(intent, 1);
   }

   public static void openLocation(Activity activity, UserInfo.Member member, DeviceBean deviceBean){
      if(member == null || deviceBean == null){
         return;
      }
      Intent intent = new Intent(activity, LocationActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.putExtra("activity", "HomeActivity");
      intent.putExtra("user_id", member.user_id);
      activity.startActivityForResult(intent, 1);
      // overridePendingTransition must directly follow the start call to apply to this transition.
      activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
   }

   /**
    * The device's 1-based volume and brightness levels are clamped into the label arrays and sent
    * as 0-based indices. With five volume labels, level 0 gives 0, level 3 gives 2 and level 9
    * gives 4.
    */
   public static void openVolumeBrightSet(Activity activity, String title, boolean modeFlag, UserInfo.Member member, DeviceBean deviceBean){
      if(member == null || deviceBean == null){
         return;
      }
      String[] volumes = activity.getResources().getStringArray(R.array.volumes);
      String[] brights = activity.getResources().getStringArray(R.array.brights);

      int volume = clampIndex(deviceBean.getVolume(), volumes.length);
      int bright = clampIndex(deviceBean.getBright(), brights.length);

      Intent intent = new Intent();
      intent.putExtra("userid", member.user_id);
      intent.putExtra("title", title);
      intent.putExtra("flag", modeFlag);
      intent.putExtra("volumenum", volume);
      intent.putExtra("brightnum", bright);
      intent.setClass(activity, VolumeBrightSetActivity.class);
      activity.startActivityForResult(intent, 1);
   }

   /**
    * Returns the label for a level, clamped like the settings screen's index. An empty array has
    * no valid index, so the lookup throws.
    */
   public static String getVolumeName(Activity activity, int volume){
      String[] volumes = activity.getResources().getStringArray(R.array.volumes);
      int volumeIndex = clampIndex(volume, volumes.length);
      return volumes[volumeIndex];
   }

   public static String getBrightName(Activity activity, int bright){
      String[] brights = activity.getResources().getStringArray(R.array.brights);
      int brightIndex = clampIndex(bright, brights.length);
      return brights[brightIndex];
   }

   public static void openHandsSet(Activity activity, UserInfo.Member member,  DeviceBean deviceBean){
      if(member == null || deviceBean == null){
         return;
      }
      Intent intent = new Intent();
      intent.putExtra("userid", member.user_id);
      intent.putExtra("handset", deviceBean.getHands());
      intent.setClass(activity, HandsSetActivity.class);
      activity.startActivityForResult(intent, 1);
   }

   /**
    * Builds the signed mall/info.do URL. The TreeMap keeps keys sorted, so Utils.signParams sees
    * id, stamp, token, v in that order, with the current time in milliseconds as stamp. If signing
    * throws, url stays empty and the screen still opens with it.
    */
   public static void openHowDownApp(Activity activity, UserInfo.Member member){
      Intent intent_sell = new Intent();
      Map<String, String> params = new TreeMap<String, String>();
      params.put("id", member.user_id);
      params.put("stamp", String.valueOf(System.currentTimeMillis()));
      params.put("token", PreferenceStore.getInstance().getToken());
      params.put("v", String.valueOf(3));
      String url = "";
      try {
         url = Utils.signParams(ApiUrls.voiceHost + "/mall/info.do?", params, "");
      } catch (Exception e) {
         e.printStackTrace();
      }
      // The id extra is DeviceStateUpdater.currentUserId, not the member passed in.
      intent_sell.putExtra("id", DeviceStateUpdater.currentUserId);
      intent_sell.putExtra("url", url);
      intent_sell.putExtra("title", "\u624b\u8868\u670d\u52a1\u6709\u6548\u671f");
      intent_sell.setClass(activity, HowDownAppActivity.class);
      activity.startActivity(intent_sell);
   }

   // Maps a 1-based level to an array index, clamped to the array's bounds.
   private static int clampIndex(int i, int len) {
      // With len 4: -2 and 0 give 0, 2 gives 1, and 6 gives 3.
      if (i <= 0) {
         i = 1;
      } else if (i > len) {
         i = len;
      }
      return (i - 1);
   }

   public static void openQueryCharge(Activity activity, UserInfo.Member member){
      Bundle bundle = new Bundle();
      bundle.putString("user_id", member.user_id);
      Intent intent = new Intent(activity, QueryChargeActivity.class);
      intent.putExtras(bundle);
      activity.startActivity(intent);
   }

   public static void openMsgBox(Activity activity, UserInfo.Member member){
      Bundle bundle = new Bundle();
      bundle.putString("baby_id", member.user_id);
      Intent intent = new Intent(activity,MsgBoxActivity.class);
      intent.putExtras(bundle);
      activity.startActivity(intent);
   }

   public static void openCloudAlbum(Activity activity, UserInfo.Member member){
      Bundle bundle = new Bundle();
      bundle.putString("baby_id", member.user_id);
      Intent intent = new Intent(activity, CloudAlbumActivity.class);
      intent.putExtras(bundle);
      activity.startActivity(intent);
   }

   /**
    * The key is baby_Id here, differing in case from the baby_id the message box and cloud album
    * screens use.
    */
   public static void openShortCut(Activity activity, UserInfo.Member member){
      Bundle bundle = new Bundle();
      bundle.putString("baby_Id", member.user_id);
      Intent intent = new Intent(activity, ShortCutActivity.class);
      intent.putExtras(bundle);
      activity.startActivity(intent);
   }

}
