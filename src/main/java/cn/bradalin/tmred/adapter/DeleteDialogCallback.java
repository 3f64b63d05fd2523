/*
 * Carries out a confirmed album deletion: it removes the row at the listener's stored position
 * through the adapter, then tells the adapter's listener; cancelling does nothing.
 */
package cn.bradalin.tmred.adapter;

import cn.bradalin.tmred.dialog.DialogUtils;

class DeleteDialogCallback implements DialogUtils.ConfirmCallback {
    final DeleteClickListener parent;

    DeleteDialogCallback(DeleteClickListener deleteClickListener) {
        this.parent = deleteClickListener;
    }

    @Override
    public void onConfirm() {
        this.parent.adapter.deleteAlbum(parent.position);
        this.parent.adapter.listener.onDeleted();
    }

    @Override
    public void onCancel() {

    }
}
