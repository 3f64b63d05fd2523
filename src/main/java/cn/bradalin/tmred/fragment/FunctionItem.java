/*
 * Builds the grid list by filtering FeatureGate.values() in declaration order. handleClick turns a
 * tapped function into a screen launch: it checks the guards, clears the red dot, refreshes the
 * adapter, then opens the matching screen, mostly through Navigator. Since the enum constants hold
 * the state, the switch state read here is whatever was last set on that constant.
 */
package cn.bradalin.tmred.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.bradalin.tmred.activity.StorySetActivity;
import cn.bradalin.tmred.adapter.HomeMoreGridAdapter;
import cn.bradalin.tmred.bean.DeviceBean;
import cn.bradalin.tmred.bean.UserInfo;
import cn.bradalin.tmred.dataManager.CallWatchManager;
import cn.bradalin.tmred.utils.Navigator;

import java.util.ArrayList;
import java.util.List;

/**
 * The watch page's function grid: which FeatureGate functions it lists for a watch, and the
 * screen each one opens. The constants named here are the grid's FeatureGate functions.
 */
final class FunctionItem {
    /**
     * These aliases are the same enum instances, so state changed through them shows everywhere.
     */
    static final FeatureGate location = FeatureGate.location;
    static final FeatureGate fence = FeatureGate.fence;
    static final FeatureGate friend = FeatureGate.friend;
    static final FeatureGate smsboxinfo = FeatureGate.smsboxinfo;
    static final FeatureGate cloudAlbum = FeatureGate.cloudAlbum;
    static final FeatureGate newThings = FeatureGate.newThings;
    static final FeatureGate teemoNews = FeatureGate.teemoNews;

    private FunctionItem() {
    }

    /** The functions offered for the product and watch, in grid order. */
    static List<FeatureGate> listFor(int productVersion, DeviceBean device) {
        // For example, a non-E1 product with a bound watch lists 16 of the 17 functions, all but
        // the game. A null device lists none.
        List<FeatureGate> list = new ArrayList<FeatureGate>();
        for (FeatureGate gate : FeatureGate.values()) {
            if (gate.isVersionSupported(productVersion) && gate.isDeviceSupported(device)) {
                list.add(gate);
            }
        }
        return list;
    }

    /**
     * Opens the function's screen for the child through Navigator. A function marked not allowed
     * (2) opens nothing.
     */
    static void handleClick(HomeMoreFuncitonFragment fragment, CallWatchManager dataManager, FeatureGate item,
                                   UserInfo.Member member, DeviceBean device, HomeMoreGridAdapter adapter) {
        Activity activity = fragment.getActivity();
        // A detached fragment (no activity) or a missing member also opens nothing. Clicks that
        // return here leave the badge as it is.
        if (item.getSwitchState() == 2 || activity == null || member == null) {
            return;
        }
        item.setBadge(false);
        // The badge is cleared and the adapter refreshed before the screen opens, so the red dot
        // goes away at once.
        adapter.notifyDataSetChanged();
        switch (item) {
            case location:
                Navigator.openLocation(activity, member, device);
                break;
            case fence:
                // The fence screen is told the calling fragment's name and gets no member.
                Navigator.openFence(activity, "HomeMoreFuncitonFragment");
                break;
            case alarmClock:
                Navigator.openAlarmList(activity, member.user_id);
                break;
            case senceModel:
                Navigator.openSceneSet(activity, member);
                break;
            case autoShutdown:
                Navigator.openAutoShut(activity, member);
                break;
            case autoAnswer:
                // The switch state goes to the next screen as its starting value. It is -1 if no
                // state was ever set.
                Navigator.openAutoAnswer(activity, member.user_id, item.getSwitchState());
                break;
            case everydayStory:
                activity.startActivity(new Intent(activity, StorySetActivity.class)
                        .putExtra("user_id", member.user_id).putExtra("Open", item.getSwitchState()));
                break;
            case everydayNews:
                Navigator.openScheduleSet(activity, null, member, 1);
                break;
            case newThings:
                Navigator.openNewsColumns(activity, member);
                break;
            case wifi:
                Bundle bundle = new Bundle();
                bundle.putString("user_id", member.user_id);
                // The Wi-Fi page starts through FragmentPage with a bundle that carries user_id.
                FragmentPage.timoSetSaveTrfc.start(activity, bundle);
                break;
            case teemoNews:
                Navigator.openTeemoNews(activity, member);
                break;
            case smsboxinfo:
                Navigator.openMsgBox(activity, member);
                break;
            case cloudAlbum:
                Navigator.openCloudAlbum(activity, member);
                break;
            case interceptCalls:
                Navigator.openInterceptCall(activity, member.user_id, item.getSwitchState());
                break;
            case interceptMessage:
                Navigator.openInterceptMessage(activity, member.user_id, item.getSwitchState());
                break;
            case friend:
                Navigator.openFriendList(activity, member.user_id);
                break;
            case gameForE1:
                Navigator.openTimoControl(activity, member.user_id, item.getSwitchState());
                break;
            // Every current constant has a case, so no current function reaches this branch.
            default:
                break;
        }
    }
}
