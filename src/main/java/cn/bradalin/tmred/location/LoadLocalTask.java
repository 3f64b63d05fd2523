/*
 * Loads stored positions from the database on a background thread, then on the UI thread passes
 * the manager's position list to the map controller.
 */
package cn.bradalin.tmred.location;

import android.os.AsyncTask;

class LoadLocalTask extends AsyncTask<Void, Void, Void> {
    final LocationDataManager owner;

    LoadLocalTask(LocationDataManager owner) {
        this.owner = owner;
    }

    @Override
    protected Void doInBackground(Void... params) {
        this.owner.loadFromDatabase();
        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        this.owner.mapController.updatePositions(this.owner.positions, true, false);
    }
}
