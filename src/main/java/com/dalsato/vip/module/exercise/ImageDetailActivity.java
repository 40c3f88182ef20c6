/*
 * Shows one image full screen with pinch-zoom from a PhotoViewAttacher, and closes on any tap. The
 * intent supplies an image URL and an optional fallback image name. initData turns that name into
 * a drawable from assets or the local images folder, then ImageUtils.loadImage fetches the URL,
 * and its callback hides the progress bar and refreshes the attacher. The order in onCreate
 * matters: initViews reads the extras and builds the attacher that setListeners and initData both
 * use.
 */
package com.dalsato.vip.module.exercise;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.squareup.picasso.Callback;
import com.dalsato.mylibrary.file.FileHelper;
import com.dalsato.mylibrary.log.RLog;
import com.dalsato.mylibrary.utils.StringUtils;
import com.dalsato.vip.R;
import com.dalsato.vip.base.BaseActivity;
import com.dalsato.vip.common.Variable;
import com.dalsato.vip.image.ImageUtils;
import com.dalsato.vip.widget.CustomToast;

import java.io.File;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageDetailActivity extends BaseActivity {

    private ImageView mImageView;
    private PhotoViewAttacher mAttacher;

    /**
     * Intent extra keys. PHOTO_URL holds the address handed to ImageUtils.loadImage; DEFAULT_IMAGE
     * holds a file name looked up first in assets, then under Variable.FILE_PATH images/.
     */
    public static final String PHOTO_URL = "photo_url";
    public static final String DEFAULT_IMAGE = "default_image";

    private String mImageUrl;
    private String mDefaultImage;

    private ProgressBar progressBar;

    /**
     * Set once a default image name is present; it keeps the progress bar hidden while the URL
     * loads.
     */
    private boolean mQuietMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image_detail);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        initViews();
        setListeners();
        initData();
    }

    @Override
    protected void initViews() {
        mImageUrl = getIntent().getStringExtra(PHOTO_URL);
        mDefaultImage = getIntent().getStringExtra(DEFAULT_IMAGE);

        mImageView = (ImageView) findViewById(R.id.image);
        progressBar = (ProgressBar) findViewById(R.id.loading);

        // The attacher wraps mImageView to add zoom and pan, and it must exist before setListeners
        // registers tap handlers on it.
        mAttacher = new PhotoViewAttacher(mImageView);
    }

    @Override
    protected void setListeners() {
        // Any tap, whether on the picture or beside it, closes the viewer.
        mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                finish();
            }

            @Override
            public void onOutsidePhotoTap() {
                finish();
            }
        });

        // Returning true consumes the long press, so the event is reported as handled and goes no
        // further.
        mAttacher.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    @Override
    protected void initData() {

        Drawable defaultDrawable = null;

        // A non-empty name switches on quiet mode even when neither lookup below finds a file, in
        // which case defaultDrawable stays null.
        if (!StringUtils.isEmpty(mDefaultImage)) {
            mQuietMode = true;
            String newImageName = mDefaultImage;
            String assetPath = Variable.ASSETS_IMAGE_PATH + newImageName;
            // When the named asset is absent, the extension is swapped to webp, e.g. "car.png"
            // becomes "car.webp". Every occurrence of .jpg and .png in the name is replaced, not
            // only the suffix.
            if (!FileHelper.isAssetsFileExists(mContext, assetPath)) {
                newImageName = mDefaultImage.replace(".jpg", ".webp").replace(".png", ".webp");
                assetPath = Variable.ASSETS_IMAGE_PATH + newImageName;
            }
            Bitmap bitmap = ImageUtils.getAssetsImage(mContext, assetPath);
            // If no asset bitmap is read, the original unswapped name is tried as a file under
            // Variable.FILE_PATH images/.
            if (bitmap != null) {
                defaultDrawable = new BitmapDrawable(getResources(), bitmap);
            } else {
                String path = Variable.FILE_PATH + "images/" + mDefaultImage;
                File imageFile = new File(path);
                if (imageFile.exists()) {
                    defaultDrawable = new BitmapDrawable(getResources(), path);
                }
            }
        }

        if (!mQuietMode) {
            progressBar.setVisibility(ProgressBar.VISIBLE);
        }

        // Loads at Variable.WIDTH with 0 as the other size argument, passing defaultDrawable
        // (possibly null) and a callback that runs when the load ends.
        ImageUtils.loadImage(mContext, mImageUrl, mImageView,
                Variable.WIDTH, 0, defaultDrawable, new Callback() {
                    @Override
                    public void onSuccess() {
                        RLog.d("loadImage " + mImageUrl + " success.");
                        progressBar.setVisibility(ProgressBar.GONE);
                        // The attacher must recompute its zoom bounds for the newly set drawable,
                        // or scaling would still use the previous image's size.
                        mAttacher.update();
                    }

                    @Override
                    public void onError() {
                        RLog.e("loadImage " + mImageUrl + " failed.");
                        progressBar.setVisibility(ProgressBar.GONE);
                        CustomToast.getInstance(mContext).showToast(getString(R.string.show_image_error));
                    }
                });
    }

    @Override
    public void finish() {
        super.finish();
        // Called right after finishing, so the screen closes with the alpha_in and alpha_out
        // animations instead of the default transition.
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
