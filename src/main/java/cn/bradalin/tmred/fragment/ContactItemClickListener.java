/*
 * Click handler for one choice in the phone fragment's contact dialog. It appends the chosen value
 * to the contact's ext list, opens an edit screen and closes the dialog. If the watch owner has an
 * E1 or M2 device, the screen is ParentsInfoActivity with FromWhere 2. Otherwise it is
 * PhoneT2AddorEditContactActivity, which gets the contact's index and the whole contact list.
 */
package cn.bradalin.tmred.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import cn.bradalin.tmred.activity.ParentsInfoActivity;
import cn.bradalin.tmred.activity.PhoneT2AddorEditContactActivity;
import cn.bradalin.tmred.bean.ContactBean;
import cn.bradalin.tmred.utils.MemberDeviceUtils;

import java.util.ArrayList;

class ContactItemClickListener implements View.OnClickListener {
        private final PhoneFragment fragment;
        private final ContactBean bean;
        private final String value;
        private final ArrayList contactList;
        private final android.app.AlertDialog showDialog;

        ContactItemClickListener(PhoneFragment fragment, ContactBean bean, String value, ArrayList contactList, android.app.AlertDialog showDialog) {
            this.fragment = fragment;
            this.bean = bean;
            this.value = value;
            this.contactList = contactList;
            this.showDialog = showDialog;
        }

        @Override
        public void onClick(View v) {
            // The bean is changed in place before it goes into the intent, so the caller's
            // ContactBean also keeps the value, and each click adds it again.
            bean.ext.add(this.value);
            Intent phoneDetailIntent = new Intent();
            phoneDetailIntent.putExtra("timoId", this.fragment.userId);
            phoneDetailIntent.putExtra("ContactBean", bean);
            if (MemberDeviceUtils.hasE1OrM2DeviceOwnedBy(this.fragment.userId)) {
                phoneDetailIntent.putExtra("FromWhere", 2);
                phoneDetailIntent.setClass(this.fragment.getActivity(), ParentsInfoActivity.class);
            } else {
                phoneDetailIntent.putExtra("idx", bean.idx);
                phoneDetailIntent.putExtra("contactList", this.contactList);
                phoneDetailIntent.setClass(this.fragment.getActivity(), PhoneT2AddorEditContactActivity.class);
            }
            this.fragment.startActivity(phoneDetailIntent);
            // Dismiss rather than cancel, so the dialog's cancel listener does not run.
            showDialog.dismiss();
        }
    }
