/*
 * Handles the result of saving the phrase order. On success the current phrases become the new
 * backup and the listener gets onEditStarted. On failure the backup is restored into phrases and
 * the listener gets onEditFinished.
 */
package cn.bradalin.tmred.fragment;

import cn.bradalin.tmred.dataManager.ResultCallback;
import cn.bradalin.tmred.manager.SettingManager;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.MemberDeviceUtils;

class ShortCutRankingCallback implements ResultCallback {
    final ShortCutPhraseListFragment fragment;

    ShortCutRankingCallback(ShortCutPhraseListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object... result) {
        LogUtils.info(ShortCutPhraseListFragment.TAG, "updateShortCutRanking onSuccess");
        fragment.backupPhrases();
        if (fragment.listener != null) {
            fragment.listener.onEditStarted();
        }
    }

    /**
     * The 2136 check runs before restorePhrases. result[0] must be an Integer, and for that code
     * the shortcut_phrase flag of the member found from groupKey is reset.
     */
    @Override
    public void onFailure(Object... result) {
        LogUtils.info(ShortCutPhraseListFragment.TAG, "updateShortCutRanking onFailure");
        if (result != null && result.length > 0 && (int) result[0] == 2136) {
            SettingManager.getInstance(fragment.activity).resetFlag(MemberDeviceUtils.findMemberByUserId(fragment.groupKey), SettingManager.SettingKey.shortcut_phrase);
        }
        fragment.restorePhrases();
        if (fragment.listener != null) {
            fragment.listener.onEditFinished();
        }
    }
}
