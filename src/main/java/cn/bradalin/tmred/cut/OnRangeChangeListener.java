/*
 * Callback receiving a view's selected range as left and right percentages.
 */
package cn.bradalin.tmred.cut;

import android.view.View;

/**
 * 描述：剪切滑动条范围变化接口 <br/>
 */
public interface OnRangeChangeListener {
    void onRangeChanged(View view, double leftPercent, double rightPercent);
}
