/*
 * Forwards each location error code and message from the location service unchanged to the
 * controller's error logging.
 */
package cn.bradalin.tmred.location;

import com.evrovan.map.loc.SGErrorListener;

class LocationErrorListener implements SGErrorListener {
    final LocationMapController controller;

    LocationErrorListener(LocationMapController controller) {
        this.controller = controller;
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        this.controller.logError(errorCode, errorMsg);
    }
}
