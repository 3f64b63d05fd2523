/*
 * Picks a camera preview size for a surface. Among sizes whose width/height ratio is within 0.1 of
 * the surface's, the one with height closest to the surface height wins; if none is that close in
 * shape, the closest height among all sizes is taken. Ties keep the earlier size, and a null or
 * empty list gives null.
 */
package cn.bradalin.tmred.cut;

import android.hardware.Camera;

import java.util.List;

/**
 * 描述：预览选择工具类 <br/>
 */
public class PreviewSizeChooser {

    public static Camera.Size findBestPreviewSize(List<Camera.Size> previewSizeList, int surfaceWidth,
            int surfaceHeight) {
        if (previewSizeList == null) {
            return null;
        }

        double minDiff = Double.MAX_VALUE;
        double targetRatio = (double) surfaceWidth / surfaceHeight;
        Camera.Size bestSize = null;
        for (Camera.Size size : previewSizeList) {
            double ratio = (double) size.width / size.height;
            // For a 1920x1080 surface (ratio 1.78), a 1280x720 size (1.78) is considered, while a
            // 640x480 size (1.33) is skipped.
            if (Math.abs(ratio - targetRatio) > 0.1) {
                continue;
            }
            if (Math.abs(size.height - surfaceHeight) < minDiff) {
                bestSize = size;
                minDiff = Math.abs(size.height - surfaceHeight);
            }
        }

        if (bestSize == null) {
            minDiff = Double.MAX_VALUE;
            for (Camera.Size size : previewSizeList) {
                if (Math.abs(size.height - surfaceHeight) < minDiff) {
                    bestSize = size;
                    minDiff = Math.abs(size.height - surfaceHeight);
                }
            }
        }

        return bestSize;
    }
}
