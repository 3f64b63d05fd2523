/*
 * Adds a wheel-specific selection listener to AdapterView and keeps it in a field that subclasses
 * call. It does no layout of its own.
 */
package cn.bradalin.tmred.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * Adapter view of the wheel pickers; tells its listener which item sits in the selection.
 */
public abstract class TosAdapterView<T extends Adapter> extends AdapterView<T> {

    public interface OnItemSelectListener {
        void onItemSelected(TosAdapterView<?> parent, View view, int position, long id);

        void onNothingSelected(TosAdapterView<?> parent);
    }

    /** The same callbacks under the name some screens use. */
    public interface ItemSelectedListener extends OnItemSelectListener {
    }

    /**
     * Stays null until it is set, and TosGallery checks for null before each call.
     */
    protected OnItemSelectListener itemSelectListener;

    public TosAdapterView(Context context) {
        super(context);
    }

    public TosAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * An overload that takes this class's listener type rather than AdapterView's own.
     */
    public void setOnItemSelectedListener(OnItemSelectListener listener) {
        itemSelectListener = listener;
    }
}
