/*
 * Opens the tapped row of SessionActivity's session list. A row whose type differs from
 * AppConfig.limitN opens ChatViewActivity, with its SessionBean passed as the "Session" extra. A
 * row of type limitN opens FeedBackActivity with FromWhere set to 1. Each path reports its own
 * click event before starting the screen.
 */
package cn.bradalin.tmred.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.utils.ReportUtils;

import java.io.Serializable;

class SessionItemClickListener implements AdapterView.OnItemClickListener {
    final SessionActivity activity;

    SessionItemClickListener(SessionActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (this.activity.sessionBeans.get(position).type.intValue() != AppConfig.limitN) {
            ReportUtils.reportClick("session", "sessionchat");
            Intent intent = new Intent();
            intent.setClass(this.activity, ChatViewActivity.class);
            // The bean is passed as a Serializable extra, so ChatViewActivity gets a serialized
            // copy rather than the list entry itself.
            intent.putExtra("Session", (Serializable) this.activity.sessionBeans.get(position));
            this.activity.startActivity(intent);
            // The early return keeps the feedback branch below from running for chat rows.
            return;
        }
        ReportUtils.reportClick("session", "sessionfeedback");
        Intent intent = new Intent();
        intent.putExtra("FromWhere", 1);
        intent.setClass(this.activity, FeedBackActivity.class);
        this.activity.startActivity(intent);
    }
}
