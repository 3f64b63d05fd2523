/*
 * Only holds a listener type that adds an optional option-button callback to the picker callbacks,
 * and the private constructor means the class is never instantiated.
 */
package cn.bradalin.tmred.widget;

/**
 * Home of the date picker's callback as the profile screens name it; the picker itself is shown
 * by {@link TimePickerHelper#showDatePicker}.
 */
public final class DatePickerView {

    public interface DatePickerListener extends TimePickerHelper.DatePickerListener {
        /** An option button of the picker (which option, which button). */
        default void onOptionSelected(int which, int buttonId) {
        }
    }

    private DatePickerView() {
    }
}
