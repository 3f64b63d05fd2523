/*
 * Result callback for leaving a custom group. On success it re-shows the exit bar with its fixed
 * text colour, opens the session screen and finishes this activity. Failure is ignored.
 */
package cn.bradalin.tmred.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import cn.bradalin.tmred.dataManager.ResultCallback;

class ChatGroupCustomExitCallback implements ResultCallback {

    final ChatGroupCustomActivity activity;

    ChatGroupCustomExitCallback(ChatGroupCustomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object... result) {
        activity.exitGroupBar
                .setVisibility(View.VISIBLE);
        activity.exitGroupText.setTextColor(Color
                .parseColor("#f2496c"));
        // Redirect to session screen
        Intent intent = new Intent(
                activity, SessionActivity.class);
        activity.startActivity(intent);
        // finish() removes this screen from the back stack, so Back from the session screen does
        // not return here.
        activity.finish();
    }

    @Override
    public void onFailure(Object... result) {
    }
}
