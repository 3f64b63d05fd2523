/*
 * Calls destory on the map fragment's map view when run, and does nothing if the view is null.
 */
package cn.bradalin.tmred.fragment;

class MapDestroyTask implements Runnable {
    final FlowMapFragment flowMapFragment;

    MapDestroyTask(FlowMapFragment fragment) {
        super();
        this.flowMapFragment = fragment;
    }
    
    @Override
    public void run() {
        if (this.flowMapFragment.mapView != null) {
            this.flowMapFragment.mapView.destory();
        }
    }
}
