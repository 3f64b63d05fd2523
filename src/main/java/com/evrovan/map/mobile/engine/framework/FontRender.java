/*
 * Renders one line of text into an ARGB_8888 bitmap with Android Paint, with an optional outline
 * drawn under the fill. A Font value carries fill color, outline color, text size, outline size
 * and boldness. fontToPaint copies the size, color and typeface onto a new Paint. The metrics
 * helpers measure width with measureText and height as descent minus ascent. drawText sizes its
 * bitmap from metricsEx, which pads by the outline, while drawTextExt takes its size from the
 * caller; each call builds its own Paint, so calls share no state.
 */
package com.evrovan.map.mobile.engine.framework;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

public class FontRender
{
    public static class Font
    {
            String name;             // 字体名字 保留暂不使用
            /**
             * Colors are packed ARGB ints: the default fill is opaque red and the default outline
             * is opaque blue.
             */
            int color = 0xFFFF0000;  // FontColor字格式ARGB
            int outlineColor = 0xFF0000FF;
            float size = 30;
            /**
             * Outline thickness in pixels. Any value above 0 turns on the outline pass in both
             * draw methods and adds twice this value to each dimension of the drawText bitmap.
             */
            float outlineSize = 2;
            boolean bold = true;     // 是否粗体
            boolean italic = false;  // **保留,暂不使用
    }
    
    public static class Size
    {
        float w;
        float h;
    }
    
    /**
     * Only size, color and boldness reach the Paint here, and anti-aliasing is always turned on.
     * The outline fields are applied later by the draw methods.
     */
    private static void fontToPaint(Font font, Paint paint)
    {
        paint.setTextSize(font.size);
        paint.setColor(font.color);
        paint.setAntiAlias(true);
        if (font.bold)
        {
            paint.setTypeface(Typeface.DEFAULT_BOLD);
        }
        else
        {
            paint.setTypeface(Typeface.DEFAULT);
        }
    }
    
    /**
     * Returns the plain text size, so unlike a drawText bitmap it doesn't include outline padding.
     */
    public static Size metrics(String text, Font font)
    {
        Paint paint = new Paint();
        Size size  = new Size();
        fontToPaint(font, paint);
        metrics(text, font, size, paint);
        return size;
    }
    
    private static void metrics(String text, Font font, Size size, Paint paint)
    {
        // Height comes from the font-wide ascent and descent, not from the glyphs in the text, so
        // every string at one size gets the same height.
        float h = paint.descent() - paint.ascent();
        float w = paint.measureText(text);
        size.w = w;
        size.h = h;
    }
    
    private static void metricsEx(String text, Font font, Size size, Paint paint)
    {
        float h = paint.descent() - paint.ascent();
        float w = paint.measureText(text);
        // Example: text measuring 100 by 35 with outlineSize 2 gives 104 by 39, which leaves 2
        // pixels for the stroke on every side.
        if (font.outlineSize > 0) {
            w += font.outlineSize * 2;
            h += font.outlineSize * 2;
        }
        size.w = w;
        size.h = h;
    }
    
    public static Bitmap drawText(String text, Font font)
    {
        Paint paint = new Paint();
        Size size = new Size();
        fontToPaint(font,paint);
        metricsEx(text, font, size, paint);
        
        // Rounds up so fractional widths never clip the last column; an empty text is given width 1,
        // since createBitmap rejects width 0.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, (int)Math.ceil(size.w)),
                (int)Math.ceil(size.h), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        float x = 0;
        // Ascent is negative, so placing the baseline at minus ascent puts the tallest glyphs
        // against the top edge.
        float y = - paint.ascent();
        
        if (font.outlineSize > 0)
        {
            // The outline is a round-capped stroke 2.2 times the outline size, drawn before the
            // fill so the fill covers its inner half. The origin moves by outlineSize to match the
            // padding that metricsEx added.
            paint.setStrokeWidth(2.2f * font.outlineSize);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(font.outlineColor);
            x += font.outlineSize;
            y += font.outlineSize;
            canvas.drawText(text, x, y, paint);
          }
        // The fill pass reuses the shifted origin. FILL_AND_STROKE with a 0.48 stroke makes the
        // glyphs slightly thicker than a plain fill.
        paint.setColor(font.color);
        paint.setStrokeWidth(0.48f);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        canvas.drawText(text, x, y, paint);
        return bitmap;
    }
    
    public static Bitmap drawTextExt(String text, Font font, int width, int height)
    {
        Paint paint = new Paint();
        fontToPaint(font,paint);
        
        // The size is chosen by the caller, so text wider or taller than the bitmap is clipped.
        // createBitmap rejects a width or height of 0 or less.
        Bitmap bitmap = Bitmap.createBitmap(width,height,Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        float x = 0;
        float y = - paint.ascent();
        if (font.outlineSize > 0)
        {
            paint.setStrokeWidth(2.2f * font.outlineSize);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(font.outlineColor);
            x += font.outlineSize;
            y += font.outlineSize;
            canvas.drawText(text, x, y, paint);
          }
        paint.setColor(font.color);
        paint.setStrokeWidth(0.48f);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        canvas.drawText(text, x, y, paint);
        return bitmap;
    }
}
