package cn.bradalin.tmred.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.activity.BabyDataActivity;
import cn.bradalin.tmred.activity.FamilyManagerActivity;
import cn.bradalin.tmred.activity.InviteOtherMemberActivity;
import cn.bradalin.tmred.activity.ParentsInfoActivity;
import cn.bradalin.tmred.activity.UpdateNickNameActivity;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.bean.PortraitPackageBean;
import cn.bradalin.tmred.bean.UserInfo;
import cn.bradalin.tmred.testing.AppRunner;
import cn.bradalin.tmred.testing.StandInApplication;
import cn.bradalin.tmred.testing.TestFamily;
import cn.bradalin.tmred.testing.TestServer;

import com.google.gson.JsonObject;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.Store;

/**
 * Jobs 6 and 7: managing the family's members (list, invite, relationship, removal), and editing
 * the parent's and the child's profile.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class FamilyTest {

    @Test
    public void listInviteAndRemoveMembers() {
        TestFamily family = TestFamily.signIn();
        Store store = TestServer.current().store;
        JsonObject grandma = store.addParent("13800000010");
        grandma.addProperty("name", "Grandma");
        store.join(family.family, grandma, "奶奶");

        FamilyManagerActivity manager = AppRunner.launch(FamilyManagerActivity.class, null);
        assertTrue(shows(manager.getWindow().getDecorView(), "Grandma"));

        // With no mother in the family, her card invites one: the invitation goes out by SMS.
        PhoneSignInTest.click(manager, R.id.rl_mom);
        Activity invite = AppRunner.next();
        assertTrue(invite instanceof InviteOtherMemberActivity);
        PhoneSignInTest.click(invite, R.id.invite_sms_btn);
        Intent sms = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        Map<String, String> invites = store.table("invites");
        assertEquals(1, invites.size());
        assertTrue(sms.getStringExtra("sms_body").contains(invites.keySet().iterator().next()));

        // On Grandma's details screen the admin sets her relationship (picked on the role screen),
        // then removes her.
        ParentsInfoActivity details = AppRunner.launch(ParentsInfoActivity.class, new Intent()
                .putExtra("member", member("Grandma")).putExtra("other", true).putExtra("RoleType", 1));
        PhoneSignInTest.click(details, R.id.relationshiplayout);
        PortraitPackageBean.Portraits role = new PortraitPackageBean.Portraits();
        role.tag = "外婆";
        role.id = "4";
        shadowOf(details).receiveResult(shadowOf(details).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("Portraits", role));
        AppRunner.settle();
        assertEquals("外婆", grandma.get("role_name").getAsString());
        PhoneSignInTest.click(details, R.id.activity_base_title_right_iv);
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.btn_ok).performClick();
        AppRunner.settle();
        assertFalse(store.members(family.family).contains(grandma));
    }

    @Test
    public void editParentAndChildNames() {
        TestFamily family = TestFamily.signIn();
        ParentsInfoActivity parent = AppRunner.launch(ParentsInfoActivity.class, new Intent()
                .putExtra("member", member("Parent")).putExtra("JumpType", 1));
        PhoneSignInTest.click(parent, R.id.nicknamelayout);
        rename(AppRunner.next(), "Dad");
        assertEquals("Dad", family.parent.get("name").getAsString());

        BabyDataActivity child = AppRunner.launch(BabyDataActivity.class, new Intent().putExtra("member", member("Child")));
        PhoneSignInTest.click(child, R.id.nickname);
        rename(AppRunner.next(), "Lily");
        assertEquals("Lily", family.watch.get("name").getAsString());
    }

    private static void rename(Activity screen, String name) {
        assertTrue(screen instanceof UpdateNickNameActivity);
        PhoneSignInTest.type(screen, R.id.tv_name, name);
        PhoneSignInTest.click(screen, R.id.btn_save);
        assertTrue(screen.isFinishing());
    }

    private static UserInfo.Member member(String name) {
        for (UserInfo.Member member : AppConfig.allUserInfo.members) {
            if (name.equals(member.name)) {
                return member;
            }
        }
        throw new AssertionError(name + " is not among the loaded members");
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.getVisibility() == View.VISIBLE;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
