/*
 * Loads the shortcut phrase list into ShortCutPhraseListFragment. A non-null result replaces
 * phrases item by item and refreshes the adapter, and backupPhrases runs even when the result is
 * null.
 */
package cn.bradalin.tmred.fragment;

import java.util.List;

import cn.bradalin.tmred.dataManager.ResultCallback;
import cn.bradalin.tmred.utils.LogUtils;

class ShortCutListLoadCallback implements ResultCallback {
    final ShortCutPhraseListFragment fragment;

    ShortCutListLoadCallback(ShortCutPhraseListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object... result) {
        LogUtils.info(ShortCutPhraseListFragment.TAG, "请求 getShortCutList 成功！");
        List phraseList = (List) result[0];
        if (phraseList != null) {
            fragment.phrases.clear();
            for (int i = 0; i < phraseList.size(); i++) {
                ((List) fragment.phrases).add(phraseList.get(i));
            }
            fragment.adapter.notifyDataSetChanged();
        }
        fragment.backupPhrases();
    }

    /**
     * Failure leaves phrases and the backup unchanged.
     */
    @Override
    public void onFailure(Object... result) {
    }
}
