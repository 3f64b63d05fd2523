/*
 * Robolectric tests drive the app's real screens against a stub server and a family signed in
 * before each test. Each test clicks views or feeds intents, then polls with AppRunner.runUntil
 * until the stub's tables, the local chat store or the shown rows reflect the result.
 * connectPushService must run before push-dependent steps: it registers the TCP service's binder
 * with the host before home binds it, then waits for the sign-in on that connection. Service
 * controllers made for binds are collected in services and destroyed after each test. Helpers find
 * session rows, unwrap list adapters, search view trees for text, and filter the messages the stub
 * recorded by sender and content type.
 */
package cn.bradalin.tmred.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.activity.ChatViewActivity;
import cn.bradalin.tmred.activity.MsgBoxActivity;
import cn.bradalin.tmred.activity.SessionActivity;
import cn.bradalin.tmred.activity.ShortCutActivity;
import cn.bradalin.tmred.bean.SessionBean;
import cn.bradalin.tmred.database.ChatMsgDao;
import cn.bradalin.tmred.tcp.TCPService;
import cn.bradalin.tmred.testing.AppRunner;
import cn.bradalin.tmred.testing.StandInApplication;
import cn.bradalin.tmred.testing.TestFamily;
import cn.bradalin.tmred.testing.TestServer;

import com.google.gson.JsonObject;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;

import stubserver.ChatHandlers;
import stubserver.StubServer;

/**
 * Chat jobs, each from a signed-in start against the server stand-in, through the
 * app's own screens: the push connection delivers a watch's message into the chat store and the
 * session list; messages go out from the chat screen; quick phrases; the message box; a push
 * notification opens the chat list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class ChatJobsTest {

    /**
     * The stub server for this test, whose tables (chat_groups, favors, shortcut_phrases and
     * others) the assertions read.
     */
    private StubServer server;
    private TestFamily family;
    /**
     * Controllers of services created by hostAnswersBind, destroyed in stopServices.
     */
    private final java.util.List<org.robolectric.android.controller.ServiceController<?>> services = new java.util.ArrayList<>();

    @Before
    public void signedIn() {
        // The device has a mounted card with free space (the app checks both before keeping chat
        // and voice files).
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // Registers 100000 blocks with 50000 free and 50000 available, so free-space checks pass.
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        server = TestServer.current();
        family = TestFamily.signIn();
    }

    /** The host stops what it started (StandInApplication ends the push connection with the app). */
    @org.junit.After
    public void stopServices() {
        // Destroying each service ends work it started, such as the TCP connection, before the
        // next test.
        for (org.robolectric.android.controller.ServiceController<?> controller : services) {
            controller.destroy();
        }
        // Drops the generated audio source so a later AudioRecord does not read this test's
        // samples.
        ShadowAudioRecord.clearSource();
        // Nor does the next app hold this one's emoticon package in memory.
        EmotionManager.getInstance().setEmotionPackage(null);
    }

    /** The TCP connection logs in and keeps alive, a message the watch says arrives, is stored and listed unread. */
    @Test
    public void watchMessageArrivesOverThePushConnection() {
        android.app.Activity home = connectPushService();
        // The parent is considered connected only after the stub has seen at least one ping on a
        // connection signed in as that parent.
        assertTrue(AppRunner.runUntil(() -> server.connections().stream()
                .anyMatch(connection -> parentId().equals(connection.userId()) && connection.pings.get() > 0), 15000));

        // Returns the id of the stored message, which is then polled for in the local chat store.
        String id = ChatHandlers.watchSays(server, watchId(), 2, "我到学校了", null, 0);

        assertTrue(AppRunner.runUntil(() -> ChatMsgDao.getInstance().exists(id), 10000));
        home.findViewById(R.id.timo_chat).performClick();
        SessionActivity sessions = (SessionActivity) nextScreen();
        ListView list = sessions.findViewById(R.id.listview);
        View row = rowOfChat(sessions, list, familyId());
        // The list shows the sender's name before the text.
        assertEquals(family.watch.get("name").getAsString() + ":我到学校了",
                ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        // The unread count is 1 because the chat has not been opened yet.
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_unread)).getText().toString());

        // The click uses the row built by getView and the adapter position of the family chat, as
        // a tap would.
        list.performItemClick(row, positionOfChat(list, familyId()), 0);
        ChatViewActivity chat = (ChatViewActivity) nextScreen();
        assertTrue(textShown(chat, "我到学校了"));
    }

    /** Text, emoticon and voice go to the watch and show as sent; an empty text is not sent. */
    @Test
    public void messagesGoOutFromTheChatScreen() throws Exception {
        connectPushService();
        ChatViewActivity chat = openFamilyChat();
        // Request count before sending, checked again after the voice message.
        int before = server.requests().size();

        EditText input = chat.findViewById(R.id.et_text);
        // Whitespace only: the send action must not produce any message from the parent.
        input.setText("   ");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // Lets any queued send run before asserting that none reached the stub.
        AppRunner.settle();
        assertEquals(0, sentBy(parentId()).size());

        input.setText("早点回家");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertTrue(AppRunner.runUntil(() -> sentText("早点回家") != null, 10000));
        // A successful send clears the input.
        assertEquals("", input.getText().toString());

        chat.findViewById(R.id.tb_expression).performClick();
        chat.findViewById(R.id.pager_expression).findViewById(R.id.iv_emotion_1).performClick();
        // Opening the emoticon panel and tapping the first emoticon yields a message the stub
        // records with content type 4.
        assertTrue(AppRunner.runUntil(() -> sentOfType(4) != null, 10000));

        // A real 40x30 PNG in the cache dir, so the picker result points at a readable file.
        java.io.File picture = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "park.png");
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        chat.findViewById(R.id.iv_image).performClick();
        // The layout2 option of the image dialog starts a picker for result; the next line
        // captures that request so it can be answered.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.layout2).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult picker = shadowOf(chat).getNextStartedActivityForResult();
        Intent picked = new Intent();
        java.util.ArrayList<String> paths = new java.util.ArrayList<>();
        paths.add(picture.getPath());
        // The picker answer carries the chosen paths as a string list under ImageList.
        picked.putStringArrayListExtra("ImageList", paths);
        shadowOf(chat).receiveResult(picker.intent, android.app.Activity.RESULT_OK, picked);
        assertTrue(AppRunner.runUntil(() -> sentOfType(3) != null, 15000));
        // The stub stores an uploaded image besides recording the type 3 message.
        assertFalse(server.store.table("chat_images").isEmpty());

        // Each read fills the buffer with a ramp of non-zero samples (0, 37, 74, and so on) and
        // sleeps 5 ms, so recording consumes real time.
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) {
                    data[offset + i] = (short) (i * 37);
                }
                SystemClock.sleep(5);
                return size;
            }
        });
        chat.findViewById(R.id.tb_change_keyboard_voice).performClick();
        View button = chat.findViewById(R.id.btn_rcd);
        int[] at = new int[2];
        button.getLocationInWindow(at);
        // Button centre in window coordinates. The release point is placed 200 px below that
        // centre.
        float x = at[0] + button.getWidth() / 2f;
        float y = at[1] + button.getHeight() / 2f + 200;
        // Press just inside the button's top edge, sent to the activity's onTouchEvent.
        chat.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, at[1] + 1, 0));
        AppRunner.settle();
        // Real time passes between press and release so the recording has length.
        Thread.sleep(1200);
        chat.onTouchEvent(MotionEvent.obtain(0, 1200, MotionEvent.ACTION_UP, x, y, 0));
        assertTrue(AppRunner.runUntil(() -> sentOfType(1) != null, 15000));
        assertTrue(server.requests().size() >= before);
        JsonObject voice = sentOfType(1);
        // The voice message is uploaded as a file whose url ends in .amr.
        assertTrue(voice.getAsJsonObject("content").get("url").getAsString().endsWith(".amr"));
        // Each shows as sent once the stand-in acknowledges it: its row has no progress bar and no resend mark.
        ListView list = chat.findViewById(R.id.listview);
        // Four own messages were sent: text, emoticon, picture and voice.
        assertTrue(AppRunner.runUntil(() -> rowsShownSent(list) == 4, 10000));
    }

    /** A received voice message plays when its bubble is tapped. */
    @Test
    public void receivedVoiceMessagePlays() {
        connectPushService();
        // Bytes stored as the received voice file, announced with a duration of 3.
        byte[] voice = "#!AMR\n0123456789".getBytes();
        String id = ChatHandlers.watchSays(server, watchId(), 1, null, voice, 3);
        assertTrue(AppRunner.runUntil(() -> ChatMsgDao.getInstance().exists(id), 10000));
        ChatViewActivity chat = openFamilyChat();
        cn.bradalin.tmred.bean.ChatMsgBean received = ChatMsgDao.getInstance().queryMessages(familyId(), 1, parentId()).get(0);
        // Gives the shadow media player a 3000 ms entry for this file's data source, so it can
        // play it.
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(
                org.robolectric.shadows.util.DataSource.toDataSource(received.getContent()),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(3000, 0));
        ListView list = chat.findViewById(R.id.listview);
        cn.bradalin.tmred.adapter.ChatListAdapter adapter = chatAdapter(list);
        // The last adapter index is the newest message, the one just received.
        View row = adapter.getView(adapter.getCount() - 1, null, list);

        row.findViewById(R.id.tv_chatcontent).performClick();
        AppRunner.settle();

        // Received voice content is a path ending in AppConfig.amrIniSuffix.
        assertTrue(received.getContent().endsWith(cn.bradalin.tmred.api.AppConfig.amrIniSuffix));
        assertTrue(adapter.isPlayingMedia());
    }

    /** A received voice message whose file cannot be read is not shown playing. */
    @Test
    public void unreadableVoiceMessageDoesNotPlay() {
        connectPushService();
        String id = ChatHandlers.watchSays(server, watchId(), 1, null, "#!AMR\n0123456789".getBytes(), 3);
        assertTrue(AppRunner.runUntil(() -> ChatMsgDao.getInstance().exists(id), 10000));
        ListView list = openFamilyChat().findViewById(R.id.listview);
        cn.bradalin.tmred.adapter.ChatListAdapter adapter = chatAdapter(list);
        cn.bradalin.tmred.bean.ChatMsgBean shown = (cn.bradalin.tmred.bean.ChatMsgBean) adapter.getItem(adapter.getCount() - 1);
        // Makes the shadow player throw FileNotFoundException when this file is set as its source.
        org.robolectric.shadows.ShadowMediaPlayer.addException(org.robolectric.shadows.util.DataSource.toDataSource(
                shown.getContent()), new java.io.FileNotFoundException(shown.getContent()));

        adapter.getView(adapter.getCount() - 1, null, list).findViewById(R.id.tv_chatcontent).performClick();
        AppRunner.settle();

        // Both the adapter and the message must show that nothing is playing.
        assertFalse(adapter.isPlayingMedia());
        assertFalse(shown.isPlaying());
    }

    /** A custom group is created from chosen members, renamed, and its details list the members. */
    @Test
    public void customGroupIsCreatedRenamedAndShown() {
        android.app.Activity members = chooseTwoGroupMembers();
        // The title's right icon confirms the chosen members and creates the group.
        members.findViewById(R.id.activity_base_title_right_iv).performClick();
        AppRunner.settle();

        Map<String, JsonObject> groups = server.store.table("chat_groups");
        // Exactly one group is stored, and the parent is among its members.
        assertEquals(1, groups.size());
        JsonObject group = groups.values().iterator().next();
        assertTrue(group.getAsJsonArray("member_ids").toString().contains(parentId()));
        // Creating the group opens its chat.
        ChatViewActivity chat = (ChatViewActivity) nextScreen();
        chat.findViewById(R.id.activity_base_title_right_iv).performClick();
        android.app.Activity detail = nextScreen();
        GridView grid = detail.findViewById(R.id.gridView);
        // At least the two chosen members are shown.
        assertTrue(grid.getAdapter().getCount() >= 2);

        detail.findViewById(R.id.layout_name).performClick();
        android.app.Activity rename = nextScreen();
        ((EditText) rename.findViewById(R.id.tv_name)).setText("周末出游");
        rename.findViewById(R.id.btn_save).performClick();
        AppRunner.settle();
        assertEquals("周末出游", group.get("name").getAsString());
        // The host hands the rename screen's result back to the details, which show the new name.
        assertTrue(rename.isFinishing());
        // Robolectric does not pass results between activities by itself, so the rename screen's
        // result code and intent are delivered to the details by hand.
        shadowOf(detail).receiveResult(rename.getIntent(), shadowOf(rename).getResultCode(), shadowOf(rename).getResultIntent());
        assertTrue(textShown(detail, "周末出游"));
    }

    /** The chat list holds the assistant's row, and tapping it opens the feedback screen. */
    @Test
    public void theAssistantIsListedAndOpensFeedback() {
        SessionActivity sessions = AppRunner.launch(SessionActivity.class, new Intent());
        ListView list = sessions.findViewById(R.id.listview);
        // Keeps the last row named as the assistant, or -1 when there is none.
        int position = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("小助手".equals(((SessionBean) list.getAdapter().getItem(i)).name)) {
                position = i;
            }
        }
        assertTrue("no assistant row", position >= 0);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        assertTrue(nextScreen() instanceof cn.bradalin.tmred.activity.FeedBackActivity);
    }

    /** A picture for the assistant that the service does not take is shown failed, with its resend mark. */
    @Test
    public void feedbackPictureNotTakenShowsFailed() throws Exception {
        // Every picture upload to the feedback service answers 500.
        server.handle("/feedback/photoUpload.do", exchange -> exchange.fail(500, "busy"));
        java.io.File picture = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "strap.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        cn.bradalin.tmred.activity.FeedBackActivity feedback = AppRunner.launch(
                cn.bradalin.tmred.activity.FeedBackActivity.class, new Intent().putExtra("FromWhere", 1));
        feedback.findViewById(R.id.btn_pic).performClick();
        // The dialog's layout1 option starts an activity whose result, a single path under
        // ImageList, is handed back as RESULT_OK.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.layout1).performClick();
        shadowOf(feedback).receiveResult(shadowOf(feedback).getNextStartedActivity(), android.app.Activity.RESULT_OK,
                new Intent().putExtra("ImageList", picture.getPath()));

        ListView list = feedback.findViewById(R.id.listview);
        // Last message row, skipping footers: with 5 entries and 1 footer, index 3.
        int last = list.getAdapter().getCount() - list.getFooterViewsCount() - 1;
        // Polls the newly built row until its error mark is visible.
        assertTrue(AppRunner.runUntil(() -> list.getAdapter().getView(last, null, list)
                .findViewById(R.id.iv_error).getVisibility() == View.VISIBLE, 10000));
    }

    /**
     * A voice message is added to favourites from the chat's message menu, listed on the me
     * tab's favourites screen and removed there: gone from the shown list at once and at the stand-in.
     */
    @Test
    public void favouritesAreAddedListedAndRemoved() {
        cn.bradalin.tmred.activity.HomeActivity home = (cn.bradalin.tmred.activity.HomeActivity) connectPushService();
        String id = ChatHandlers.watchSays(server, watchId(), 1, null, "#!AMR\n0123456789".getBytes(), 3);
        assertTrue(AppRunner.runUntil(() -> ChatMsgDao.getInstance().exists(id), 10000));
        ChatViewActivity chat = openFamilyChat();
        ListView list = chat.findViewById(R.id.listview);
        cn.bradalin.tmred.adapter.ChatListAdapter adapter = chatAdapter(list);
        View row = adapter.getView(adapter.getCount() - 1, null, list);
        // A long press on the voice bubble opens the message menu, whose favourites entry must be
        // visible.
        row.findViewById(R.id.tv_chatcontent).performLongClick();
        View collect = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.colllayout);
        assertEquals(View.VISIBLE, collect.getVisibility());
        collect.performClick();
        Map<String, JsonObject> favors = server.store.table("favors");
        assertTrue(AppRunner.runUntil(() -> favors.size() == 1, 10000));
        // The favourite is stored with type 1.
        assertEquals(1, favors.values().iterator().next().get("type").getAsInt());

        ((android.widget.TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag("i");
        AppRunner.settle();
        View favourites = home.getSupportFragmentManager().findFragmentByTag("i").getView().findViewById(R.id.collectionlayout);
        assertEquals(View.VISIBLE, favourites.getVisibility());
        favourites.performClick();
        cn.bradalin.tmred.activity.MyCollectionDatasActivity saved = (cn.bradalin.tmred.activity.MyCollectionDatasActivity) nextScreen();
        ListView favorList = saved.findViewById(R.id.listview);
        // Unwraps the header adapter so the count covers favourites only.
        android.widget.ListAdapter shown = favorList.getAdapter() instanceof android.widget.HeaderViewListAdapter
                ? ((android.widget.HeaderViewListAdapter) favorList.getAdapter()).getWrappedAdapter() : favorList.getAdapter();
        assertEquals(1, shown.getCount());
        // Child right after the header views is the first favourite.
        View favorRow = favorList.getChildAt(favorList.getHeaderViewsCount());
        // The duration 3 is shown with a trailing double quote.
        assertEquals("3\"", ((TextView) favorRow.findViewById(R.id.tv_content)).getText().toString());
        favorRow.performLongClick();
        View delete = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.layout_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // Removal from the shown list is checked at once, before the stub's table is polled for
        // the deletion.
        assertEquals(0, shown.getCount());
        assertTrue(AppRunner.runUntil(() -> favors.isEmpty(), 10000));
    }

    /** A message already in favourites is not added again from its menu. */
    @Test
    public void aMessageIsAddedToFavouritesOnce() {
        connectPushService();
        String id = ChatHandlers.watchSays(server, watchId(), 1, null, "#!AMR\n0123456789".getBytes(), 3);
        assertTrue(AppRunner.runUntil(() -> ChatMsgDao.getInstance().exists(id), 10000));
        ChatViewActivity chat = openFamilyChat();
        ListView list = chat.findViewById(R.id.listview);
        cn.bradalin.tmred.adapter.ChatListAdapter adapter = chatAdapter(list);
        // The same message is added from its menu twice, settling after each.
        for (int i = 0; i < 2; i++) {
            adapter.getView(adapter.getCount() - 1, null, list).findViewById(R.id.tv_chatcontent).performLongClick();
            org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.colllayout).performClick();
            AppRunner.settle();
        }
        assertEquals(1, server.store.table("favors").size());
    }

    /** The watch's friends: search and ask one, confirm another's request, then delete the friend. */
    @Test
    public void friendsAreSearchedAskedConfirmedAndDeleted() {
        // A watch of another family, found by its number.
        JsonObject otherParent = server.store.addParent("13900000001");
        JsonObject otherFamily = server.store.addFamily(otherParent);
        JsonObject other = server.store.addWatch("u-2", "小红");
        server.store.join(otherFamily, other, "");
        other.addProperty("phone", "13900000002");
        String otherId = other.get("user_id").getAsString();
        // The friends page is started from the application context, where Android requires
        // FLAG_ACTIVITY_NEW_TASK.
        android.os.Bundle args = new android.os.Bundle();
        args.putString("user_id", watchId());
        cn.bradalin.tmred.fragment.FragmentPage.friendList.startWithFlags(RuntimeEnvironment.getApplication(), args,
                Intent.FLAG_ACTIVITY_NEW_TASK, 0);
        android.app.Activity friends = nextScreen();
        friends.findViewById(R.id.btn_add).performClick();
        android.app.Activity search = nextScreen();
        ((EditText) search.findViewById(R.id.et_phonenumber)).setText("13900000002");
        search.findViewById(R.id.btn_search).performClick();
        AppRunner.settle();
        android.app.Activity info = nextScreen();
        // The info screen's action button sends a friend request, which the stub records for the
        // other watch.
        info.findViewById(R.id.btn_action).performClick();
        AppRunner.settle();
        assertEquals(1, ChatHandlers.requestsOf(server.store, otherId).size());

        // Now the other watch applies, and the applications page is opened to accept it.
        ChatHandlers.watchAsksFriend(server, otherId, watchId());
        android.os.Bundle applyArgs = new android.os.Bundle();
        applyArgs.putString("user_id", watchId());
        cn.bradalin.tmred.fragment.FragmentPage.friendApply.startWithFlags(RuntimeEnvironment.getApplication(), applyArgs,
                Intent.FLAG_ACTIVITY_NEW_TASK, 0);
        android.app.Activity applies = nextScreen();
        ListView applyList = applies.findViewById(R.id.listView);
        // Opens the first application, and its action button confirms it.
        applyList.performItemClick(applyList.getAdapter().getView(0, null, applyList), 0, 0);
        android.app.Activity asker = nextScreen();
        asker.findViewById(R.id.btn_action).performClick();
        AppRunner.settle();
        assertEquals(1, ChatHandlers.friendsOf(server.store, watchId()).size());

        // Relaunching the friends screen with the same intent reloads the list so the new friend
        // shows.
        friends = AppRunner.launch(friends.getClass(), friends.getIntent());
        assertTrue(textShown(friends, "小红"));
        ListView friendList = friends.findViewById(R.id.listView);
        // Position of the first friend, after any header rows.
        int first = friendList.getHeaderViewsCount();
        // Calls the long-click listener directly with no view, then confirms deletion in the
        // dialog.
        friendList.getOnItemLongClickListener().onItemLongClick(friendList, null, first, 0);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        AppRunner.settle();
        assertEquals(0, ChatHandlers.friendsOf(server.store, watchId()).size());
    }

    /** Friend applications reloaded when none is left (the reply names no pending ones) list none. */
    @Test
    public void friendApplicationsReloadedWhenNoneIsLeftListNone() {
        JsonObject otherFamily = server.store.addFamily(server.store.addParent("13900000001"));
        JsonObject other = server.store.addWatch("u-2", "小红");
        server.store.join(otherFamily, other, "");
        ChatHandlers.watchAsksFriend(server, other.get("user_id").getAsString(), watchId());
        android.os.Bundle args = new android.os.Bundle();
        args.putString("user_id", watchId());
        cn.bradalin.tmred.fragment.FragmentPage.friendApply.startWithFlags(RuntimeEnvironment.getApplication(), args,
                Intent.FLAG_ACTIVITY_NEW_TASK, 0);
        // Built through an ActivityController so the test can drive pause and resume later.
        org.robolectric.android.controller.ActivityController<?> applies = Robolectric.buildActivity(
                cn.bradalin.tmred.activity.BasePageFragActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        AppRunner.settle();
        ListView applyList = applies.get().findViewById(R.id.listView);
        // Exactly one row is shown for the single pending application.
        assertEquals(1, applyList.getCount());

        // The stub now answers pendings with an empty object that lists no applications.
        server.handleUser("/friendship/pendings.do", (exchange, user) -> exchange.ok(new JsonObject()));
        // Pause and resume make the screen reload its applications.
        applies.pause().resume();
        AppRunner.settle();
        assertEquals(0, applyList.getCount());
    }

    /** The quick phrases offered in chat are listed from the stand-in, and an edited one is saved there. */
    @Test
    public void quickPhrasesAreListedAndEdited() {
        ShortCutActivity phrases = phrasesScreen("回家吃饭", "在哪里");
        ListView list = phrases.findViewById(R.id.shortCutListView);
        // Both preset phrases are listed, in their stored order.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("回家吃饭", list.getAdapter().getItem(0));

        // Tapping a phrase opens it for editing.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        AppRunner.settle();
        ((EditText) phrases.findViewById(R.id.shortCutEditText)).setText("放学等我");
        phrases.findViewById(R.id.shortCutSave).performClick();
        AppRunner.settle();

        // The edited phrase replaces the first entry, and the second is kept.
        assertEquals("[\"放学等我\",\"在哪里\"]", String.valueOf(server.store.table("shortcut_phrases").get(watchId())));
        // Back on the list, which shows the edited phrase.
        assertEquals("放学等我", ((ListView) phrases.findViewById(R.id.shortCutListView)).getAdapter().getItem(0));
    }

    /** The quick-phrase screen over the watch's phrases kept at the stand-in. */
    private ShortCutActivity phrasesScreen(String... phrases) {
        com.google.gson.JsonArray preset = new com.google.gson.JsonArray();
        for (String phrase : phrases) {
            preset.add(phrase);
        }
        // Stored under the watch id before launch, so the screen loads these phrases from the
        // stub.
        server.store.table("shortcut_phrases").put(watchId(), preset);
        Intent intent = new Intent();
        intent.putExtra("baby_Id", watchId());
        return AppRunner.launch(ShortCutActivity.class, intent);
    }

    private static EditText editFirstPhrase(ShortCutActivity phrases) {
        ListView list = phrases.findViewById(R.id.shortCutListView);
        // Tapping the first row opens the edit field filled with that phrase.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        AppRunner.settle();
        return phrases.findViewById(R.id.shortCutEditText);
    }

    /** A phrase replaced as a whole by one of eight characters (the most allowed) is saved whole. */
    @Test
    public void quickPhraseReplacedByAFullLengthOneIsSavedWhole() {
        ShortCutActivity phrases = phrasesScreen("回家吃饭");
        EditText edit = editFirstPhrase(phrases);
        // Select all and paste, as a user replaces the phrase.
        edit.getText().replace(0, edit.length(), "放学后在门口等我");
        phrases.findViewById(R.id.shortCutSave).performClick();
        AppRunner.settle();

        assertEquals("[\"放学后在门口等我\"]", String.valueOf(server.store.table("shortcut_phrases").get(watchId())));
    }

    /** A phrase typed one character at a time, as an input method commits Chinese, is saved. */
    @Test
    public void quickPhraseTypedCharacterByCharacterIsSaved() {
        ShortCutActivity phrases = phrasesScreen("回家吃饭");
        EditText edit = editFirstPhrase(phrases);
        edit.getText().clear();
        // Each character is appended as a separate edit, so text watchers see three changes.
        for (String typed : new String[]{"早", "点", "睡"}) {
            edit.getText().append(typed);
        }
        phrases.findViewById(R.id.shortCutSave).performClick();
        AppRunner.settle();

        assertEquals("[\"早点睡\"]", String.valueOf(server.store.table("shortcut_phrases").get(watchId())));
    }

    /** A new order saved in ranking mode is kept when a later ranking is cancelled. */
    @Test
    public void quickPhraseOrderSavedStaysWhenALaterRankingIsCancelled() {
        ShortCutActivity phrases = phrasesScreen("回家吃饭", "在哪里");
        // The title's right icon toggles ranking mode: the first click enters it, the next saves
        // and leaves it.
        View ranking = phrases.findViewById(R.id.activity_base_title_right_iv);
        ranking.performClick();
        AppRunner.settle();
        ListView list = phrases.findViewById(R.id.shortCutListView);
        // Long press the first phrase, move it onto the second and let go.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        View second = list.getChildAt(1);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // Both events go to the second row: 1 px inside its left edge, at its vertical centre.
            MotionEvent event = MotionEvent.obtain(now, now, action, second.getLeft() + 1, second.getTop() + second.getHeight() / 2f, 0);
            list.dispatchTouchEvent(event);
            event.recycle();
        }
        ranking.performClick();
        AppRunner.settle();
        // Saving the ranking stored the swapped order at the stub.
        assertEquals("[\"在哪里\",\"回家吃饭\"]", String.valueOf(server.store.table("shortcut_phrases").get(watchId())));

        ranking.performClick();
        // Entering ranking again and pressing the left title icon cancels it; the list still shows
        // the saved order.
        phrases.findViewById(R.id.activity_base_title_left_iv).performClick();
        assertEquals("在哪里", list.getAdapter().getItem(0));
    }

    /**
     * A notification clicked through the push stand-ins (Umeng; Huawei through the app's
     * registered receivers; the landing screen) opens the page it names, the chat list; the message
     * box lists a watch's text message.
     */
    @Test
    public void pushClickOpensTheLandingScreenAndMessageBoxListsNotices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UMessage message = new UMessage();
        message.msg_id = "m1";
        // Custom payload naming the chat page as target.
        message.custom = "{\"page\":\"chat\",\"push_id\":\"p1\"}";
        PushAgent.getInstance(app).click(app, message);
        AppRunner.settle();

        // Clicking the message starts the chat list.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SessionActivity.class.getName(), opened.getComponent().getClassName());

        Intent pushed = new Intent("com.huawei.android.push.intent.RECEIVE");
        pushed.setPackage(app.getPackageName());
        // The payload arrives as UTF-8 bytes under msg_data; the app shows a notification with the
        // content as its text.
        pushed.putExtra("msg_data", "{\"page\":\"chat\",\"push_id\":\"p2\",\"title\":\"小明\",\"content\":\"新消息\"}"
                .getBytes(java.nio.charset.StandardCharsets.UTF_8));
        app.sendBroadcast(pushed);
        AppRunner.settle();
        android.app.NotificationManager notifications = app.getSystemService(android.app.NotificationManager.class);
        android.app.Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("新消息", shown.extras.getString(android.app.Notification.EXTRA_TEXT));
        // Sending the notification's content intent opens the chat list again.
        shown.contentIntent.send();
        AppRunner.settle();
        assertEquals(SessionActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        Intent landing = new Intent(app, com.evrovan.teemo.pushlibrary.PushLandingActivity.class);
        landing.putExtra("msg", "{\"page\":\"chat\",\"push_id\":\"p3\"}");
        // The landing screen routes to the named page and finishes itself.
        assertTrue(AppRunner.launch(com.evrovan.teemo.pushlibrary.PushLandingActivity.class, landing).isFinishing());
        AppRunner.settle();
        assertEquals(SessionActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        connectPushService();
        // A text message received by the watch is stored at the stub, then listed in its message
        // box.
        ChatHandlers.watchGotSms(server, watchId(), "10086", "话费余额10元");
        AppRunner.settle();
        Intent box = new Intent();
        box.putExtra("baby_id", watchId());
        MsgBoxActivity messages = AppRunner.launch(MsgBoxActivity.class, box);
        assertTrue(textShown(messages, "话费余额10元"));
    }

    /** Of two Huawei notifications shown at once, each click opens the page its own push names. */
    @Test
    public void eachHuaweiNotificationOpensItsOwnPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Two pushes with different notify ids and target pages.
        String[] pushes = {"{\"page\":\"chat\",\"push_id\":\"p4\",\"notify_id\":4,\"content\":\"新消息\"}",
                "{\"page\":\"members\",\"push_id\":\"p5\",\"notify_id\":5,\"content\":\"新成员\"}"};
        for (String push : pushes) {
            Intent pushed = new Intent("com.huawei.android.push.intent.RECEIVE");
            pushed.setPackage(app.getPackageName());
            pushed.putExtra("msg_data", push.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            app.sendBroadcast(pushed);
            AppRunner.settle();
        }
        // Only the notification with the second push's text is clicked, so the started page must
        // be that push's target.
        for (android.app.Notification shown : shadowOf(app.getSystemService(android.app.NotificationManager.class)).getAllNotifications()) {
            if ("新成员".equals(shown.extras.getString(android.app.Notification.EXTRA_TEXT))) {
                shown.contentIntent.send();
            }
        }
        AppRunner.settle();
        assertEquals(cn.bradalin.tmred.activity.FamilyManagerActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** A newer emoticon package that the service offers is kept as home opens, and chat's emoticon panel shows it. */
    @Test
    public void newerEmoticonPackageShowsInChat() {
        // One emoticon with tag, index and an asset url, in package 1 at version 2.
        JsonObject added = new JsonObject();
        added.addProperty("type", 1);
        added.addProperty("id", "9_2");
        added.addProperty("tag", "再见");
        added.addProperty("index", 8);
        added.addProperty("url", "asset:///emoticon/1.png");
        JsonObject offered = new JsonObject();
        offered.addProperty("name", "默认表情");
        offered.addProperty("package_id", 1);
        offered.addProperty("version", 2);
        offered.add("emoticons", new com.google.gson.JsonArray());
        offered.getAsJsonArray("emoticons").add(added);
        // Stored under the package id so the service offers it.
        server.store.table("emoticon_packages").put("1", offered);

        // Opening home makes the app check for packages; the poll waits until the local store
        // holds version 2.
        AppRunner.launch(cn.bradalin.tmred.activity.HomeActivity.class, new Intent());
        assertTrue(AppRunner.runUntil(() -> {
            cn.bradalin.tmred.bean.EmotionPackageBean kept = cn.bradalin.tmred.database.EmotionDao.getInstance().loadEmotionPackage();
            return kept != null && kept.version == 2;
        }, 10000));
        ChatViewActivity chat = openFamilyChat();
        chat.findViewById(R.id.tb_expression).performClick();
        // The new emoticon's tag is shown in chat's emoticon panel.
        assertTrue(textShown(chat, "再见"));
    }

    // ---- helpers -------------------------------------------------------------------------

    /**
     * After sign-in the home screen's watch tab binds the TCP service; the host (Robolectric) creates
     * the service and answers that bind with its binder, as the system does. The service then
     * connects and signs in at the stand-in by itself.
     */
    private android.app.Activity connectPushService() {
        Application app = RuntimeEnvironment.getApplication();
        // The binder must be registered before home is launched, or home's bind finds nothing to
        // connect to.
        android.os.IBinder binder = hostAnswersBind(TCPService.class);
        android.app.Activity home = AppRunner.launch(cn.bradalin.tmred.activity.HomeActivity.class, new Intent());
        assertFalse(shadowOf(app).getBoundServiceConnections().isEmpty());
        // Waits up to 15 seconds for the TCP service to report its connection.
        assertTrue(AppRunner.runUntil(() -> ((TCPService.TcpBinder) binder).isConnected(), 15000));
        // Signed in on the push connection: the stand-in reaches the parent there (type 1 is a pong).
        assertTrue(AppRunner.runUntil(() -> server.push(parentId(), 1, (JsonObject) null) > 0, 30000));
        return home;
    }

    /** The screen the app asks for next, once it has asked (replies from the stand-in may come later). */
    private static android.app.Activity nextScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // Waits up to 15 seconds for a started activity without consuming the intent, then hands
        // it to AppRunner.next.
        AppRunner.runUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 15000);
        return AppRunner.next();
    }

    /** The host's part for a service the app binds: the system creates it and hands over its binder. */
    private android.os.IBinder hostAnswersBind(Class<? extends android.app.Service> type) {
        Application app = RuntimeEnvironment.getApplication();
        // Creates the service and keeps its controller for teardown.
        org.robolectric.android.controller.ServiceController<? extends android.app.Service> controller =
                Robolectric.buildService(type).create();
        services.add(controller);
        android.app.Service service = controller.get();
        Intent bind = new Intent(app, type);
        android.os.IBinder binder = service.onBind(bind);
        // Registers the binder for that component with the shadow application, so a later
        // bindService for it receives this binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), binder);
        return binder;
    }

    /** The family chat as the user opens it: the chat list, then its row (the chat binds the player service). */
    private ChatViewActivity openFamilyChat() {
        // The chat binds the player service, so its binder is registered first.
        hostAnswersBind(cn.bradalin.tmred.music.MusicService.class);
        SessionActivity sessions = AppRunner.launch(SessionActivity.class, new Intent());
        ListView list = sessions.findViewById(R.id.listview);
        View row = rowOfChat(sessions, list, familyId());
        list.performItemClick(row, positionOfChat(list, familyId()), 0);
        return (ChatViewActivity) nextScreen();
    }

    private static int positionOfChat(ListView list, String chatId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (chatId.equals(((SessionBean) list.getAdapter().getItem(i)).chat_id)) {
                return i;
            }
        }
        // Failing with the chat id shows which session was missing.
        throw new AssertionError("no session for " + chatId);
    }

    private static cn.bradalin.tmred.adapter.ChatListAdapter chatAdapter(ListView list) {
        android.widget.ListAdapter adapter = list.getAdapter();
        // Lists with headers or footers wrap their adapter in a HeaderViewListAdapter.
        if (adapter instanceof android.widget.HeaderViewListAdapter) {
            adapter = ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return (cn.bradalin.tmred.adapter.ChatListAdapter) adapter;
    }

    /** Rows of the user's own messages showing neither a progress bar nor a resend mark. */
    private static int rowsShownSent(ListView list) {
        cn.bradalin.tmred.adapter.ChatListAdapter adapter = chatAdapter(list);
        int sent = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built fresh so its views reflect the message's current state.
            View row = adapter.getView(i, null, list);
            // Rows whose message has getMsgType() false are the ones counted as the user's own.
            if (!((cn.bradalin.tmred.bean.ChatMsgBean) adapter.getItem(i)).getMsgType()
                    && row.findViewById(R.id.bar1).getVisibility() == View.GONE
                    && row.findViewById(R.id.flag).getVisibility() == View.GONE) {
                sent++;
            }
        }
        return sent;
    }

    private static View rowOfChat(SessionActivity activity, ListView list, String chatId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            SessionBean bean = (SessionBean) list.getAdapter().getItem(i);
            if (chatId.equals(bean.chat_id)) {
                return list.getAdapter().getView(i, null, list);
            }
        }
        throw new AssertionError("no session for " + chatId);
    }

    private static boolean textShown(android.app.Activity activity, String text) {
        return contains(activity.getWindow().getDecorView(), text);
    }

    private static boolean contains(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        // List rows are built from the adapter rather than read from children, so rows scrolled
        // off screen are searched too.
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (contains(list.getAdapter().getView(i, null, list), text)) {
                    return true;
                }
            }
            return false;
        }
        // Other containers are searched depth-first through their children.
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (contains(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private java.util.List<JsonObject> sentBy(String userId) {
        java.util.List<JsonObject> list = new java.util.ArrayList<>();
        // Messages recorded by the stub, filtered by sender.
        for (JsonObject message : ChatHandlers.messages(server).values()) {
            if (message.get("from_user_id").getAsString().equals(userId)) {
                list.add(message);
            }
        }
        return list;
    }

    private JsonObject sentText(String text) {
        for (JsonObject message : sentBy(parentId())) {
            JsonObject content = message.getAsJsonObject("content");
            // The first message from the parent whose content has exactly this text, or null.
            if (content.has("text") && text.equals(content.get("text").getAsString())) {
                return message;
            }
        }
        return null;
    }

    private JsonObject sentOfType(int contentType) {
        for (JsonObject message : sentBy(parentId())) {
            // The first message from the parent with this content type, or null.
            if (message.get("content_type").getAsInt() == contentType) {
                return message;
            }
        }
        return null;
    }

    private String parentId() {
        return family.parent.get("user_id").getAsString();
    }

    private String watchId() {
        return family.watch.get("user_id").getAsString();
    }

    /**
     * With a second watch in the family, opens the new group's member list from the sessions
     * screen and chooses its first two rows. Group chats take watches that can chat in groups
     * (product version 6 is one) and parents.
     */
    private android.app.Activity chooseTwoGroupMembers() {
        family.watch.addProperty("product_version", 6);
        JsonObject second = server.store.addWatch("watch-udid-2", "二宝");
        second.addProperty("product_version", 6);
        server.store.join(family.family, second, "");
        // Syncing user info lets the app see the second watch before the member list is built.
        cn.bradalin.tmred.utils.ServerApi.syncUserInfo(RuntimeEnvironment.getApplication());
        AppRunner.settle();
        SessionActivity sessions = AppRunner.launch(SessionActivity.class, new Intent());
        sessions.findViewById(R.id.activity_base_title_right_iv).performClick();
        android.app.Activity members = nextScreen();
        ListView memberList = members.findViewById(R.id.lv_role_custom_head);
        // Rows 0 and 1 are chosen by clicking their item layouts.
        memberList.getAdapter().getView(0, null, memberList).findViewById(R.id.ll_item).performClick();
        memberList.getAdapter().getView(1, null, memberList).findViewById(R.id.ll_item).performClick();
        return members;
    }

    private String familyId() {
        return family.family.get("id").getAsString();
    }

    /**
     * A group save the service does not take, or whose chat list then fails to load, takes the
     * loading cover off the member list, so the user can choose again and retry.
     */
    @Test
    public void failedGroupSaveTakesTheLoadingCoverOff() {
        android.app.Activity members = chooseTwoGroupMembers();
        // The loading cover is fetched once and checked after each failed save.
        View cover = members.findViewById(R.id.rl_loadinglayout);

        // The group is made, but the chat list that follows does not load.
        server.handle("/timocontact/chatcontacts/getall.do", exchange -> exchange.fail(500, "busy"));
        members.findViewById(R.id.activity_base_title_right_iv).performClick();
        AppRunner.settle();
        // The group itself was still saved.
        assertEquals(1, server.store.table("chat_groups").size());
        assertEquals(View.GONE, cover.getVisibility());

        // Now the group save itself fails; the cover must be off and the member list still open
        // for a retry.
        server.handle("/customizedgroup/control.do", exchange -> exchange.fail(500, "busy"));
        members.findViewById(R.id.activity_base_title_right_iv).performClick();
        AppRunner.settle();
        assertEquals(View.GONE, cover.getVisibility());
        assertFalse(members.isFinishing());
    }
}
