package cn.bradalin.tmred.widget;


public class TosGallery extends android.widget.AdapterView {
    public TosGallery(android.content.Context context) {
        super(context);
    }

    public TosGallery(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
}
