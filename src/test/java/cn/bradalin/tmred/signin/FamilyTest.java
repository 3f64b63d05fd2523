/*
 * Drives family management and profile screens against the test server's store. Members are
 * listed, invited by SMS, QR code or invitation code, given permissions, removed or quit, and the
 * parent's and child's names, roles, phones, birthdays and avatars are edited. Most tests launch
 * one screen with a UserInfo.Member taken by name from AppConfig.allUserInfo, click through it,
 * then check the store's JSON rows. Those rows are the same objects that family.parent and
 * family.watch hold, so server-side changes show there. Screens opened for a result are completed
 * by handBack, which feeds the opened screen's result to its caller as the system would.
 */
package cn.bradalin.tmred.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.activity.BabyDataActivity;
import cn.bradalin.tmred.activity.BabySetPhoneActivity;
import cn.bradalin.tmred.activity.BindPhoneActivity;
import cn.bradalin.tmred.activity.FamilyManagerActivity;
import cn.bradalin.tmred.activity.FindFamilyActivity;
import cn.bradalin.tmred.activity.InputInvitationCodeActivity;
import cn.bradalin.tmred.activity.InviteOtherMemberActivity;
import cn.bradalin.tmred.activity.ParentsInfoActivity;
import cn.bradalin.tmred.activity.StartScanningActivity;
import cn.bradalin.tmred.activity.UpdateNickNameActivity;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.bean.PortraitPackageBean;
import cn.bradalin.tmred.bean.UserInfo;
import cn.bradalin.tmred.cropimage.CropHeaderActivity;
import cn.bradalin.tmred.testing.AppRunner;
import cn.bradalin.tmred.testing.StandInApplication;
import cn.bradalin.tmred.testing.TestFamily;
import cn.bradalin.tmred.testing.TestServer;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.ServerApi;
import cn.bradalin.tmred.utils.Utils;
import cn.bradalin.tmred.views.TextViewWithClean;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.SigninHandlers;
import stubserver.Store;

/**
 * Jobs 6 and 7: managing the family's members (list, invite by SMS, QR code and invitation code,
 * relationship, removal, quitting), and editing the parent's and the child's profile; the rule
 * that the only parent of a bound watch stays in the family.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class FamilyTest {

    @Test
    public void listInviteAndRemoveMembers() {
        TestFamily family = TestFamily.signIn();
        Store store = TestServer.current().store;
        // Grandma is stored and joined before the manager screen launches, so the list it loads
        // includes her.
        JsonObject grandma = store.addParent("13800000010");
        grandma.addProperty("name", "Grandma");
        store.join(family.family, grandma, "奶奶");

        FamilyManagerActivity manager = AppRunner.launch(FamilyManagerActivity.class, null);
        // shown() returns null when no TextView has that exact text, so this call also fails if
        // she is not listed.
        assertEquals(View.VISIBLE, shown(manager, "Grandma").getVisibility());

        // With no mother in the family, her card invites one: the invitation goes out by SMS.
        PhoneSignInTest.click(manager, R.id.rl_mom);
        Activity invite = AppRunner.next();
        assertTrue(invite instanceof InviteOtherMemberActivity);
        PhoneSignInTest.click(invite, R.id.invite_sms_btn);
        // The SMS intent is only read from the application's recorded starts; no SMS app handles
        // it.
        Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        Map<String, String> invites = store.table("invites");
        assertEquals(1, invites.size());
        // The invites table is keyed by invitation code, and the SMS body must contain the one key
        // it holds.
        assertTrue(sms.getStringExtra("sms_body").contains(invites.keySet().iterator().next()));

        // On Grandma's details screen the admin lets her manage the family too, then removes her.
        ParentsInfoActivity details = AppRunner.launch(ParentsInfoActivity.class, new Intent()
                .putExtra("member", member("Grandma")).putExtra("other", true).putExtra("RoleType", 1));
        // Toggling iv_choose should set Grandma's permission on the server to "1,2".
        PhoneSignInTest.click(details, R.id.iv_choose);
        assertEquals("1,2", grandma.get("permission").getAsString());
        // The right title icon asks to remove her. The dialog's OK sends the removal, and settle
        // lets that request finish before the store is checked.
        PhoneSignInTest.click(details, R.id.activity_base_title_right_iv);
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.btn_ok).performClick();
        AppRunner.settle();
        assertFalse(store.members(family.family).contains(grandma));
    }

    @Test
    public void editParentAndChildProfiles() {
        TestFamily family = TestFamily.signIn();
        // JumpType 1 opens the page as the signed-in parent's own.
        ParentsInfoActivity parent = AppRunner.launch(ParentsInfoActivity.class, new Intent()
                .putExtra("member", member("Parent")).putExtra("JumpType", 1));
        PhoneSignInTest.click(parent, R.id.nicknamelayout);
        // rename checks the screen type, saves the new name and checks the screen finished. The
        // new name then appears on the parent's store row.
        rename(AppRunner.next(), "Dad");
        assertEquals("Dad", family.parent.get("name").getAsString());
        // The parent sets his own relationship (only his own row is enabled), picked among the
        // service's other (second-level) roles on the role screen.
        TestServer.current().store.<JsonObject>table("portrait_packages").put("2", JsonParser.parseString("{\"package_id\":2,\"version\":1,"
                + "\"portraits\":[{\"id\":\"1\",\"tag\":\"爸爸\",\"level\":1},{\"id\":\"4\",\"tag\":\"外公\",\"level\":2}]}").getAsJsonObject());
        // The stored package has one level 1 role and one level 2 role, and only the level 2 role
        // (外公) should appear among the other roles.
        assertTrue(parent.findViewById(R.id.relationshiplayout).isEnabled());
        PhoneSignInTest.click(parent, R.id.relationshiplayout);
        Activity roles = AppRunner.next();
        ListView list = roles.findViewById(R.id.lv_role);
        ListAdapter rows = list.getAdapter();
        // The last row's other_role_layout switches the list to other roles, after which row 0 is
        // the single level 2 role.
        rows.getView(rows.getCount() - 1, null, list).findViewById(R.id.other_role_layout).performClick();
        View other = rows.getView(0, null, list);
        assertEquals("外公", ((TextView) other.findViewById(R.id.tv_name)).getText().toString());
        list.performItemClick(other, 0, 0);
        // handBack delivers the role screen's answer, and the page then writes the chosen role to
        // the server.
        handBack(parent, roles);
        assertEquals("外公", family.parent.get("role_name").getAsString());

        BabyDataActivity child = AppRunner.launch(BabyDataActivity.class, new Intent().putExtra("member", member("Child")));
        PhoneSignInTest.click(child, R.id.nickname);
        // Renaming the Child member changes the name on the watch's store row.
        rename(AppRunner.next(), "Lily");
        assertEquals("Lily", family.watch.get("name").getAsString());
    }

    @Test
    public void inviteByQrCodeAndJoinWithTheInvitationCode() throws Exception {
        TestFamily family = TestFamily.signIn();
        String watchCode = family.watch.get("timo_code").getAsString();
        // The family's QR codes (on the add-parent screen and the invite screen) carry the code
        // of its watch, which the invited parent scans.
        FamilyManagerActivity manager = AppRunner.launch(FamilyManagerActivity.class, null);
        PhoneSignInTest.click(manager, R.id.newmemberlayout);
        // scanQrCode decodes the image view's bitmap, so the check is on what a scanner would
        // actually read.
        assertEquals(watchCode, scanQrCode(AppRunner.next(), R.id.qrcodeview));
        InviteOtherMemberActivity invite = AppRunner.launch(InviteOtherMemberActivity.class, null);
        PhoneSignInTest.click(invite, R.id.invite_qrcode_btn);
        assertEquals(watchCode, scanQrCode(AppRunner.next(), R.id.qrcodeview));

        // Grandma, signed in on her phone, joins with the invitation code the family sent her.
        Store store = TestServer.current().store;
        // The invites table maps a code to a family id. Joining must consume that row, as the last
        // assertion checks.
        store.<String>table("invites").put("246810", family.family.get("id").getAsString());
        JsonObject grandma = SigninHandlers.addAccount(store, "13800000013", "secret12");
        // Grandma's token replaces the parent's, so the code screen acts as her.
        PreferenceStore.getInstance().setToken(store.signIn(grandma));
        Activity codeScreen = AppRunner.launch(InputInvitationCodeActivity.class, null);
        ((TextViewWithClean) codeScreen.findViewById(R.id.et_code)).getEditText().setText("246810");
        PhoneSignInTest.click(codeScreen, R.id.btn_finished);
        Activity join = AppRunner.next();
        assertTrue(join instanceof FindFamilyActivity);
        PortraitPackageBean.Portraits role = new PortraitPackageBean.Portraits();
        role.tag = "奶奶";
        role.id = "3";
        PhoneSignInTest.click(join, R.id.relname);
        // As in the bind tests, the role screen's answer is injected for the for-result start that
        // the relname click made.
        shadowOf(join).receiveResult(shadowOf(join).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("Portraits", role));
        PhoneSignInTest.click(join, R.id.applyjoinbtn);
        // On this path the applicant becomes a member at once, unlike the scan path, which only
        // stores an application.
        assertTrue(store.members(family.family).contains(grandma));
        assertEquals("奶奶", grandma.get("role_name").getAsString());
        assertTrue(store.table("invites").isEmpty());
    }

    @Test
    public void quitTheFamily() {
        TestFamily family = TestFamily.signIn();
        Store store = TestServer.current().store;
        JsonObject grandma = store.addParent("13800000011");
        // A second parent is joined, so the signed-in parent is not the only one and may quit.
        store.join(family.family, grandma, "奶奶");

        FamilyManagerActivity manager = AppRunner.launch(FamilyManagerActivity.class, null);
        ((View) shown(manager, "Parent").getParent()).performClick();
        // The click went to the card that is the Parent label's parent, which opens his own
        // details page.
        Activity mine = AppRunner.next();
        assertTrue(mine instanceof ParentsInfoActivity);
        PhoneSignInTest.click(mine, R.id.activity_base_title_right_iv);
        View dialog = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
        // With another parent present, the confirm dialog shows quitfamilynotonly.
        assertEquals(mine.getString(R.string.quitfamilynotonly), ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        dialog.findViewById(R.id.btn_ok).performClick();
        AppRunner.settle();

        // After quitting, the parent has no family, Grandma stays, the saved family id is empty,
        // the scanning screen is started and the page finishes.
        assertNull(store.familyOf(family.parent));
        assertTrue(store.members(family.family).contains(grandma));
        assertEquals("", PreferenceStore.getInstance().getFamilyId());
        assertEquals(StartScanningActivity.class.getName(), PhoneSignInTest.startedScreen());
        assertTrue(mine.isFinishing());
    }

    @Test
    public void onlyParentOfABoundWatchMayNotQuit() {
        TestFamily family = TestFamily.signIn();
        ParentsInfoActivity mine = AppRunner.launch(ParentsInfoActivity.class, new Intent()
                .putExtra("member", member("Parent")).putExtra("JumpType", 1));
        PhoneSignInTest.click(mine, R.id.activity_base_title_right_iv);
        // As the only parent of a bound watch, the right title icon shows the quitfamilytonly
        // toast instead of a dialog. No quit request reaches the server, and the family is
        // unchanged.
        assertEquals(mine.getString(R.string.quitfamilytonly), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(TestServer.current().requests().contains("/family/members/quit.do"));
        assertEquals(family.family, TestServer.current().store.familyOf(family.parent));
    }

    @Test
    public void bindAPhoneToTheParentsProfile() {
        TestFamily family = TestFamily.signIn();
        // Signed in with a third-party account, the parent has no phone yet.
        family.parent.addProperty("phone", "");
        // The sync reloads members, and the wait polls until member("Parent") shows the blank
        // phone.
        ServerApi.syncUserInfo(RuntimeEnvironment.getApplication());
        assertTrue(AppRunner.runUntil(() -> Utils.isBlank(member("Parent").phone), 10000));
        ParentsInfoActivity mine = AppRunner.launch(ParentsInfoActivity.class, new Intent()
                .putExtra("member", member("Parent")).putExtra("JumpType", 1));
        PhoneSignInTest.click(mine, R.id.rl_phone);
        Activity bind = AppRunner.next();
        assertTrue(bind instanceof BindPhoneActivity);
        ((TextViewWithClean) bind.findViewById(R.id.page_input_phone_number_et)).getEditText().setText("13900000003");
        // The retrieve button asks for a code, and sentCode reads back the code the server
        // recorded for that number.
        PhoneSignInTest.click(bind, R.id.page_input_verifycode_retrieve_btn);
        ((TextViewWithClean) bind.findViewById(R.id.page_input_verifycode_et)).getEditText()
                .setText(SigninHandlers.sentCode(TestServer.current().store, "13900000003"));
        PhoneSignInTest.click(bind, R.id.page_input_phone_number_btn);
        // handBack delivers the bind screen's result, after which the page's et_phone shows the
        // new number.
        handBack(mine, bind);
        assertEquals("13900000003", family.parent.get("phone").getAsString());
        assertEquals("13900000003", ((TextView) mine.findViewById(R.id.et_phone)).getText().toString());
    }

    @Test
    public void cropAndUploadTheParentsAvatar() throws Exception {
        TestFamily family = TestFamily.signIn();
        ParentsInfoActivity parent = openAvatarChoice();
        // The user picks a photo in the gallery.
        File photo = new File(Environment.getExternalStorageDirectory(), "photo.png");
        // A 400 by 300 PNG is written to external storage as the gallery's file.
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        cropPicked(parent, Uri.fromFile(photo));
        // The upload counts as done when the stored photo URL contains 200x200. The bytes saved in
        // the photos table must decode to a non-empty image no larger than the 400 by 300 source.
        assertTrue(AppRunner.runUntil(() -> family.parent.get("photo").getAsString().contains("200x200"), 10000));
        byte[] uploaded = TestServer.current().store.<byte[]>table("photos").values().iterator().next();
        Bitmap avatar = BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length);
        assertTrue(avatar.getWidth() > 0 && avatar.getWidth() <= 400 && avatar.getHeight() <= 300);
    }

    /** The parent's own page, with the avatar's choice of camera or gallery answered with the gallery. */
    private static ParentsInfoActivity openAvatarChoice() {
        ParentsInfoActivity parent = AppRunner.launch(ParentsInfoActivity.class, new Intent()
                .putExtra("member", member("Parent")).putExtra("JumpType", 1));
        PhoneSignInTest.click(parent, R.id.headpic);
        // layout2 is the dialog's gallery choice. The pick it starts is answered in cropPicked.
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.layout2).performClick();
        return parent;
    }

    /** The gallery hands back the picture; the app's crop screen is confirmed and answers the page. */
    private static void cropPicked(ParentsInfoActivity parent, Uri picture) {
        // Takes the start that the gallery choice made and checks it is ACTION_PICK before
        // answering it with the picture's uri.
        Intent pick = shadowOf(parent).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(parent).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        // settle lets the page act on the answer, which starts the crop screen.
        AppRunner.settle();
        Activity crop = AppRunner.next();
        assertTrue(crop instanceof CropHeaderActivity);
        // crop_sure is expected to finish the crop screen with a result, which handBack then
        // delivers to the page.
        PhoneSignInTest.click(crop, R.id.crop_sure);
        handBack(parent, crop);
    }

    @Test
    public void cropTheParentsAvatarPickedFromAGalleryThatGivesNoFilePath() throws Exception {
        TestFamily family = TestFamily.signIn();
        ParentsInfoActivity parent = openAvatarChoice();
        // The gallery hands back a content uri; its provider gives the picture but no file path.
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The picture is reachable only through the resolver's input stream. The cursor for this
        // uri has just a _display_name column and no file path.
        Uri photo = Uri.parse("content://com.example.gallery/photos/7");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(photo, () -> new ByteArrayInputStream(png.toByteArray()));
        RoboCursor row = new RoboCursor();
        row.setColumnNames(java.util.Arrays.asList("_display_name"));
        // One row, whose _display_name is photo.png.
        row.setResults(new Object[][] {{"photo.png"}});
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(photo, row);
        cropPicked(parent, photo);
        assertTrue(AppRunner.runUntil(() -> family.parent.get("photo").getAsString().contains("200x200"), 10000));
    }

    @Test
    public void editChildPhoneAndBirthday() {
        TestFamily family = TestFamily.signIn();
        BabyDataActivity child = AppRunner.launch(BabyDataActivity.class, new Intent().putExtra("member", member("Child")));
        PhoneSignInTest.click(child, R.id.layout_phone);
        Activity phone = AppRunner.next();
        assertTrue(phone instanceof BabySetPhoneActivity);
        ((TextViewWithClean) phone.findViewById(R.id.tv_phone)).getEditText().setText("13900000001");
        PhoneSignInTest.click(phone, R.id.btn_save);
        // Saving finishes the phone screen, and handBack lets the child page show the new number.
        handBack(child, phone);
        assertEquals("13900000001", family.watch.get("phone").getAsString());
        assertEquals("13900000001", ((TextView) child.findViewById(R.id.tv_phone)).getText().toString());

        PhoneSignInTest.click(child, R.id.birthlayout);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 2018, 4, 1 should be stored as 2018-05-01.
        picker.updateDate(2018, 4, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.settle();
        assertEquals("2018-05-01", family.watch.get("birthday").getAsString());
        // The phone set earlier must survive the birthday update.
        assertEquals("13900000001", family.watch.get("phone").getAsString());
    }

    /** Reads the QR code the screen shows in the image view, as a scanner would. */
    private static String scanQrCode(Activity screen, int imageId) throws Exception {
        // Takes the view's drawable as a BitmapDrawable and copies its pixels as ARGB ints, row by
        // row, for ZXing's luminance source.
        Bitmap code = ((BitmapDrawable) ((ImageView) screen.findViewById(imageId)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // HybridBinarizer turns luminance into black and white for QRCodeReader. A bitmap with no
        // readable code makes decode throw, which fails the test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
    }

    /** Hands the result of the screen the caller opened for one back to the caller, as the system does. */
    private static void handBack(Activity caller, Activity opened) {
        // The opened screen must have finished itself. Its result code and intent are then
        // delivered to the caller, with the opened screen's own intent standing as the request.
        assertTrue(opened.isFinishing());
        shadowOf(caller).receiveResult(opened.getIntent(), shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
        AppRunner.settle();
    }

    private static void rename(Activity screen, String name) {
        assertTrue(screen instanceof UpdateNickNameActivity);
        PhoneSignInTest.type(screen, R.id.tv_name, name);
        PhoneSignInTest.click(screen, R.id.btn_save);
        assertTrue(screen.isFinishing());
    }

    private static UserInfo.Member member(String name) {
        // Members come from AppConfig.allUserInfo as loaded at sign-in or by a sync. A missing
        // name fails the test instead of returning null.
        for (UserInfo.Member member : AppConfig.allUserInfo.members) {
            if (name.equals(member.name)) {
                return member;
            }
        }
        throw new AssertionError(name + " is not among the loaded members");
    }

    /** The text view showing text on the screen, or null. */
    private static TextView shown(Activity screen, String text) {
        // Searching from the decor view covers both the title bar and the content.
        return find(screen.getWindow().getDecorView(), text);
    }

    /**
     * Depth-first search that returns the first TextView whose whole text equals the given text,
     * visiting children in order.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
