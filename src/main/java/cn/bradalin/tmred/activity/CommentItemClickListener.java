/*
 * Opens the detail screen for a tapped comment or like notice and marks that notice as read.
 */
package cn.bradalin.tmred.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;


import java.io.Serializable;

class CommentItemClickListener implements AdapterView.OnItemClickListener {
    final FeedCommentListActivity activity;

    CommentItemClickListener(FeedCommentListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
        // The list index is shifted down by one above 0, so indices 0 and 1 both map to comments
        // item 0; for example, tapping index 3 opens comments item 2.
        int position;
        if (index > 0) {
            position = index - 1;
        } else {
            position = index;
        }
        // The first branch handles notices of type "comment"; the list must be non-empty before
        // any get.
        if (activity.comments != null && activity.comments.size() > 0 && activity.comments.get(position).getNotice_type().equals("comment")) {
            activity.markRead(position);
            Intent intent = new Intent(activity, FeedItemDetailActivity.class);
            intent.putExtra("Input", false);
            intent.putExtra("Bean", (Serializable) activity.comments.get(position));
            activity.startActivity(intent);
        } else if ((activity.comments == null || activity.comments.size() <= 0 || activity.comments.get(position).getNotice_type().equals("like")) && activity.comments != null && activity.comments.size() > 0 && activity.comments.get(position).getNotice_type().equals("like")) {
            activity.markRead(position);
            Intent intent2 = new Intent(activity, FeedItemDetailActivity.class);
            intent2.putExtra("Input", false);
            intent2.putExtra("Bean", (Serializable) activity.comments.get(position));
            activity.startActivity(intent2);
        }
    }
}
