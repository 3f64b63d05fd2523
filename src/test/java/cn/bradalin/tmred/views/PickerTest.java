/*
 * Each test opens a picker on a plain activity through TimePickerHelper and finds the shown dialog
 * with ShadowDialog.getLatestDialog. It then works the widget and the positive button, idles the
 * main looper so posted callbacks arrive, and checks the field and the recorded calls. Callbacks
 * append to the shared calls list in the order they fire, which is what the string assertions
 * compare.
 */
package cn.bradalin.tmred.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.TextView;

import cn.bradalin.tmred.widget.DatePickerView;
import cn.bradalin.tmred.widget.PickerDialog;
import cn.bradalin.tmred.widget.TimePickerHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The setting screens' pickers: a date picker opens at the date in its field, writes the picked
 * date back as yyyy-MM-dd and never offers a future birthday; the picked value reaches the
 * screen's listener under whichever callback name the screen implements.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PickerTest {

    private Activity activity;
    /**
     * JUnit creates a new instance for each test, so every test starts with an empty list.
     */
    private final List<String> calls = new ArrayList<String>();

    @Before
    public void setUp() {
        // setup takes the activity through to resumed, so dialogs can be shown on it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void birthdayPickerStartsAtTheFieldAndWritesThePickBack() {
        TextView field = new TextView(activity);
        // The field's text is what the picker reads as its start date.
        field.setText("2015-03-07");
        TimePickerHelper.showDatePicker(activity, field, false, new DatePickerView.DatePickerListener() {
            @Override
            public void onDateSelected(String date) {
                calls.add("date " + date);
            }

            @Override
            public void onConfirm(int year, int month, int day) {
                calls.add("confirm " + year + "/" + month + "/" + day);
            }
        });
        // The cast expects the last dialog shown to be the date picker just opened.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        DatePicker picker = dialog.getDatePicker();
        assertEquals(2015, picker.getYear());
        // DatePicker months count from 0, so March in the field reads as 2.
        assertEquals(2, picker.getMonth());
        assertEquals(7, picker.getDayOfMonth());

        // updateDate also takes a zero-based month: 11 is December.
        picker.updateDate(2016, 11, 25);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idled after the click so any callback posted to the main looper arrives before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        // The month written back is one-based again: 11 from the picker shows as 12.
        assertEquals("2016-12-25", field.getText().toString());
        // onConfirm fires before onDateSelected and also gets the one-based month, 12.
        assertEquals("[confirm 2016/12/25, date 2016-12-25]", calls.toString());
    }

    @Test
    public void aFutureOrUnreadableBirthdayOpensAtToday() {
        Calendar today = Calendar.getInstance();
        // A year far ahead, a day February never has, and text that is not a date all take the
        // same fallback.
        for (String text : new String[]{"2999-01-01", "2015-02-30", "soon"}) {
            TextView field = new TextView(activity);
            field.setText(text);
            // The listener overrides nothing, which compiles only because
            // TimePickerHelper.DatePickerListener leaves nothing abstract; this test checks the
            // start date, not callbacks.
            TimePickerHelper.show(activity, field, false, new TimePickerHelper.DatePickerListener() {
            });
            DatePicker picker = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
            // The input text is the assertion message, so a failure names the input that opened at
            // the wrong date.
            assertEquals(text, today.get(Calendar.YEAR), picker.getYear());
            assertEquals(text, today.get(Calendar.MONTH), picker.getMonth());
            assertEquals(text, today.get(Calendar.DAY_OF_MONTH), picker.getDayOfMonth());
        }
    }

    @Test
    public void pickedTimeReachesEitherCallbackName() {
        TextView field = new TextView(activity);
        // A screen that implements onTimeSelected (the power-on time screen).
        TimePickerHelper.showTimePicker(activity, field, true, true, 7, 30, new TimePickerHelper.DatePickerListener() {
            @Override
            public void onTimeSelected(int hour, int minute) {
                calls.add("selected " + hour + ":" + minute);
            }
        });
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A screen that implements onTimePicked (the schedule screens).
        TimePickerHelper.showTimePicker(activity, field, true, true, 21, 5, new PickerDialog.DatePickerListener() {
            @Override
            public void onTimePicked(int hour, int minute) {
                calls.add("picked " + hour + ":" + minute);
            }
        });
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Minutes are appended as a plain int, so 5 shows as 21:5; the order shows the first
        // dialog's callback arrived before the second.
        assertEquals("[selected 7:30, picked 21:5]", calls.toString());
    }
}
