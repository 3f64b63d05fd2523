package cn.bradalin.tmred.widget;


public class DatePickerView extends android.widget.FrameLayout {
    public DatePickerView(android.content.Context context) {
        super(context);
    }

    public DatePickerView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
}
