/*
 * When deletion of a saved Wi-Fi entry is confirmed, it asks WifiDataManager to remove that entry
 * for the fragment's user, using a SaveCallback tagged as a delete. It then marks the entry as
 * being deleted and closes the fragment.
 */
package cn.bradalin.tmred.fragment;

import cn.bradalin.tmred.dataManager.WifiDataManager;
import cn.bradalin.tmred.dialog.DialogUtils;
import cn.bradalin.tmred.utils.Utils;

class SaveTrfcDeleteConfirmListener implements DialogUtils.ConfirmCallback {

    final TimoSetSaveTrfcAddOrEditFragment fragment;

    SaveTrfcDeleteConfirmListener(TimoSetSaveTrfcAddOrEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm() {
        // With no entry or a blank SSID, confirming does nothing and the fragment stays open.
        if(fragment.wifiInfo != null && !Utils.isBlank(fragment.wifiInfo.getSsid())){
            WifiDataManager.removeWifi(fragment.userId, fragment.wifiInfo.getId(), fragment.wifiInfo.getSsid(),fragment.wifiInfo.getBssid(),
                    fragment.wifiInfo.getAnthMode(),fragment.wifiInfo.getType(), fragment.new SaveCallback(TimoSetSaveTrfcAddOrEditFragment.ActionType.del));
            fragment.wifiInfo.setDeling(true);
            fragment.closeFragment();
        }
    }

    @Override
    public void onCancel() {

    }
}
