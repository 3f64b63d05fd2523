package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.bean.FenceBean;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Carries the generic List<FenceBean> type so Gson can build typed elements.
 */
class FenceListTypeToken2 extends TypeToken<List<FenceBean>> {
   final FenceListCallback parent;

   FenceListTypeToken2(FenceListCallback parent) {
      this.parent = parent;
   }
}
