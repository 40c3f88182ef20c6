/*
 * Shows a bottom-anchored dialog with a row of share targets and a row of caller-supplied function
 * buttons. The constructor copies each non-empty share entry over a default, starts loading the
 * share image on a background thread, then builds the views and wires the listeners at once. A
 * click on a share target stores the task flag in shared preferences, raises a per-user click
 * counter in the app key-value store, builds a share intent for three of the targets, then
 * dismisses. mImageBitmap is written by the loader thread and read when a share intent is built.
 */
package com.dalsato.vip.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalsato.mylibrary.file.SharedUtil;
import com.dalsato.mylibrary.utils.StringUtils;
import com.dalsato.vip.R;
import com.dalsato.vip.common.UserInfoDefault;
import com.dalsato.vip.db.SQLiteManager;
import com.dalsato.vip.image.ImageUtils;
import com.dalsato.vip.share.WXEntryActivity;
import com.dalsato.vip.utils.DBUtils;
import com.dalsato.vip.utils.DensityUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One onClick handles the cancel and share views by id; added function buttons keep their own
 * listeners and never pass through it.
 */
public class MoreDialog extends Dialog implements View.OnClickListener{

    //分享文本
    public static final String SHARE_TEXT = "share_text";
    //分享链接
    public static final String SHARE_URL = "share_url";
    //分享图标
    public static final String SHARE_IMAGE_URL = "share_image_url";
    //分享标题
    public static final String SHARE_TITLE = "share_title";
    //对话框标题
    public static final String DIALOG_STITLE = "dialog_stitle";
    //对话框简介
    public static final String DIALOG_SINTRO = "dialog_sintro";
    // 用于标记分享按钮是否是任务
    public static final String SHARE_IS_TASK = "share_is_task";
    // 任务中分享按钮
    public static final String IS_TASK = "1";
    // 非任务中分享按钮
    public static final String IS_NOT_TASK = "0";

    /**
     * Cast to Activity when a share intent is started, so share clicks need an Activity here.
     */
    private Context mContext;
    /**
     * The defaults in these fields are replaced only by non-empty values from the share map.
     */
    private String mShareUrl = "https://www.drivingapp.example";//分享链接
    private String mShareTxt;//分享文本

    private String mShareTitle = "示例驾考—示例在手，驾考无忧！";//分享标题
    private String mDialogStitle = "分享给好友";//对话框标题
    private String mDialogSintro;//对话框内容简介
    private String mImagePath = "";//图标path
    /**
     * Null until the loader thread assigns it, and stays null when no image path was given.
     */
    private Bitmap mImageBitmap;


    /**
     * 分享参数设置，键为 SHARE_* 与 DIALOG_* 常量
     */
    private Map<String, String> mShareInfo;
    /**
     * 功能按钮设置，每项包含 buttonName、buttonDrawable、onClickListener
     */
    private List<Map<String, Object>> mAddButtons;

    /**
     * 任务的分享按钮
     */
    private String isTaskShare;

    /**
     * 定义控件
     */
    private TextView txtCancel;
    private TextView tvStitle;
    private TextView tvSintro;
    private LinearLayout lyFunction;
    private HorizontalScrollView hsvShare;
    private LinearLayout lyBottom;
    private TextView tvPenyouquan;
    private TextView tvWeixin;
    private TextView tvQQ;
    private TextView tvKongjian;
    private TextView tvShoucang;
    private TextView tvWeibo;
    /**
     * 构造方法
     */
    public MoreDialog(Context context, Map<String, String> shareInfo, List<Map<String, Object>> addButtons) {
        // The window and content view are set up inside the constructor, so the dialog is fully
        // built before show().
        super(context);
        mContext = context;
        mShareInfo = shareInfo;
        mAddButtons = addButtons;
        // A null map keeps every default, hides the share row in bindWidget, and leaves
        // isTaskShare null so setIsTask stores false.
        if (shareInfo != null) {
            if(!StringUtils.isEmpty(shareInfo.get(SHARE_TEXT))) {
                mShareTxt = shareInfo.get(SHARE_TEXT);
            }
            if(!StringUtils.isEmpty(shareInfo.get(SHARE_TITLE))) {
                mShareTitle = shareInfo.get(SHARE_TITLE);
            }
            if(!StringUtils.isEmpty(shareInfo.get(SHARE_URL))) {
                mShareUrl = shareInfo.get(SHARE_URL);
            }
            // The path must be stored before getImageBitmap runs, because the worker thread reads
            // the field rather than a parameter.
            if(!StringUtils.isEmpty(shareInfo.get(SHARE_IMAGE_URL))) {
                mImagePath = shareInfo.get(SHARE_IMAGE_URL);

                getImageBitmap();
            }
            if(!StringUtils.isEmpty(shareInfo.get(DIALOG_STITLE))) {
                mDialogStitle = shareInfo.get(DIALOG_STITLE);
            }
            if(!StringUtils.isEmpty(shareInfo.get(DIALOG_SINTRO))) {
                mDialogSintro = shareInfo.get(DIALOG_SINTRO);
            }
            // Stored without an empty check; setIsTask treats null and empty the same as "0".
            isTaskShare = shareInfo.get(SHARE_IS_TASK);
        }
        //绑定布局元素
        bindWidget();
        //绑定事件
        bindWidgetEvent();
    }

    /**
     * 获取需要展示的图片Bitmap
     */
    private void getImageBitmap(){
        // Each call starts a new thread, and the result reaches the rest of the class only through
        // mImageBitmap.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!StringUtils.isEmpty(mImagePath)) {
                    if(mImagePath.startsWith("http://") || mImagePath.startsWith("https://")){
                        mImageBitmap = ImageUtils.getBitmap(mContext, mImagePath,
                                DensityUtils.dip2px(mContext, 150), DensityUtils.dip2px(mContext, 150));
                    }else {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // First pass reads only the image size, filling outWidth and outHeight
                        // without allocating pixels.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(mImagePath, options);
                        // Example: a 1200x800 file with 150dp equal to 450px gives 1200 / 450 = 2
                        // by integer division, so half size; images smaller than the target give
                        // 0, which BitmapFactory treats as 1.
                        options.inSampleSize = Math.max(options.outWidth, options.outHeight) / DensityUtils.dip2px(mContext, 150);
                        options.inJustDecodeBounds = false;
                        mImageBitmap = BitmapFactory.decodeFile(mImagePath, options);
                    }
                }
            }
        }).start();
    }


    /**
     * 绑定布局所有元素
     */
    private void bindWidget() {
        // Must come before setContentView, which is why window setup happens here before any view
        // lookup.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_more);
        lyBottom = (LinearLayout) findViewById(R.id.ly_bottom);
        //初始化界面控件
        Window dialogWindow = MoreDialog.this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Full screen width, anchored to the bottom, with a transparent window background so only
        // the layout's own background shows.
        lp.width = (int) DensityUtils.getWidthInPx(mContext);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.DialogWindowAnim);
        hsvShare = (HorizontalScrollView) findViewById(R.id.hsv_share);
        // The share row is shown whenever a map was passed, even one with no entries.
        if (mShareInfo != null) {
            hsvShare.setVisibility(View.VISIBLE);
        } else {
            hsvShare.setVisibility(View.GONE);
        }
        lyFunction = (LinearLayout) findViewById(R.id.lyFunction);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        int num = 0;
        if (mAddButtons != null) {
            num = mAddButtons.size();
        }
        // The function row is hidden when the list is null or empty, so no empty strip remains.
        if (num > 0) {
            lyBottom.setVisibility(View.VISIBLE);
        } else {
            lyBottom.setVisibility(View.GONE);
        }
        Map<String, View> viewMap = new HashMap<>();
        Resources resources = mContext.getResources();
        // Each entry needs "buttonName" as a String, "buttonDrawable" as an Integer resource id
        // and "onClickListener" as a View.OnClickListener; a missing drawable id fails on
        // unboxing.
        for (int i = 0; i < num; i++) {
            Map<String, Object> buttonInfo = mAddButtons.get(i);
            TextView button = (TextView) inflater.inflate(R.layout.item_more_dialog, null);
            // A fixed 90dp width keeps buttons evenly spaced in the row.
            ViewGroup.LayoutParams buttonParams = new ViewGroup.LayoutParams(
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, resources.getDisplayMetrics())
                    , ViewGroup.LayoutParams.WRAP_CONTENT);
            button.setLayoutParams(buttonParams);
            button.setText((String) buttonInfo.get("buttonName"));
            Drawable drawable = resources.getDrawable((Integer) buttonInfo.get("buttonDrawable"));
            // setCompoundDrawables draws nothing for a drawable without bounds, so its intrinsic
            // minimum size is set first.
            drawable.setBounds(0, 0,
                    drawable.getMinimumWidth(), drawable.getMinimumHeight());
            button.setCompoundDrawables(null, drawable, null, null);
            // These listeners are the caller's own and do not dismiss the dialog.
            button.setOnClickListener((View.OnClickListener) mAddButtons.get(i).get("onClickListener"));
            lyFunction.addView(button);
        }
        tvStitle = (TextView) findViewById(R.id.tv_stitle);
        tvSintro = (TextView) findViewById(R.id.tv_sintro);
        txtCancel = (TextView) findViewById(R.id.txtCancel);
        //底部分享
        tvPenyouquan = (TextView) findViewById(R.id.tv_circle_of_friends);
        tvWeixin = (TextView) findViewById(R.id.tv_wechat);
        tvQQ = (TextView) findViewById(R.id.tv_qq_friends);
        tvKongjian = (TextView) findViewById(R.id.tv_qq_zone);
        tvShoucang = (TextView) findViewById(R.id.tv_collection);
        tvWeibo = (TextView) findViewById(R.id.tv_sina_blog);

        // The title is always set, falling back to the default; the intro line is shown only when
        // supplied.
        tvStitle.setText(mDialogStitle);
        if(StringUtils.isEmpty(mDialogSintro)){
            tvSintro.setVisibility(View.GONE);
        }else {
            tvSintro.setVisibility(View.VISIBLE);
            tvSintro.setText(mDialogSintro);
        }
    }

    /**
     * 绑定布局元素事件
     */
    private void bindWidgetEvent() {
        // Cancel and all six share views route to this dialog's onClick.
        txtCancel.setOnClickListener(this);
        //底部分享
        tvPenyouquan.setOnClickListener(this);
        tvWeixin.setOnClickListener(this);
        tvQQ.setOnClickListener(this);
        tvKongjian.setOnClickListener(this);
        tvShoucang.setOnClickListener(this);
        tvWeibo.setOnClickListener(this);

    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View view) {
        // Each share case runs in the same order: store the task flag, count the click, run the
        // share, dismiss.
        switch (view.getId()) {
            //底部分享---------微信好友---------//
            case R.id.tv_wechat:
                setIsTask();
                // Key example: "share_click_count_wechat_" plus the value of getSQH(), so each
                // such value keeps its own count per target.
                shareClickCount("share_click_count_wechat_" + UserInfoDefault.getSQH());
                onWeixinShare();
                this.dismiss();
                break;
            //底部分享---------微信朋友圈--------------//
            case R.id.tv_circle_of_friends:
                setIsTask();
                shareClickCount("share_click_count_moments_" + UserInfoDefault.getSQH());
                onPengyouquanShare();
                this.dismiss();
                break;
            //底部分享---------QQ好友-----------------//
            case R.id.tv_qq_friends:
                setIsTask();
                shareClickCount("share_click_count_qq_" + UserInfoDefault.getSQH());
                onQqShare();
                this.dismiss();
                break;
            //底部分享---------QQ空间-----------------//
            case R.id.tv_qq_zone:
                setIsTask();
                shareClickCount("share_click_count_qzone_" + UserInfoDefault.getSQH());
                onQqZone();
                this.dismiss();
                break;
            //底部分享---------收藏-----------------//
            case R.id.tv_collection:
                setIsTask();
                shareClickCount("share_click_count_favorites_" + UserInfoDefault.getSQH());
                onShoucang();
                this.dismiss();
                break;
            //底部分享-----新浪微博-------------------//
            case R.id.tv_sina_blog:
                setIsTask();
                shareClickCount("share_click_count_weibo_" + UserInfoDefault.getSQH());
                onXinlangweiboShare();
                this.dismiss();
                break;
            //底部分享-------取消分享（关闭窗口）-----//
            case R.id.txtCancel:
                // Cancel only dismisses; no flag is stored and no count is kept.
                this.dismiss();
                break;
       }
    }


    /**
     * 点击QQ好友
     */
    private void onQqShare() {
    }

    /**
     * 点击空间
     */
    private void onQqZone() {
    }

    /**
     * 点击微信
     */
    private void onWeixinShare() {
        // The extras are read by WXEntryActivity; the three share methods differ only in wxModel
        // (0 here, 1 and 2 below), and shareImage is null if the background load has not yet
        // finished.
        Intent intent = new Intent(mContext,WXEntryActivity.class);
        intent.putExtra("sentType","web");
        intent.putExtra("title", mShareTitle);
        intent.putExtra("sentText", mShareTxt);
        intent.putExtra("url", mShareUrl);
        intent.putExtra("shareImage",mImageBitmap);
        intent.putExtra("wxModel",0);
        ((Activity)mContext).startActivityForResult(intent,0);
        ((Activity)mContext).overridePendingTransition(R.anim.bottom_in, R.anim.stand);
    }

    /**
     * 点击朋友圈
     */
    private void onPengyouquanShare() {
        // Same extras as onWeixinShare, with wxModel set to 1.
        Intent intent = new Intent(mContext,WXEntryActivity.class);
        intent.putExtra("sentType","web");
        intent.putExtra("title", mShareTitle);
        intent.putExtra("sentText", mShareTxt);
        intent.putExtra("url", mShareUrl);
        intent.putExtra("shareImage",mImageBitmap);
        intent.putExtra("wxModel",1);
        ((Activity)mContext).startActivityForResult(intent,0);
        ((Activity)mContext).overridePendingTransition(R.anim.bottom_in, R.anim.stand);
    }

    /**
     * 点击收藏
     */
    private void onShoucang() {
        // Same extras again, with wxModel set to 2.
        Intent intent = new Intent(mContext,WXEntryActivity.class);
        intent.putExtra("sentType","web");
        intent.putExtra("title", mShareTitle);
        intent.putExtra("sentText", mShareTxt);
        intent.putExtra("url", mShareUrl);
        intent.putExtra("shareImage",mImageBitmap);
        intent.putExtra("wxModel",2);
        ((Activity)mContext).startActivityForResult(intent,0);
        ((Activity)mContext).overridePendingTransition(R.anim.bottom_in, R.anim.stand);
    }

    /**
     * 点击新浪微博
     */
    private void onXinlangweiboShare() {
    }

    /**
     * 统计每种分享的点击次数
     */
    private void shareClickCount(String shareType){
        // Read, add one, write back: a missing or empty value counts as 0, so the first click
        // stores "1", and a non-numeric stored value throws NumberFormatException.
        int clickCount = 0;
        String clickCountString = SQLiteManager.instance().getAppKvDataValue(shareType, null);
        if(!StringUtils.isEmpty(clickCountString)){
            clickCount = Integer.parseInt(clickCountString);
        }
        clickCount = clickCount +1;
        DBUtils.insertOrUpdateAppKvData(shareType, Integer.toString(clickCount));
        Log.v("shareClickCount",shareType+":"+ Integer.toString(clickCount));
    }

    /**
     * 点击分享的时候，给共享参数赋值，方便后面调用判断
     */
    private void setIsTask(){
        // Only the exact string "1" stores true; null, empty, "0" or anything else stores false,
        // under the same SHARE_IS_TASK name used as the preference key.
        if(!StringUtils.isEmpty(isTaskShare)){
            if(IS_TASK.equals(isTaskShare)){
                SharedUtil.putBoolean(mContext,SHARE_IS_TASK,true);
            }else {
                SharedUtil.putBoolean(mContext,SHARE_IS_TASK,false);
            }
        }else {
            SharedUtil.putBoolean(mContext,SHARE_IS_TASK,false);
        }
    }
}
