package cn.bradalin.tmred.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.activity.FeedBackActivity;
import cn.bradalin.tmred.activity.FeedBackDetailActivity;
import cn.bradalin.tmred.activity.HomeActivity;
import cn.bradalin.tmred.activity.PhotoChooseActivity;
import cn.bradalin.tmred.database.FeedBackDao;
import cn.bradalin.tmred.tcp.TCPService;
import cn.bradalin.tmred.testing.AppRunner;
import cn.bradalin.tmred.testing.StandInApplication;
import cn.bradalin.tmred.testing.TestFamily;
import cn.bradalin.tmred.testing.TestServer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

import stubserver.SocialHandlers;
import stubserver.StubServer;

/**
 * Feedback: on the helper screen the parent sends a text and a picture chosen from the phone
 * (uploaded, then both go over the push connection and are acknowledged), and the helper's reply
 * pushed by the service shows in the feedback chat; the chat's detail screen clears its history.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class FeedbackJobTest {
    private ServiceController<TCPService> tcp;

    @After
    public void stopPushService() {
        stop(tcp);
    }

    /** The host stops the service it started (StandInApplication ends its connection with the app). */
    static void stop(ServiceController<TCPService> tcp) {
        if (tcp != null) {
            tcp.destroy();
        }
    }

    @Test
    public void sendTextAndPhotoThenSeeTheReply() throws Exception {
        TestFamily family = TestFamily.signIn();
        StubServer server = TestServer.current();
        String parentId = family.parent.get("user_id").getAsString();
        tcp = connectPushService(parentId);

        FeedBackActivity feedback = AppRunner.launch(FeedBackActivity.class, new Intent().putExtra("FromWhere", 1));
        EditText input = feedback.findViewById(R.id.et_sendmessage);
        input.setText("The strap broke");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertTrue(AppRunner.runUntil(() -> sent("text") != null, 10000));
        assertEquals("The strap broke", sent("text").get("content").getAsString());
        assertEquals(parentId, sent("text").get("user_id").getAsString());

        feedback.findViewById(R.id.btn_pic).performClick();
        ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.layout1).performClick();
        Intent picker = shadowOf(feedback).getNextStartedActivity();
        assertEquals(PhotoChooseActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(3, picker.getIntExtra("JumpType", 0));
        String photo = TimelineJobTest.picture("strap.jpg").getPath();
        shadowOf(feedback).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("ImageList", photo));
        assertTrue(AppRunner.runUntil(() -> sent("image") != null, 15000));
        JsonObject urls = JsonParser.parseString(sent("image").get("img_url").getAsString()).getAsJsonObject();
        assertTrue(urls.get("large").getAsString().contains("/social/photo/get.do?id="));

        ListView list = feedback.findViewById(R.id.listview);
        int before = list.getAdapter().getCount();
        assertTrue(SocialHandlers.reply(server, parentId, "A new strap is on its way") > 0);
        assertTrue(AppRunner.runUntil(() -> list.getAdapter().getCount() == before + 1, 10000));
        assertNotNull(TimelineJobTest.reveal(list, "A new strap is on its way"));

        // the chat's detail screen clears the history; back on the chat the list is empty
        feedback.findViewById(R.id.activity_base_title_right_iv).performClick();
        Intent details = shadowOf(feedback).getNextStartedActivity();
        FeedBackDetailActivity detail = AppRunner.launch(FeedBackDetailActivity.class, details);
        detail.findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.btn_ok).performClick();
        detail.findViewById(R.id.activity_base_title_left_iv).performClick();
        assertTrue(detail.isFinishing());
        shadowOf(feedback).receiveResult(details, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals(0, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertTrue(FeedBackDao.getInstance(feedback).queryByUserId(parentId).isEmpty());
    }

    /** The camera is handed a place to write the photo that it may open (a content address). */
    @Test
    public void theCameraIsGivenAPlaceItMayWriteTo() throws Exception {
        TestFamily.signIn();
        FeedBackActivity feedback = AppRunner.launch(FeedBackActivity.class, new Intent().putExtra("FromWhere", 1));
        // As on a phone, the app's own external folder (Android/data/<package>) lies in the external storage;
        // the file provider's folders, kept from the first test of the run, are read again.
        ShadowEnvironment.setExternalStorageDirectory(feedback.getExternalFilesDir(null).getParentFile().getParentFile().getParentFile().toPath());
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        feedback.findViewById(R.id.btn_pic).performClick();
        ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.layout2).performClick();
        Uri output = shadowOf(feedback).getNextStartedActivity().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
    }

    private static JsonObject sent(String contentType) {
        for (JsonObject message : SocialHandlers.feedback(TestServer.current()).values()) {
            if (contentType.equals(message.get("content_type").getAsString())) {
                return message;
            }
        }
        return null;
    }

    /** The home screen binds the push service; the host creates it and answers the bind, as the system does. */
    static ServiceController<TCPService> connectPushService(String parentId) {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<TCPService> tcp = Robolectric.buildService(TCPService.class).create();
        Intent bind = new Intent(app, TCPService.class);
        IBinder binder = tcp.get().onBind(bind);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), binder);
        AppRunner.launch(HomeActivity.class, new Intent());
        assertTrue(AppRunner.runUntil(() -> ((TCPService.TcpBinder) binder).isConnected(), 15000));
        assertTrue(AppRunner.runUntil(() -> TestServer.current().push(parentId, 1, (JsonObject) null) > 0, 30000));
        return tcp;
    }
}
