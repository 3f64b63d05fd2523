/*
 * Text watcher for the role name field. It enables the save button only while the name is not
 * blank and hides the error text after every edit.
 */
package cn.bradalin.tmred.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import cn.bradalin.tmred.utils.Utils;

class RoleCustemNameWatcher implements TextWatcher {
        private final RoleCustemFragment fragment;

        RoleCustemNameWatcher(RoleCustemFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String role = this.fragment.roleEdit.getText().toString();
            if (Utils.isBlank(role)) {

                this.fragment.saveBtn.setEnabled(false);
            } else {
                this.fragment.saveBtn.setEnabled(true);
            }
            // INVISIBLE rather than GONE, so the error text keeps its space and the layout does
            // not jump while typing.
            this.fragment.errorTv.setVisibility(View.INVISIBLE);
        }
    }
