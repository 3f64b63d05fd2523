/*
 * Runnable posted for the role screen: type 0 applies the pending crop intent as the new avatar,
 * and any other type hides the upload progress view.
 */
package cn.bradalin.tmred.fragment;

import android.view.View;

class RoleDisplayRunnable implements Runnable {
        private final RoleCustemFragment fragment;
        private final int type;

        RoleDisplayRunnable(RoleCustemFragment fragment, int type) {
            this.fragment = fragment;
            this.type = type;
        }

        @Override
        public void run() {
            if (type == 0) {
                this.fragment.setCroppedAvatar(this.fragment.pendingIntent);
            } else {
                this.fragment.uploadProgress.setVisibility(View.INVISIBLE);
            }
        }
    }
