/*
 * Gson TypeToken subclass whose getType() gives List<RecentBean>, so Gson can build a typed list
 * of recent call records.
 */
package cn.bradalin.tmred.fragment;

import cn.bradalin.tmred.bean.RecentBean;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class RecentBeanListType extends TypeToken<List<RecentBean>> {
    private final RecentRecordsCallback outer;

    RecentBeanListType(RecentRecordsCallback outer) {
        this.outer = outer;
    }
}
