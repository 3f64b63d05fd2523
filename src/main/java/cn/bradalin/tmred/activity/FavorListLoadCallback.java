/*
 * Merges one page of loaded favorites into the activity. Page 0 first wipes the login user's
 * stored collection and the in-memory list, then saves each fetched item to ChatCollectDao. Later
 * pages are only appended in memory. Load-more is stopped, and disabled when the page is empty or
 * short. The adapter is then reset to favorList and refreshed.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.bean.ChatFavorM1Bean;
import cn.bradalin.tmred.dataManager.ResultCallback;
import cn.bradalin.tmred.database.ChatCollectDao;
import cn.bradalin.tmred.utils.Utils;

import java.util.ArrayList;

class FavorListLoadCallback implements ResultCallback {
    final MyCollectionDatasActivity activity;

    FavorListLoadCallback(MyCollectionDatasActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object... args) {
        ArrayList result = (ArrayList) args[0];
        if (result.size() > 0) {
            // the first page replaces the locally stored collection
            if (this.activity.pageIndex == 0) {
                ChatCollectDao.getInstance().deleteCollectionsByLoginUser(this.activity.loginInfo.getUserId());
                this.activity.favorList.clear();
            }
            for (int i = 0; i < result.size(); i++) {
                if (this.activity.pageIndex == 0) {
                    // An item without a chat id gets one built from the user id and the current
                    // time: user 42 at 5000 ms becomes 42_5000. This happens before the item is
                    // saved.
                    if (Utils.isBlank(((ChatFavorM1Bean) result.get(i)).getChatid())) {
                        ((ChatFavorM1Bean) result.get(i)).setChatid(this.activity.loginInfo.getUserId() + "_" + System.currentTimeMillis());
                    }
                    ChatCollectDao.getInstance().saveCollect((ChatFavorM1Bean) result.get(i));
                }
                this.activity.favorList.add((ChatFavorM1Bean) result.get(i));
            }
            this.activity.listView.stopLoadMore();
            // Fewer than 10 items marks the last page. With 7 results, all 7 are shown and
            // load-more turns off; exactly 10 keeps it on.
            if (result.size() < 10) {
                this.activity.listView.setLoadMoreEnabled(false);
            }
        } else {
            this.activity.listView.setLoadMoreEnabled(false);
        }
        this.activity.favorAdapter.setData(this.activity.favorList);
        this.activity.favorAdapter.notifyDataSetChanged();
        this.activity.updateLoadMore();
    }

    @Override
    public void onFailure(Object... args) {
    }
}
