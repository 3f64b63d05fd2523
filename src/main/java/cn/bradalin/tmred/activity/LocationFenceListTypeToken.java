/*
 * Gson reads List<FenceBean> from this subclass's generic superclass. parent holds the
 * FenceListCallback that made it.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.bean.FenceBean;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Carries the generic List<FenceBean> type so Gson can build typed elements.
 */
class LocationFenceListTypeToken extends TypeToken<List<FenceBean>> {
   final FenceListCallback parent;

   LocationFenceListTypeToken(FenceListCallback parent) {
      this.parent = parent;
   }
}
