package com.dalsato.vip.image;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.dalsato.mylibrary.log.RLog;
import com.dalsato.mylibrary.utils.StringUtils;
import com.dalsato.vip.MyApplication;
import com.dalsato.vip.R;
import com.dalsato.vip.common.Variable;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {

    public static void loadPhoto(Context context, String imageUrl, ImageView targetImageView) {
        Picasso.with(context).load(imageUrl).transform(new CircleTransform()).into(targetImageView);
    }

    /**
     * An empty or null URL skips Picasso and shows defaultResId at once, since Picasso rejects
     * empty paths. Otherwise the same resource serves as both placeholder and error image.
     */
    public static void loadPhoto(Context context, String imageUrl, ImageView targetImageView, int defaultResId) {
        if (!StringUtils.isEmpty(imageUrl)) {
            Picasso.with(context).load(imageUrl).transform(new CircleTransform()).placeholder(defaultResId).error(defaultResId).into(targetImageView);
        } else {
            targetImageView.setImageResource(defaultResId);
        }
    }

    /**
     * Blocks until the image is decoded and returns null if Picasso throws IOException. One of
     * maxWidth or maxHeight may be 0, and Picasso then keeps the aspect ratio from the other side.
     */
    public static Bitmap getBitmap(Context context, File file, int maxWidth, int maxHeight) {
        Bitmap bitmap = null;
        try {
            bitmap = Picasso.with(context).load(file).resize(maxWidth, maxHeight).get();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static void loadAssetsImage(Context context, String assetsPath, ImageView target) {
        Picasso.with(context).load("file:///android_asset/" + assetsPath).transform(new ImageSizeTransform()).into(target);
    }

    /**
     * Negative sizes become 0. When both are 0 the image keeps its decoded size; otherwise it is
     * only ever shrunk. RGB_565 uses two bytes per pixel and drops alpha. The memory policies
     * neither read nor write Picasso's memory cache, so each call decodes afresh.
     */
    public static Bitmap getBitmap(Context context, String imagePath, int width, int height) {
        Bitmap bitmap = null;
        try {
            RequestCreator requestCreator = Picasso.with(context).load(imagePath);
            width = width < 0 ? 0 : width;
            height = height < 0 ? 0 : height;
            if (width != 0 || height != 0) {
                requestCreator.resize(width, height).onlyScaleDown();
            }
            bitmap = requestCreator.config(Bitmap.Config.RGB_565).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).get();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Decodes on the calling thread. Returns null for an empty path, an unreadable asset or
     * undecodable data.
     */
    public static Bitmap getAssetsImage(Context context, String assetsPath) {
        Bitmap tmpBmp = null;
        if (!StringUtils.isEmpty(assetsPath)) {
            AssetManager am = context.getResources().getAssets();
            try {
                InputStream is = am.open(assetsPath);
                tmpBmp = BitmapFactory.decodeStream(is);
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        Bitmap resizeBmp = null;
        if (tmpBmp != null) {
            int width = tmpBmp.getWidth();
            int height = tmpBmp.getHeight();

            float imgFixHeight = MyApplication.getApplication().getResources().getDimension(R.dimen.exam_image_height);
            float imgMargin = MyApplication.getApplication().getResources().getDimension(R.dimen.exam_image_margin);

            // Example: a 400x200 asset has an aspect ratio of 2.0, so a fixed height of 150 px
            // gives a width of 300. If Variable.WIDTH minus both margins is 280, the width is
            // capped at 280.
            double aspectRatio = (width / (double) height);
            int imgNewWidth = (int) (imgFixHeight * aspectRatio);
            if (imgNewWidth > (Variable.WIDTH - 2 * imgMargin)) {
                imgNewWidth = (int) (Variable.WIDTH - 2 * imgMargin);
            }

            Matrix matrix = new Matrix();

            // One ratio scales both axes, so the shape holds: 280/400 = 0.7 turns 400x200 into
            // 280x140. The result is shorter than the fixed height whenever the width cap applies.
            float ratio = imgNewWidth / (1.0f * width);
            matrix.postScale(ratio, ratio);

            // 得到新的图片
            resizeBmp = Bitmap.createBitmap(tmpBmp, 0, 0, tmpBmp.getWidth(), tmpBmp.getHeight(), matrix, true);
            // createBitmap may return the source itself, and recycling it would then destroy the
            // bitmap being returned.
            if (resizeBmp != tmpBmp) {
                tmpBmp.recycle();
            }
        }
        return resizeBmp;
    }

    public static void loadImage(Context context, String imageUrl, ImageView target) {
        if (!StringUtils.isEmpty(imageUrl)) {
            if (imageUrl.startsWith("file://")) {
                String path = imageUrl.substring(7);
                RLog.d("load image " + path);
                Picasso.with(context).load(new File(path)).into(target);
            } else {
                Picasso.with(context).load(imageUrl).into(target);
            }
        }
    }

    public static void loadImage(Context context, String imageUrl, ImageView target, int width, int height, Drawable error, Callback callback) {
        if (!StringUtils.isEmpty(imageUrl)) {
            Picasso picasso = Picasso.with(context);
            RequestCreator requestCreator = null;
            // 如果是本地文件
            if (imageUrl.startsWith("file:///android_asset/")) {
                requestCreator = picasso.load(imageUrl);
            } else if (imageUrl.startsWith("file://")) {
                String path = imageUrl.substring(7);
                requestCreator = picasso.load(new File(path));
            } else {
                requestCreator = picasso.load(imageUrl);
            }
            requestCreator.config(Bitmap.Config.RGB_565);
            // A non-null error drawable also serves as the placeholder while the image loads.
            if (error != null) {
                requestCreator.placeholder(error).error(error);
            }
            width = width < 0 ? 0 : width;
            height = height < 0 ? 0 : height;
            // With no size given, fit() sizes the request to the target's measured bounds. Picasso
            // does not allow fit and resize together, so exactly one of them is chosen.
            if (width == 0 && height == 0) {
                requestCreator.fit();
            } else {
                requestCreator.resize(width, height).onlyScaleDown();//垂直方向或者水平方向缩放
            }
            requestCreator.into(target, callback);
        }
    }
}
