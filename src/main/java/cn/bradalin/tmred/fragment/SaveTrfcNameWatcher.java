/*
 * Keeps the name field's clear button and the save button in step with the Wi-Fi name being typed.
 * Save is enabled when the name is not blank and the password suits the entry's auth mode. A blank
 * mode or authModes[0] needs no password, authModes[1] needs any non-blank one, and every other
 * mode needs at least 8 characters. A password that falls short leaves save as it was.
 */
package cn.bradalin.tmred.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import cn.bradalin.tmred.utils.Utils;

import org.apache.commons.lang.StringUtils;

class SaveTrfcNameWatcher implements TextWatcher {

    final TimoSetSaveTrfcAddOrEditFragment fragment;

    SaveTrfcNameWatcher(TimoSetSaveTrfcAddOrEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s != null && s.length() > 0) {
            // A whitespace-only name such as "  " has a length above 0 but counts as blank, so it
            // hides the clear button and disables save, the same as an empty name.
            if(StringUtils.isBlank(fragment.nameEdit.getText().toString())){
                fragment.clearNameButton.setVisibility(View.GONE);
                fragment.saveButton.setEnabled(false);
            }else{
                fragment.clearNameButton.setVisibility(View.VISIBLE);
                if(!Utils.isBlank(fragment.wifiInfo.getAnthMode()) && !fragment.wifiInfo.getAnthMode().equals(TimoSetSaveTrfcAddOrEditFragment.authModes[0])){
                    if(fragment.wifiInfo.getAnthMode().equals(TimoSetSaveTrfcAddOrEditFragment.authModes[1])){
                        if(!Utils.isBlank(fragment.pwdEdit.getText().toString()))
                            fragment.saveButton.setEnabled(true);
                    }else{
                        // Example: a 7-character password leaves save unchanged, while 8 or more
                        // characters enables it.
                        if(!Utils.isBlank(fragment.pwdEdit.getText().toString()) && fragment.pwdEdit.getText().toString().length() >= 8)
                            fragment.saveButton.setEnabled(true);
                    }
                }else{
                    fragment.saveButton.setEnabled(true);
                }
            }
        } else {
            fragment.clearNameButton.setVisibility(View.GONE);
            fragment.saveButton.setEnabled(false);
        }
    }
}
