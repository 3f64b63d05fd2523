/*
 * Text watcher for the custom role name field. It enables the save button only while the name is
 * not blank and hides the error view on every edit.
 */
package cn.bradalin.tmred.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import cn.bradalin.tmred.utils.Utils;

class PhoneT2RoleNameWatcher implements TextWatcher {
        private final PhoneT2RoleCustomFrament fragment;

        PhoneT2RoleNameWatcher(PhoneT2RoleCustomFrament fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String role = this.fragment.roleNameEdit.getText().toString();
            if (Utils.isBlank(role)) {
                this.fragment.saveButton.setEnabled(false);
            } else {
                this.fragment.saveButton.setEnabled(true);
            }
            // INVISIBLE rather than GONE, so the error view keeps its space and the layout does
            // not shift while the user types.
            this.fragment.errorView.setVisibility(View.INVISIBLE);
        }
    }
