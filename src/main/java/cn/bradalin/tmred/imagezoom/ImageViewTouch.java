package cn.bradalin.tmred.imagezoom;


public class ImageViewTouch extends ImageViewTouchBase {
    public ImageViewTouch(android.content.Context context) {
        super(context);
    }

    public ImageViewTouch(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
}
