package cn.bradalin.tmred.activity;

import android.os.AsyncTask;

/**
 * Calls saveRingFile on a background thread; onPostExecute does nothing, so the UI gets
 * no result from this task.
 */
class AlarmRingDeleteTask extends AsyncTask<Void, Void, Void> {

    final AlarmRingActivity activity;
    final String key;
    final long time;

    AlarmRingDeleteTask(AlarmRingActivity activity, String key, long time) {
        this.activity = activity;
        this.key = key;
        this.time = time;
    }

    @Override
    protected Void doInBackground(Void... params) {
        activity.saveRingFile(key, time);
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
    }
}
