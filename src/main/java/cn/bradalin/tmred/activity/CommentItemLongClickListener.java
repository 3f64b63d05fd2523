/*
 * Long-press handler that remembers the pressed row and asks the user to confirm deletion.
 */
package cn.bradalin.tmred.activity;

import android.view.View;
import android.widget.AdapterView;

import cn.bradalin.tmred.dialog.DialogUtils;

class CommentItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final FeedCommentListActivity activity;

    CommentItemLongClickListener(FeedCommentListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Stores the raw list position, without any header shift; DeleteCommentConfirmListener
        // decrements it before use.
        activity.pendingAction = position;
        DialogUtils.showHandleDialogNoTitle(activity, "确定删除吗？", "取消", "确定", activity.confirmListener);
        // Returning true consumes the long press, so a normal item click does not also fire.
        return true;
    }
}
