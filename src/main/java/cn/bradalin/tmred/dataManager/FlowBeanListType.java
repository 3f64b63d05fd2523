/*
 * Gson type token for a list of FlowBean with a wildcard argument; owner keeps the creating
 * DynamicListCallback.
 */
package cn.bradalin.tmred.dataManager;

import cn.bradalin.tmred.bean.FlowBean;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class FlowBeanListType extends TypeToken<List<FlowBean<?>>> {

    final DynamicListCallback owner;
    FlowBeanListType(final DynamicListCallback owner) {this.owner = owner;}
}
