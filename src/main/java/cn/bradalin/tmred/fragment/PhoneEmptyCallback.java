/*
 * ResultCallback that ignores both success and failure, for requests whose outcome the phone
 * fragment does not need to handle.
 */
package cn.bradalin.tmred.fragment;

import cn.bradalin.tmred.dataManager.ResultCallback;

class PhoneEmptyCallback implements ResultCallback {
    private final PhoneFragment fragment;

        PhoneEmptyCallback(PhoneFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onSuccess(Object... results) {

        }

        @Override
        public void onFailure(Object... results) {

        }
    }
