/*
 * Finishes a shortcut phrase save for ShortCutEditFragment, whose caller must be a
 * ShortCutActivity. Both outcomes hide the activity's loading indicator. Success reports the
 * edited position and the text now in editText to the listener, if one is set; failure restores
 * the previous phrase.
 */
package cn.bradalin.tmred.fragment;

import cn.bradalin.tmred.activity.ShortCutActivity;
import cn.bradalin.tmred.dataManager.ResultCallback;
import cn.bradalin.tmred.manager.SettingManager;
import cn.bradalin.tmred.utils.MemberDeviceUtils;

class ShortCutEditSaveCallback implements ResultCallback {
    final ShortCutEditFragment fragment;

    ShortCutEditSaveCallback(ShortCutEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object... result) {
        ShortCutActivity activity = (ShortCutActivity) fragment.caller;
        activity.showLoading2(false);
        if (fragment.listener != null) {
            fragment.listener.onPhraseEdited(fragment.position, fragment.editText.getText().toString());
        }
    }

    /**
     * When present, result[0] must be an Integer. Code 2136 also resets the shortcut_phrase
     * setting flag for the member found from typeKey.
     */
    @Override
    public void onFailure(Object... result) {
        ShortCutActivity activity = (ShortCutActivity) fragment.caller;
        activity.showLoading2(false);
        fragment.restorePhrase();

        if (result != null && result.length > 0 && (int) result[0] == 2136) {
            SettingManager.getInstance(fragment.caller)
                    .resetFlag(MemberDeviceUtils.findMemberByUserId(fragment.typeKey), SettingManager.SettingKey.shortcut_phrase);
        }
    }
}
