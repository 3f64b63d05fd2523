/*
 * Opens a follow-up screen when a dynamic entry in the health list is tapped. The tapped row maps
 * to an entry in the current user's dynamic list. That entry is marked read and the profile map is
 * saved through UserDataCache. Only then does the entry's type pick the target activity and its
 * extras. Types with empty branches, and any type not listed, only receive the read mark.
 */
package cn.bradalin.tmred.activity;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;

import cn.bradalin.tmred.bean.DynamicBean;
import cn.bradalin.tmred.bean.ProfileBean;
import cn.bradalin.tmred.dataManager.UserDataCache;

class HealthItemClickListener implements AdapterView.OnItemClickListener {
    final HealthActivity activity;

    HealthItemClickListener(HealthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The first two rows are not dynamic entries, so taps on them are ignored; position 2 maps
        // to dynamic index 0 and position 5 to index 3.
        if (position <= 1) {
            return;
        }
        int newPos = position - 2;
        // Every link of the chain is checked and the index is bounded by the list size, so a tap
        // past the end, or a missing profile or list, does nothing.
        if (activity.profiles != null && activity.profiles.get(activity.userId) != null &&
                activity.profiles.get(activity.userId).dynamic!=null &&
                activity.profiles.get(activity.userId).dynamic.size() > newPos) {
            DynamicBean dynamic = activity.profiles.get(activity.userId).dynamic.get(newPos);
            Intent intent=new Intent();
            // The read flag is set and the whole profile map is saved before dispatch, so it is
            // stored even for types that open nothing.
            activity.profiles.get(activity.userId).dynamic.get(newPos).read=1;
            UserDataCache.saveProfileMap(activity.profiles);
            if (dynamic.type.equals("rank")) {
                intent.setClass(activity, HealthDetailActivity.class);
                intent.putExtra("UserId", activity.userId);
                // Rank and sport entries open the same detail screen and differ only in the
                // ShowType extra, taken from initialIndex or selectedIndex.
                intent.putExtra("ShowType", activity.initialIndex);
                activity.startActivity(intent);
            } else if (dynamic.type.equals("sport")) {
                intent.setClass(activity, HealthDetailActivity.class);
                intent.putExtra("UserId", activity.userId);
                intent.putExtra("ShowType", activity.selectedIndex);
                activity.startActivity(intent);
            } else if (dynamic.type.equals("measure")) {
                intent.setClass(activity, HealthSetActivity.class);
                intent.putExtra("UserId", activity.userId);
                activity.startActivity(intent);
            } else if (dynamic.type.equals("medal")) {
                intent.setClass(activity, HealthMedalActivity.class);
                intent.putExtra("UserId", activity.userId);
                intent.putExtra("medalId", dynamic.id);
                activity.startActivity(intent);
            } else if (dynamic.type.equals("link")) {

            } else if (dynamic.type.equals("report")) {
                intent.setClass(activity, HealthReportActivity.class);
                intent.putExtra("UserId", activity.userId);
                intent.putExtra("height",activity.profiles.get(activity.userId).height);
                intent.putExtra("From","FromInitSet");
                activity.startActivity(intent);
            } else if (dynamic.type.equals("sport-share")) {

            } else if (dynamic.type.equals("rank-share")) {

            } else if (dynamic.type.equals("medal-share")) {

            } else if (dynamic.type.equals("sport-manage")) {
                intent.setClass(activity, HealthSpaceActivity.class);
                intent.putExtra("ProfileBean",(Parcelable) activity.profiles.get(activity.userId));
                activity.startActivity(intent);
            }
        }

    }
}
