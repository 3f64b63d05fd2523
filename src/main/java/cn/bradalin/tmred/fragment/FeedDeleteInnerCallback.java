/*
 * Second step after FeedDeleteOuterCallback's confirmation dialog: deletes the parent's bean
 * through the parent's fragment.
 */
package cn.bradalin.tmred.fragment;

import cn.bradalin.tmred.dialog.FeedActionDialogs;

class FeedDeleteInnerCallback implements FeedActionDialogs.DeleteCallback {
    final FeedDeleteOuterCallback parent;

    FeedDeleteInnerCallback(FeedDeleteOuterCallback parent) {
        this.parent = parent;
    }

    @Override
    public void invoke() {
        parent.fragment.deleteFeed(parent.bean);
    }
}
