/*
 * Picasso transformation that scales a question image to the exam_image_height dimension, keeping
 * its aspect ratio, capping the width at Variable.WIDTH minus both margins, and recycling the
 * source when a new bitmap is returned.
 */
package com.dalsato.vip.image;

import android.graphics.Bitmap;

import com.dalsato.vip.MyApplication;
import com.dalsato.vip.R;
import com.dalsato.vip.common.Variable;
import com.squareup.picasso.Transformation;

/**
 * 试题图片缩放：高度取 exam_image_height，宽度不超过屏宽减两侧边距（同 ImageUtils.getAssetsImage）
 */
public class ImageSizeTransform implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        float fixHeight = MyApplication.getApplication().getResources().getDimension(R.dimen.exam_image_height);
        float margin = MyApplication.getApplication().getResources().getDimension(R.dimen.exam_image_margin);
        // Example: a height of 200 and a 400 by 300 source give width 266, under a cap of 1040 for
        // WIDTH 1080 and margin 20; the height is then recomputed as 266 * 300 / 400 = 199.
        int newWidth = (int) (fixHeight * source.getWidth() / source.getHeight());
        if (newWidth > Variable.WIDTH - 2 * margin) {
            newWidth = (int) (Variable.WIDTH - 2 * margin);
        }
        int newHeight = Math.max(1, newWidth * source.getHeight() / source.getWidth());
        Bitmap result = Bitmap.createScaledBitmap(source, Math.max(1, newWidth), newHeight, true);
        if (result != source) {
            source.recycle();
        }
        return result;
    }

    @Override
    public String key() {
        return "exam_image_size";
    }
}
