/*
 * Confirm callback for the control toggle's dialog: confirming resumes downloading and checks the
 * toggle, while cancelling unchecks it, so the toggle follows the dialog's outcome.
 */
package cn.bradalin.tmred.fragment;

import cn.bradalin.tmred.dialog.DialogUtils;

class CheckAllCallback implements DialogUtils.ConfirmCallback {
    final DownLoadFragment downLoadFragment;

    CheckAllCallback(DownLoadFragment fragment) {
        super();
        this.downLoadFragment = fragment;
    }
    
    @Override
    public void onConfirm() {
        this.downLoadFragment.resumeDownload();
        this.downLoadFragment.controlToggle.setChecked(true);
    }
    
    @Override
    public void onCancel() {
        this.downLoadFragment.controlToggle.setChecked(false);
    }
}
