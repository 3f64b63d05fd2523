/*
 * Picker listener for SetBabyDataActivity that ignores both the text input and the picked time.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.widget.PickerDialog;

class EmptyTimeListener implements PickerDialog.DatePickerListener {
    final SetBabyDataActivity activity;

    EmptyTimeListener(SetBabyDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextInput(String s) {
    }

    @Override
    public void onTimePicked(int hour, int minute) {
    }
}
