/*
 * Pairs a bitmap with a rotation in degrees and derives the drawing matrix and the on-screen size
 * from them.
 */
package cn.bradalin.tmred.views;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class RotatedBitmap
{

    private Bitmap bitmap;
    private int rotation;

    public RotatedBitmap(Bitmap bitmap)
    {
        this.bitmap = bitmap;
        rotation = 0;
    }

    public void setRotation(int rotation)
    {
        this.rotation = rotation;
    }

    public Bitmap getBitmap()
    {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap)
    {
        this.bitmap = bitmap;
    }

    public Matrix getRotateMatrix()
    {
        Matrix matrix = new Matrix();
        if (rotation != 0)
        {
            // Moves the bitmap's center to the origin, rotates, then moves it to the middle of the
            // rotated size: a 400x200 bitmap at 90 degrees shifts by (-200,-100), turns, and lands
            // at (100,200).
            matrix.preTranslate(-(bitmap.getWidth() / 2), -(bitmap.getHeight() / 2));
            matrix.postRotate(rotation);
            matrix.postTranslate(getDisplayWidth() / 2, getDisplayHeight() / 2);
        }
        return matrix;
    }

    public boolean isSideways()
    {
        // Integer division truncates, so 90, 270 and 135 count as sideways while 45 and 180 do
        // not.
        return rotation / 90 % 2 != 0;
    }

    public int getDisplayHeight()
    {
        return bitmap == null ? 0 : isSideways() ? bitmap.getWidth() : bitmap.getHeight();
    }

    public int getDisplayWidth()
    {
        return bitmap == null ? 0 : isSideways() ? bitmap.getHeight() : bitmap.getWidth();
    }
}
