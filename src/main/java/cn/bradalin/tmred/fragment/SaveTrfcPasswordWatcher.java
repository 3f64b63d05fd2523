/*
 * Keeps the password clear button and the save button in step with the Wi-Fi password being typed.
 * For a non-blank password, authModes[1] enables save. Other non-blank modes except authModes[0]
 * enable save at 8 or more characters and disable it below that. A visible but blank name field
 * then forces save off.
 */
package cn.bradalin.tmred.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import cn.bradalin.tmred.utils.Utils;

import org.apache.commons.lang.StringUtils;

class SaveTrfcPasswordWatcher implements TextWatcher {

    final TimoSetSaveTrfcAddOrEditFragment fragment;

    SaveTrfcPasswordWatcher(TimoSetSaveTrfcAddOrEditFragment fragment) {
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
            // A whitespace-only password hides the clear button but leaves save unchanged.
            if(StringUtils.isBlank(fragment.pwdEdit.getText().toString())){
                fragment.clearPwdButton.setVisibility(View.GONE);
            }else{
                fragment.clearPwdButton.setVisibility(View.VISIBLE);
                // For a blank mode or authModes[0], the password does not affect save here; only
                // the name check below can disable it.
                if(!Utils.isBlank(fragment.wifiInfo.getAnthMode()) && !fragment.wifiInfo.getAnthMode().equals(TimoSetSaveTrfcAddOrEditFragment.authModes[0])){
                    if(fragment.wifiInfo.getAnthMode().equals(TimoSetSaveTrfcAddOrEditFragment.authModes[1])){
                        fragment.saveButton.setEnabled(true);
                    }else{
                        // Example: for a mode other than authModes[0] and [1], "abc12345" (8
                        // characters) enables save and "abc1234" (7) disables it.
                        if (s.length() >= 8) {
                            fragment.saveButton.setEnabled(true);
                        }else if(s.length() < 8){
                            fragment.saveButton.setEnabled(false);
                        }
                    }
                }
                // Runs after the mode checks, so a blank visible name overrides a password that
                // would otherwise be accepted.
                if(fragment.nameLayout.getVisibility() == View.VISIBLE)
                    if(Utils.isBlank(fragment.nameEdit.getText().toString()))
                        fragment.saveButton.setEnabled(false);
            }
        } else {
            fragment.clearPwdButton.setVisibility(View.GONE);
            fragment.saveButton.setEnabled(false);
        }
    }
}
