/*
 * Handles the avatar upload reply for RoleCustemFragment. It stores the returned path in
 * pendingUrl and its full avatar URL in defaultPortraitUrl, with progress updates 0 before and 1
 * after the work.
 */
package cn.bradalin.tmred.fragment;

import cn.bradalin.tmred.dataManager.ResultCallback;
import cn.bradalin.tmred.utils.MemberDeviceUtils;

import org.json.JSONObject;

class RoleDataCallback implements ResultCallback {
        private final RoleCustemFragment fragment;

        RoleDataCallback(RoleCustemFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onSuccess(Object... results) {
            this.fragment.updateProgress(0);
            try {
                JSONObject json = (JSONObject) results[0];
                fragment.pendingUrl = json.getString("data");
                fragment.defaultPortraitUrl = MemberDeviceUtils
                        .getAvatarUrl(fragment.pendingUrl);
                if (fragment.defaultPortraitUrl != null && !"".equals(fragment.defaultPortraitUrl)) {
                }
                this.fragment.updateProgress(1);
            } catch (Exception e) {
                // Progress 1 is sent on a bad reply as well, so the progress state ends the same
                // way whether parsing worked or not.
                this.fragment.updateProgress(1);
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(Object... results) {
            this.fragment.updateProgress(1);
        }
    }
