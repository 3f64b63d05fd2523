/*
 * Keeps a FeatureGate in step with a CallWatchManager connection: the gate is enabled on connect
 * and disabled on failure or call end. Each change is followed by notifyDataSetChanged, so the
 * grid adapter redraws with the new state.
 */
package cn.bradalin.tmred.fragment;

import cn.bradalin.tmred.adapter.HomeMoreGridAdapter;
import cn.bradalin.tmred.dataManager.CallWatchManager;

final class FunctionToggleCallback implements CallWatchManager.ConnectListener {
    final FeatureGate functionType;
    final HomeMoreGridAdapter adapter;

    FunctionToggleCallback(FeatureGate functionType,
                           HomeMoreGridAdapter adapter) {
        this.functionType = functionType;
        this.adapter = adapter;
    }

    @Override
    public void onConnected() {
        functionType.setEnabled(true);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailed() {
        functionType.setEnabled(false);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCallEnded() {
        functionType.setEnabled(false);
        adapter.notifyDataSetChanged();
    }
}
