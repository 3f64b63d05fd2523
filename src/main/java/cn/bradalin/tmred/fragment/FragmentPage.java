/*
 * Maps each named page to the fragment class that shows it and launches BasePageFragActivity to
 * host that page. Every start method funnels into launch, which packs the caller's arguments and
 * the constant's name into the intent. fromName and getPageClass turn that name back into the
 * constant and its fragment class.
 */
package cn.bradalin.tmred.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.bradalin.tmred.activity.BasePageFragActivity;

public enum FragmentPage {
    friendList(FriendListFragment.class),
    friendInfo(FriendFragment.class),
    friendSearch(FriendSearchFragment.class),
    friendApply(FriendApplyFragment.class),
    friendNameEdit(FriendEditNameFragment.class),
    roleCustem(RoleCustemFragment.class),
    roleCustemHead(RoleCustemHeadFragment.class),
    contactList(PhoneContactsListM1Fagment.class),
    headPortraitChoice(HeadPortraitLevel1ChoiceFragment.class),
    phoneRecord(PhoneRecordFragment.class),
    contactT2List(PhoneContactsListT2Fragment.class),
    roleCustomT2(PhoneT2RoleCustomFrament.class),
    roleCustomT2Head(PhoneT2RoleCustomHeadFragment.class),
    timoSetPrivacy(TimoSetPrivacyFragment.class),
    sendLogFileToWX(DiagnosticInfotFragment.class),
    timoSetSaveTrfc(TimoSetSaveTrfcWifiSearchFgment.class),
    timoSetSaveTrfcAddOrDel(TimoSetSaveTrfcAddOrEditFragment.class),
    timoSetSaveTrfcSafeList(TimoSetSaveTrfcSaveListFgment.class),
    homeMoreFunction(HomeMoreFuncitonFragment.class),
    timoControlForE1(TimoControlFragment.class),
    interceptCall(InterceptCallFragment.class),
    interceptMessage(InterceptMessageFragment.class),
    groupChatMember(GroupChatMemberFragment.class),
    sosMsgControl(SosMsgControlFragment.class),
    story(StoryTabFragment.class),
    teemoAudio(TeemoAudioFragment.class),
    teemoNewsNormal(NewsDetailsNormalFragment.class),
    teemoNewsImage(NewsDetailsImageFragment.class),
    teemoNewsVideo(NewsDetailsVideoFragment.class),
    teemoPushControl(NewsPushControlFragment.class);

    /**
     * Fragment class for this page.
     */
    private Class<?> pageClass;
    
    FragmentPage(Class<?> pageClass) {
        this.pageClass = pageClass;
    }
    
    public void start(Activity activity) {
        this.start(activity, new Bundle());
    }
    
    public void start(Activity activity, Bundle args) {
        // Zero flags and a zero request code make launch use plain startActivity.
        this.launch(activity, args, new Intent(activity, BasePageFragActivity.class), 0, 0);
    }
    
    public void startForResult(Activity activity, Bundle args, int requestCode) {
        this.launch(activity, args, new Intent(activity, BasePageFragActivity.class), 0, requestCode);
    }
    
    /**
     * A nonzero request code gives a result only when the context is an Activity; any other
     * context is started plainly.
     */
    public void startWithFlags(Context context, Bundle args, int flags, int requestCode) {
        this.launch(context, args, new Intent(context, BasePageFragActivity.class), flags, requestCode);
    }
    
    private void launch(Context context, Bundle args, Intent intent, int flags, int requestCode) {
        Bundle extras;
        // A null args becomes an empty Bundle, so BUNDLE_KEY_ARGS is always present.
        if(args == null) {
            extras = new Bundle();
        }
        else {
            extras = args;
        }
        intent.putExtra("BUNDLE_KEY_ARGS", extras);
        // The constant's name is sent rather than its class, and fromName turns it back into the
        // constant.
        intent.putExtra("BUNDLE_KEY_NAME", this.name());
        // Zero leaves the default flags in place; setFlags replaces any existing flags rather than
        // adding to them.
        if(flags != 0) {
            intent.setFlags(flags);
        }
        // Request code 0 means no result, so startForResult(activity, args, 0) behaves like start.
        if((requestCode != 0) && (context instanceof Activity)) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        }
        else {
            context.startActivity(intent);
        }
    }
    
    public Class<?> getPageClass() {
        return this.pageClass;
    }
    
    public static FragmentPage fromName(String name) {
        // valueOf throws IllegalArgumentException for an unknown name and NullPointerException for
        // null.
        return FragmentPage.valueOf(name);
    }
}
