/*
 * Draws an ImageView's bitmap clipped to a rounded rectangle that fills the canvas, with 34 dp
 * corners. On each draw, onDraw reads the current drawable as a BitmapDrawable, scales it to the
 * canvas size and paints it through a BitmapShader. onMeasure takes EXACTLY sizes as given and
 * otherwise asks for the drawable's own size. It keeps contentWidth and contentHeight as the
 * measured size less 4 pixels of padding on each side.
 */
package cn.bradalin.tmred.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import cn.bradalin.tmred.utils.Utils;

@SuppressLint("NewApi")
public class RectImageView extends ImageView {

    // 这个imageview里面内容的宽度和高度
    private int contentWidth, contentHeight;
    /**
     * shaderPaint draws the picture; colorPaint stores the colour given to setPaintColor and
     * serves as the layer paint.
     */
    private Paint shaderPaint, colorPaint;
    private Bitmap bitmap;
    private BitmapShader bitmapShader;
    private Context context;
    
    // 圆圈的背景色,一般和按钮的背景色保持一致
    public void setPaintColor(int color){
    	// colorPaint is null until initPaints creates it; a call before then only invalidates.
    	if(colorPaint != null){
    		colorPaint.setColor(color);
    	}
        invalidate();
    }

    /**
     * 采用setImageDrawable后应该重新加载前景图
     */
    private void loadBitmap() {
        // The cast requires a BitmapDrawable; with no drawable the bitmap loaded earlier is kept.
        BitmapDrawable bitmapDrawable = (BitmapDrawable) this.getDrawable();
        if (bitmapDrawable != null) {
            bitmap = bitmapDrawable.getBitmap();
        }
    }

    /**
     * Pixels taken from each side when contentWidth and contentHeight are derived.
     */
    private int padding = 4;


    public RectImageView(Context context) {
        super(context);
        this.context = context;
        initPaints();
    }


    public RectImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initPaints();
    }

    public RectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaints();
    }

    private void initPaints() {
        shaderPaint = new Paint();
        shaderPaint.setAntiAlias(true);
        colorPaint = new Paint();
        // Runs after colorPaint exists, so the colour is stored.
        setPaintColor(Color.WHITE);
        colorPaint.setAntiAlias(true);
        // Puts this view on a software layer, with colorPaint as the layer paint.
        setLayerType(View.LAYER_TYPE_SOFTWARE, colorPaint);
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        // The drawable is re-read on every draw, so an image set later appears with no further
        // call.
        loadBitmap();
        if (bitmap != null) {
            // A new copy sized to the canvas is made on each draw; a 100×100 bitmap in a 200×300
            // view is stretched to 200×300 with no filtering.
            Bitmap cpBitmap = Bitmap.createScaledBitmap(bitmap,
                    canvas.getWidth(), canvas.getHeight(), false);
            // CLAMP repeats edge pixels beyond the bitmap, which here covers the canvas exactly.
            bitmapShader = new BitmapShader(cpBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            shaderPaint.setShader(bitmapShader);

            Rect rect = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
            RectF rectF = new RectF(rect);
            // Both radii are 34 dp converted by Utils.dpToPx; super.onDraw is not called, so only
            // this shape is drawn.
            canvas.drawRoundRect(rectF, Utils.dpToPx(context, 34), Utils.dpToPx(context, 34), shaderPaint);
        }

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int width = resolveWidth(widthMeasureSpec);
        int height = resolveHeight(heightMeasureSpec, widthMeasureSpec);

        // E.g. a 100 px width gives contentWidth 92.
        contentWidth = width - padding * 2;
        contentHeight = height - padding * 2;

        // The measured size keeps the padding; only the content fields subtract it.
        setMeasuredDimension(width, height);
    }


    private int resolveWidth(int widthMeasureSpec) {
        int result = 0;
        int widthModel = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        switch (widthModel) {
            case MeasureSpec.EXACTLY:
                result = widthSize;
                break;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
            default:
                // The picture's own width, within an AT_MOST size; with no picture the previous
                // width is kept.
                result = resolveSize(getDrawable() != null ? getDrawable().getIntrinsicWidth()
                        : contentWidth + padding * 2, widthMeasureSpec);
        }


        return result;

    }

    private int resolveHeight(int heightMeasureSpec, int widthMeasureSpec) {
        int result = 0;
        int heightModel = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        switch (heightModel) {
            case MeasureSpec.EXACTLY:
                result = heightSize;
                break;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
            default:
                // The picture's own height; with no picture the previous height is kept.
                result = resolveSize(getDrawable() != null ? getDrawable().getIntrinsicHeight()
                        : contentHeight + padding * 2, heightMeasureSpec);
        }


        return result;
    }


}
