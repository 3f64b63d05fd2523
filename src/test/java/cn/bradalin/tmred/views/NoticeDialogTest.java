/*
 * Shows a notice dialog on a Robolectric activity after giving it a message, then checks that the
 * view with id content displays that exact text.
 */
package cn.bradalin.tmred.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.dialog.NoticeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The one-button notice dialog shows the message it was given.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NoticeDialogTest {

    @Test
    public void theNoticeShowsItsMessage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NoticeDialog dialog = new NoticeDialog(activity);
        // The assertion below compares against this same literal, so the two strings must change
        // together.
        dialog.setMessage("Your account was signed in on another phone.");
        dialog.show();
        // Looked up after show(), so the check covers the view as it stands in the displayed
        // dialog.
        TextView content = dialog.findViewById(R.id.content);
        assertEquals("Your account was signed in on another phone.", content.getText().toString());
    }
}
