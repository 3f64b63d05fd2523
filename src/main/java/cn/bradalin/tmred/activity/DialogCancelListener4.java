package cn.bradalin.tmred.activity;

import android.app.Dialog;
import android.view.View;

class DialogCancelListener4 implements View.OnClickListener {

    final RelationShipActivity activity;
    final Dialog dialog;

    DialogCancelListener4(RelationShipActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // cancel() rather than dismiss(), so any cancel listener on the dialog also fires.
        this.dialog.cancel();
    }
}
