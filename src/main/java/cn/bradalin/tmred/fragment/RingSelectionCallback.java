/*
 * Completes the custom role screen once the ring is saved. It builds a level-3 RingBean from the
 * id in the first result, the role name and a photo. It returns the bean as the activity result
 * and closes the activity.
 */
package cn.bradalin.tmred.fragment;

import android.app.Activity;
import android.content.Intent;

import cn.bradalin.tmred.bean.RingBean;
import cn.bradalin.tmred.dataManager.ResultCallback;
import cn.bradalin.tmred.utils.Utils;

import java.util.List;

class RingSelectionCallback implements ResultCallback {
        private final PhoneT2RoleCustomFrament fragment;

        RingSelectionCallback(PhoneT2RoleCustomFrament fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onSuccess(Object... results) {
            Intent intent = new Intent();
            RingBean ringBean = new RingBean();
            ringBean.role_name = this.fragment.roleName;
            ringBean.id = (Long) results[0];
            // A non-zero portraitId uses the fragment's own photo; otherwise the photo and
            // portrait id come from the first existing level-3 ring, and stay unset when there is
            // none.
            if (this.fragment.portraitId != 0) {
                ringBean.photo = this.fragment.photoUrl;
                ringBean.portrait_id = fragment.portraitId;
            } else {
                List<RingBean> list = Utils.filterRingsByLevel(this.fragment.userInfo2.getRings(), 3);
                if (list != null && list.size() > 0) {
                    ringBean.photo = list.get(0).photo;
                    ringBean.portrait_id = list.get(0).portrait_id;
                }
            }
            ringBean.level = 3;
            intent.putExtra("RingBean", ringBean);
            this.fragment.activity.setResult(Activity.RESULT_OK, intent);
            this.fragment.activity.finish();
        }

        @Override
        public void onFailure(Object... results) {

        }
    }
