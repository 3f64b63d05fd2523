/*
 * Permission callback that starts an outgoing video call to the device shown in the pager. Once
 * permission is granted, it looks up that member's name and avatar and opens VideoCallActivity.
 * The intent carries the call direction, the signed-in iLive user id, a network-based config type
 * and a one-member call list. When permission is only asked for or is refused, it shows the same
 * camera-permission dialog instead.
 */
package cn.bradalin.tmred.fragment;

import android.content.Intent;

import cn.bradalin.tmred.dialog.DialogUtils;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.NetworkUtils;
import cn.bradalin.tmred.utils.PermissionUtils;
import cn.bradalin.tmred.utils.AppStringUtils;
import cn.bradalin.tmred.videocall.VideoCallActivity;
import cn.bradalin.tmred.videocall.base.CallDirection;

import com.tencent.ilivesdk.core.ILiveLoginManager;

import java.util.ArrayList;

/**
 * 视频能话 权限检测回调
 */
class VideoCallStarter implements PermissionUtils.PermissionCallback {

    final TimoFragment fragment;

    VideoCallStarter(TimoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void accept() {
        // The pager's current item is used as an index into devices, so pager pages and device
        // list entries must line up position for position.
        String local_user_id = fragment.devices.get(fragment.viewPager.getCurrentItem()).user_id;
        ArrayList<String> callMembers = new ArrayList<String>() ;
        // The id is added before the emptiness check, but the list is only sent when the call
        // actually starts.
        callMembers.add(local_user_id);
        // The call only starts for a non-empty id; otherwise nothing happens and no message is
        // shown.
        if(!AppStringUtils.isEmpty(local_user_id)){
            String name = MemberDeviceUtils.getMemberName(local_user_id);
            String headPic = MemberDeviceUtils.getMemberAvatar(local_user_id);
            Intent intent = new Intent();
            intent.setClass(fragment.mContext, VideoCallActivity.class);
            intent.putExtra("type", CallDirection.CallOut.getValue());
            intent.putExtra("LocalUserId",ILiveLoginManager.getInstance().getMyUserId());
            int ivliveConfigType ;
            // Wi-Fi selects call config 1, every other network type selects config 2.
            if(NetworkUtils.getNetworkType(fragment.getActivity()) == NetworkUtils.TYPE_WIFI){
                ivliveConfigType = 1;
            }else{
                ivliveConfigType = 2;
            }
            intent.putExtra("CallType",ivliveConfigType);
            intent.putExtra("userName", name);
            intent.putExtra("userHeadImage", headPic);
            intent.putStringArrayListExtra("callMembers",callMembers);
            fragment.startActivity(intent);
        }
    }
    @Override
    public void ask(String permission) {
        // The ask and refuse paths show identical text, so the user cannot tell the two cases
        // apart.
        DialogUtils.showKnowDialog(fragment.mContext,"视频能话需要使用相机权限,请进行授权");
        return;
    }

    @Override
    public void refuse(String permission) {
        DialogUtils.showKnowDialog(fragment.mContext,"视频能话需要使用相机权限,请进行授权");
        return;
    }
}
