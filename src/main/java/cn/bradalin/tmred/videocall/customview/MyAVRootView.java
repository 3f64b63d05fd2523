/*
 * Subclasses the ILiveSDK AVRootView with both standard view constructors and overrides
 * closeUserView.
 */
package cn.bradalin.tmred.videocall.customview;

import android.content.Context;
import android.util.AttributeSet;

import cn.bradalin.tmred.utils.LogUtils;

import com.tencent.ilivesdk.view.AVRootView;

public class MyAVRootView extends AVRootView {

    private static final String TAG = MyAVRootView.class.getSimpleName();

    public MyAVRootView(Context context) {
        super(context);
    }

    public MyAVRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * No super call is made, so the parent's close handling never runs through this view for any
     * id, type or bRemove value.
     */
    @Override
    public void closeUserView(String id, int type, boolean bRemove) {
        // only logs; the view is intentionally kept
        LogUtils.log(TAG,"closeUserView id:" + id + ",type:" + type + ",bRemove:" + bRemove);
    }
}
