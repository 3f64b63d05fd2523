/*
 * Result callback that, on success, removes one FlowBean from FlowMoreFragment's shared flows list
 * and refreshes its adapter. Failures are ignored.
 */
package cn.bradalin.tmred.fragment;

import cn.bradalin.tmred.bean.FlowBean;
import cn.bradalin.tmred.dataManager.ResultCallback;

class FlowBeanRemoveCallback implements ResultCallback {

    final FlowMoreFragment fragment;
    final FlowBean        bean;

    FlowBeanRemoveCallback(FlowMoreFragment flowMoreFragment, FlowBean flowbean) {
        this.fragment = flowMoreFragment;
        this.bean = flowbean;
    }

    @Override
    public void onSuccess(final Object... result) {
        // Skipped once the fragment is no longer added, so a late result does not touch a detached
        // fragment's list or adapter.
        if (fragment.isAdded()) {
            this.fragment.flows.remove(bean);
            this.fragment.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFailure(Object... result) {
    }

}
