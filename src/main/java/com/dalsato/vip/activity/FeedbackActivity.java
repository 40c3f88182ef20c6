/*
 * Collects user feedback made of content and contact text. Submit checks that both are non-blank,
 * hides the keyboard and, if the network is up, posts content, contact and type "1" through
 * LoginHttpMgr.doFeedback. A response shows thanks and closes the screen, and an error shows a
 * failure toast. The contact field is capped at 100 characters with a live counter, and touching
 * the blank area hides the keyboard.
 */
package com.dalsato.vip.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.dalsato.mylibrary.utils.Utils;
import com.dalsato.vip.R;
import com.dalsato.vip.base.BaseActivity;
import com.dalsato.vip.callback.IHttpResponse;
import com.dalsato.vip.http.upload.LoginHttpMgr;
import com.dalsato.vip.widget.CustomToast;
import com.dalsato.vip.widget.MoreDialog;

import java.util.LinkedHashMap;

/**
 * 意见反馈
 *
 */
public class FeedbackActivity extends BaseActivity{
    private static final String TAG = "FeedbackActivity";
    private static final int CAMERA_TYPE = 0;
    private static final int PHOTO_TYPE = 1;
    private Uri photoUri;

    public static final String appName = "appName";
    public static final String appCode = "appCode";
    public static final String appVersion = "appVersion";
    public static final String model = "model";
    public static final String brand = "brand";
    public static final String os = "os";
    public static final String osVersion = "osVersion";
    public static final String imei = "imei";
    public static final String content = "content";
    public static final String contact = "contact";

    /**
     * Result codes that mHandler turns into toasts.
     */
    private static final int SUCCEED = 0;
    private static final int FAILED_REASON = -1;
    private static final int FAILED = -2;

    private TextView tvTitle;
    private TextView sendTextView;
    private LinearLayout clickBlank;
    private ImageView btnExit;
    private EditText contentEditText;
    private EditText contactEditText;
    private String titleString="意见反馈";
    private MoreDialog dialog;
    private TextView contentCountTextView;
    private TextView contactCountTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initViews();
        setListeners();
        initData();
    }

    InputMethodManager inputManager = null;

    /**
     * 提交反馈
     */
    private void feedbackSubmit() {
        // The network is checked first. Offline, only a toast appears and nothing is sent.
        if(Utils.isNetworkAvailable()) {
            String content = contentEditText.getText().toString();
            String contact = contactEditText.getText().toString();
            // LinkedHashMap keeps the insertion order content, contact, type when the map is
            // handed to the request.
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            map.put("content", content);
            map.put("contact", contact);
            map.put("type", "1");
            LoginHttpMgr.doFeedback(map, new IHttpResponse<JsonObject>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    CustomToast.getInstance(mContext).showToast("反馈意见提交失败，请稍后再试~");
                }

                @Override
                public void onNext(JsonObject jsonObject) {
                    CustomToast.getInstance(mContext).showToast("感谢您的反馈~");
                    animFinish();
                }
            });
        } else {
            CustomToast.getInstance(mContext).showToast("请打开网络连接后重试");
        }
    }

    /**
     * SUCCEED shows success and closes the screen, FAILED_REASON shows the text in msg.obj, which
     * must be non-null, and FAILED shows a generic failure. Other codes are ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCEED:
                    CustomToast.getInstance(mContext).showToast("反馈意见提交成功");
                    animFinish();
                    break;
                case FAILED_REASON:
                    CustomToast.getInstance(mContext).showToast(msg.obj.toString());
                    break;
                case FAILED:
                    CustomToast.getInstance(mContext).showToast("反馈意见提交失败，请稍后再试！");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Hides the keyboard attached to the window of view. onClick calls it just before
     * feedbackSubmit.
     */
    public void hideInput (Context context, View view) {
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void showInput (Context context, View view) {
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInputFromInputMethod(view.getWindowToken(), 0);
    }

    @Override
    protected void initViews() {
        clickBlank = (LinearLayout)findViewById(R.id.clickBlank);
        sendTextView = (TextView)findViewById(R.id.rightSign);
        contentEditText = (EditText) findViewById(R.id.contentEditText);
        contactEditText = (EditText)findViewById(R.id.contactEditText);
        btnExit = (ImageView)findViewById(R.id.btnExit);
        tvTitle = (TextView)findViewById(R.id.tvTitle);
        contentCountTextView = (TextView)findViewById(R.id.contentCountTextView);
        contactCountTextView = (TextView)findViewById(R.id.contactCountTextView);
    }

    @Override
    protected void setListeners() {
        btnExit.setOnClickListener(this);
        sendTextView.setOnClickListener(this);
        // beforeTextString saves the text as it was before each edit. If an edit pushes the length
        // past 100, the old text is put back and a toast is shown. For example, pasting 30
        // characters into 80 gives 110, so the field returns to the 80. That setText fires the
        // watcher again with the old text, which refreshes the counter to its length.
        contactEditText.addTextChangedListener(new TextWatcher() {
            String beforeTextString = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeTextString = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.toString().length()>100){
                    contactEditText.setText(beforeTextString);
                    CustomToast.getInstance(FeedbackActivity.this).showToast("超过长度!");
                }else{
                    contactCountTextView.setText(s.toString().length()+"/100");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        clickBlank.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {            //点击其他地方，收起键盘
                boolean hidden = false;
                if (FeedbackActivity.this.getCurrentFocus() != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    hidden = imm.hideSoftInputFromWindow(FeedbackActivity.this.getCurrentFocus().getWindowToken(), 0);
                }
                return hidden;
            }
        });
    }

    @Override
    protected void initData() {
        tvTitle.setText(titleString);
        btnExit.setImageResource(R.drawable.cha);
        sendTextView.setText("提交");
        sendTextView.setVisibility(View.VISIBLE);
        contentEditText.setFocusable(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnExit:
                animFinish();
                break;
            case R.id.rightSign:
                String contentString = contentEditText.getText().toString();
                String contactString = contactEditText.getText().toString();
                // trim makes whitespace-only input count as empty. Content is checked before
                // contact, so only the first empty field is reported.
                if (contentString.trim().length() == 0) {
                    CustomToast.getInstance(this).showToast("反馈意见不能为空");
                } else if (contactString.trim().length() == 0) {
                    CustomToast.getInstance(this).showToast("联系方式不能为空");
                } else {
                    hideInput(FeedbackActivity.this, sendTextView);
                    feedbackSubmit();
                }

                break;
        }
    }
}
