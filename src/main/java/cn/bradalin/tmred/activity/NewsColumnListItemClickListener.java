/*
 * Opens NewsColumnActivity for the tapped column, passing the user id and the column bean as
 * extras. It then reports a click tagged with that column's id.
 */
package cn.bradalin.tmred.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.bradalin.tmred.bean.news.NewsColumnBean;
import cn.bradalin.tmred.utils.ReportUtils;

class NewsColumnListItemClickListener implements AdapterView.OnItemClickListener {
    final NewsColumnListActivity activity;

    NewsColumnListItemClickListener(NewsColumnListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position 0 is the list header
        if (position > 0) {
            // Rows sit one after the header, so position 3 maps to columns.get(2). The list must
            // hold at least position entries.
            NewsColumnBean column = this.activity.columns.get(position - 1);
            Intent intent = new Intent(this.activity, NewsColumnActivity.class);
            intent.putExtra("userid", this.activity.userId);
            intent.putExtra("NewThingColumn", column);
            this.activity.startActivity(intent);
            ReportUtils.reportClick("newscolumnlist", "newscolumn-" + column.columnId);
        }
    }
}
