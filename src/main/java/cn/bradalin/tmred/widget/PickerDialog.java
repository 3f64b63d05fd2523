/*
 * Wraps the platform time and date dialogs. The time dialog passes hour and minute straight to the
 * listener. The date dialog reads its start date from the field, writes the chosen date back as
 * text, and then reports it. The static helpers convert between that text and {year, month, day}
 * arrays with months counted from 1, while the platform dialogs count months from 0.
 */
package cn.bradalin.tmred.widget;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * Builds the picker dialogs that {@link TimePickerHelper} shows, and holds their date rules.
 */
public class PickerDialog {

    /**
     * Adds nothing to the helper's listener, so any OnTimePickedListener can be passed.
     */
    public interface DatePickerListener extends TimePickerHelper.DatePickerListener {
    }

    static Dialog createTimePicker(Context context, boolean is24Hour, boolean cancelable,
            int hour, int minute, final TimePickerHelper.OnTimePickedListener listener) {
        // hourOfDay is always 0 to 23, whether or not the dialog shows 24 hours.
        TimePickerDialog dialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {
                if (listener != null) {
                    listener.onTimePicked(hourOfDay, minuteOfHour);
                }
            }
        }, hour, minute, is24Hour);
        dialog.setCancelable(cancelable);
        return dialog;
    }

    static Dialog createDatePicker(Context context, final TextView field, boolean allowFuture,
            final TimePickerHelper.OnTimePickedListener listener) {
        Calendar today = Calendar.getInstance();
        // A missing field, an empty one or one that cannot be read opens at today.
        int[] start = startDate(field == null ? null : field.getText().toString(), today, allowFuture);
        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The dialog counts months from 0, and adding 1 gives the month that the text and
                // the listener use. The field is written before the listener runs, and onConfirm
                // comes before onDateSelected.
                String date = formatDate(year, monthOfYear + 1, dayOfMonth);
                if (field != null) {
                    field.setText(date);
                }
                if (listener != null) {
                    listener.onConfirm(year, monthOfYear + 1, dayOfMonth);
                    listener.onDateSelected(date);
                }
            }
        }, start[0], start[1] - 1, start[2]);
        if (!allowFuture) {
            // The limit is the current moment, so today can still be picked and later days cannot.
            dialog.getDatePicker().setMaxDate(today.getTimeInMillis());
        }
        return dialog;
    }

    /** "yyyy-MM-dd", month counted from 1. */
    static String formatDate(int year, int month, int day) {
        // Locale.US keeps the digits ASCII: year 987, month 3, day 7 gives 0987-03-07.
        return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
    }

    /**
     * The date a picker opens at: the field's "yyyy-MM-dd" date when it holds one, else today.
     * Without future dates a later date opens at today. Returns {year, month from 1, day}.
     */
    static int[] startDate(String text, Calendar today, boolean allowFuture) {
        // Calendar.MONTH counts from 0, hence the +1.
        int[] todayDate = {today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1,
                today.get(Calendar.DAY_OF_MONTH)};
        int[] date = parseDate(text);
        if (date == null) {
            return todayDate;
        }
        if (!allowFuture && compare(date, todayDate) > 0) {
            return todayDate;
        }
        return date;
    }

    /** {year, month, day} of a "yyyy-MM-dd" date, or null when the text is no valid date. */
    static int[] parseDate(String text) {
        if (text == null) {
            return null;
        }
        // Anything but three parts gives null, and so does a leading minus sign, because it adds a
        // fourth part. Parts need no zero padding, so 1-2-3 reads as {1, 2, 3}.
        String[] parts = text.trim().split("-");
        if (parts.length != 3) {
            return null;
        }
        try {
            int year = Integer.parseInt(parts[0]);
            int month = Integer.parseInt(parts[1]);
            int day = Integer.parseInt(parts[2]);
            Calendar calendar = Calendar.getInstance();
            // The calendar is non-lenient and cleared of other fields, so getTimeInMillis throws
            // for a month 13 or a day 30 in month 2 instead of rolling over.
            calendar.setLenient(false);
            calendar.clear();
            calendar.set(year, month - 1, day);
            calendar.getTimeInMillis();
            return new int[]{year, month, day};
        } catch (RuntimeException e) {
            // Both the NumberFormatException from parseInt and the calendar's
            // IllegalArgumentException end here.
            return null;
        }
    }

    /**
     * Orders {year, month, day} arrays field by field and returns -1, 0 or 1 at the first field
     * that differs.
     */
    private static int compare(int[] a, int[] b) {
        for (int i = 0; i < 3; i++) {
            if (a[i] != b[i]) {
                return a[i] < b[i] ? -1 : 1;
            }
        }
        return 0;
    }
}
