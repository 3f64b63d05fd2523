package cn.bradalin.tmred.widget;


public class AlarmWheelView extends android.widget.ListView {
    public AlarmWheelView(android.content.Context context) {
        super(context);
    }

    public AlarmWheelView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
}
