package cn.bradalin.tmred.widget;


public class BubbleImageView extends android.widget.ImageView {
    public BubbleImageView(android.content.Context context) {
        super(context);
    }

    public BubbleImageView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
}
