/*
 * On success, replaces the contents of FlowMoreFragment's flows list with the list passed as the
 * first result argument and refreshes the adapter. Failures change nothing.
 */
package cn.bradalin.tmred.fragment;

import cn.bradalin.tmred.bean.FlowBean;
import cn.bradalin.tmred.dataManager.ResultCallback;

import java.util.List;

class FlowListUpdateCallback implements ResultCallback{
    final FlowMoreFragment fragment;
    FlowListUpdateCallback(FlowMoreFragment flowMoreFragment) {
        this.fragment = flowMoreFragment;
    }



    @Override
    public void onSuccess(final Object... result) {
        if (fragment.isAdded()) {
            @SuppressWarnings("unchecked")
            List<FlowBean> list = (List<FlowBean>) result[0];

            // The list is cleared and refilled in place rather than reassigned, so every holder of
            // the flows reference sees the new items.
            this.fragment.flows.clear();
            this.fragment.flows.addAll((List) list);

            this.fragment.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFailure(Object... result) {
    }
}
