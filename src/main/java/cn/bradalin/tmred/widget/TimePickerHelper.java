/*
 * Thin static entry points over the dialogs built in PickerDialog. One listener interface serves
 * both the time and the date callbacks through chains of default methods.
 */
package cn.bradalin.tmred.widget;

import android.app.Activity;
import android.widget.TextView;

/**
 * Shows the time and date pickers of the setting screens and hands the picked value to the
 * screen's listener.
 */
public class TimePickerHelper {

    /**
     * The picker callbacks. The screens name them differently; each default hands on to the next
     * name, so whichever one a screen implements is called.
     */
    public interface OnTimePickedListener {
        /**
         * The time dialog calls this, and the default passes on to onTimeSelected, so a screen may
         * override either one.
         */
        default void onTimePicked(int hour, int minute) {
            onTimeSelected(hour, minute);
        }

        default void onTimeSelected(int hour, int minute) {
        }

        /** A picked date, month counted from 1. */
        default void onConfirm(int year, int month, int day) {
        }

        /** A picked date as written into the field, "yyyy-MM-dd". */
        default void onDateSelected(String date) {
            // Date text runs through onDateSelected, onPicked, onTextInput and onMessage.
            // Overriding any step stops the chain there unless the override calls on.
            onPicked(date);
        }

        default void onPicked(String value) {
            onTextInput(value);
        }

        default void onTextInput(String text) {
            onMessage(text);
        }

        default void onMessage(String message) {
        }
    }

    /**
     * Adds nothing; the PickerDialog and DatePickerView listeners extend it so screens can use
     * their own names.
     */
    public interface DatePickerListener extends OnTimePickedListener {
    }

    /**
     * Shows a time picker starting at hour:minute; the picked time goes to the listener, which
     * decides whether to take it and writes the field itself.
     *
     * @param anchor     the field the time is for
     * @param is24Hour   whether the picker counts hours 0 to 23
     * @param cancelable whether back or a tap outside closes the picker without a value
     */
    public static void showTimePicker(Activity activity, TextView anchor, boolean is24Hour,
            boolean cancelable, int hour, int minute, OnTimePickedListener listener) {
        // The dialog is shown and no handle to it is kept, so only its own buttons, or back and an
        // outside tap when cancelable, close it.
        PickerDialog.createTimePicker(activity, is24Hour, cancelable, hour, minute, listener).show();
    }

    /**
     * Shows a date picker starting at the date written in the field (today if none); the picked
     * date is written into the field as "yyyy-MM-dd", then handed to the listener.
     *
     * @param allowFuture whether dates after today may be picked (a birthday may not)
     */
    public static void showDatePicker(Activity activity, TextView field, boolean allowFuture,
            OnTimePickedListener listener) {
        PickerDialog.createDatePicker(activity, field, allowFuture, listener).show();
    }

    /**
     * Same as showDatePicker.
     */
    public static void show(Activity activity, TextView field, boolean allowFuture,
            OnTimePickedListener listener) {
        showDatePicker(activity, field, allowFuture, listener);
    }
}
