/*
 * Date-picker listener that saves the member on BabyDataActivity as soon as a date is picked;
 * option selections are ignored.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.widget.DatePickerView;

class BabyDataInputListener implements DatePickerView.DatePickerListener {
    final BabyDataActivity activity;

    BabyDataInputListener(BabyDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSelected(String year) {
        // The picked string is not handed to saveMember.
        this.activity.saveMember();
    }

    @Override
    public void onOptionSelected(int which, int btnId) {
    }
}
