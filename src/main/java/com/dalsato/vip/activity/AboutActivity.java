/*
 * Shows the about screen: a header titled with the screen name, the app version, and the WeChat
 * contact from UserInfoDefault. The header icon closes the screen, the web row opens a page in
 * LinkWebActivity, and the WeChat row copies the contact to the clipboard and confirms with a
 * toast.
 */
package com.dalsato.vip.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalsato.vip.R;
import com.dalsato.vip.base.BaseActivity;
import com.dalsato.vip.common.UserInfoDefault;
import com.dalsato.vip.common.Variable;
import com.dalsato.vip.web.LinkWebActivity;
import com.dalsato.vip.widget.CustomToast;

public class AboutActivity extends BaseActivity {
    private LinearLayout mWebLayout;
    private LinearLayout mWeiChatLayout;
    private TextView mVersionTv;
    private TextView tvWeChat;
    /**
     * Set in initData. The copy action in onClick relies on initData having run first.
     */
    private ClipboardManager cmb = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initViews();
        setListeners();
        initData();
    }

    @Override
    protected void initViews() {
        mLeftIv = (ImageView) findViewById(R.id.header_left_iv);
        mTitleTv=(TextView) findViewById(R.id.header_title_tv);
        mTitleTv.setText("关于我们");
        mVersionTv=(TextView) findViewById(R.id.version_tv);
        // The version is shown as name, dot, code, so a name of 3.8 and a code of 20 read
        // "3.8.20".
        mVersionTv.setText(Variable.APP_VERSION_NAME + "." + Variable.APP_VERSION_CODE);
        mWebLayout=(LinearLayout)findViewById(R.id.web_layout);
        mWeiChatLayout=(LinearLayout)findViewById(R.id.weichat_layout);
        tvWeChat = (TextView) findViewById(R.id.tv_wechat);
    }

    @Override
    protected void setListeners() {
        mLeftIv.setOnClickListener(this);
        mWebLayout.setOnClickListener(this);
        mWeiChatLayout.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        tvWeChat.setText(UserInfoDefault.getContacts_wx());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.header_left_iv:
                animFinish();
                break;
            case R.id.web_layout:
                Intent intent = new Intent(mContext, LinkWebActivity.class);
                // The page address is passed under the extra key "_URL", which LinkWebActivity
                // reads.
                intent.putExtra("_URL", "http://www.drivingschool.example/");
                startAnimActivity(intent);
                break;
            case R.id.weichat_layout:
                // The contact is read again at click time rather than taken from tvWeChat. The
                // clip label is null.
                cmb.setPrimaryClip(ClipData.newPlainText(null, UserInfoDefault.getContacts_wx()));
                CustomToast.getInstance(mContext).showToast("复制成功");
                break;
        }
    }
}
