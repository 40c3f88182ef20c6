/*
 * Drives the sign-in screen: it finds the views, wires click, text and focus listeners, then
 * pre-fills the last signed-in user name from DBUtils. Typing in either field toggles that field's
 * clear icon and restyles the submit button through setBtnSubmit. Submitting sends the user name
 * and password through LoginHttpMgr. A success response fills the shared Variable and
 * UserInfoDefault values, records the session in DBUtils and SharedUtil, schedules a hot update
 * and opens MainActivity; every failure ends in a toast. onCreate must run initViews before
 * setListeners and initData, since both use the fields it fills.
 */
package com.dalsato.vip.module.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.dalsato.mylibrary.exception.NetException;
import com.dalsato.mylibrary.file.SharedUtil;
import com.dalsato.mylibrary.utils.HandlerUtils;
import com.dalsato.mylibrary.utils.StringUtils;
import com.dalsato.mylibrary.utils.Utils;
import com.dalsato.vip.MainActivity;
import com.dalsato.vip.R;
import com.dalsato.vip.base.BaseActivity;
import com.dalsato.vip.bean.UserInfo;
import com.dalsato.vip.callback.IHttpResponse;
import com.dalsato.vip.common.UserInfoDefault;
import com.dalsato.vip.common.Variable;
import com.dalsato.vip.http.upload.LoginHttpMgr;
import com.dalsato.vip.utils.DBUtils;
import com.dalsato.vip.utils.GarmeTroUtils;
import com.dalsato.vip.web.LinkWebActivity;
import com.dalsato.vip.widget.CustomDialog;
import com.dalsato.vip.widget.CustomToast;

import java.util.Date;
import java.util.LinkedHashMap;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity {

    private EditText edtUsername;
    private ImageView ivClearUsername;
    private EditText edtPassword;
    private ImageView ivClearPassword;
    private Button btnSubmit;
    private TextView tvLoginError;
    private TextView tvUserAgreement;
    /**
     * Created on the first tap of the login-error link and reused afterwards, so its message keeps
     * the contact name and phone read at that first tap.
     */
    private CustomDialog mCustomDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Order matters: setListeners and initData both dereference the view fields that initViews
        // assigns, and the setText in initData already fires the user name watcher registered by
        // setListeners.
        initViews();
        setListeners();
        initData();
    }

    @Override
    protected void initViews() {
        mTitleTv = (TextView) findViewById(R.id.tv_title);
        edtUsername = (EditText) findViewById(R.id.edt_username);
        ivClearUsername = (ImageView) findViewById(R.id.iv_clear_username);
        edtPassword = (EditText) findViewById(R.id.edt_password);
        ivClearPassword = (ImageView) findViewById(R.id.iv_clear_password);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        tvLoginError = (TextView) findViewById(R.id.tv_login_error);
        tvUserAgreement = (TextView) findViewById(R.id.tv_user_agreement);
    }

    @Override
    protected void setListeners() {
        ivClearUsername.setOnClickListener(this);
        ivClearPassword.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        tvLoginError.setOnClickListener(this);
        tvUserAgreement.setOnClickListener(this);

        edtUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is shown only while the field both holds text and has focus; text
                // set into an unfocused field, as initData does, keeps it hidden.
                if ("".equals(edtUsername.getText().toString()) || !edtUsername.isFocused()) {
                    ivClearUsername.setVisibility(View.INVISIBLE);
                } else {
                    ivClearUsername.setVisibility(View.VISIBLE);
                }
                // Every user name edit re-evaluates the submit button style, since that style
                // depends on both fields.
                setBtnSubmit();
            }
        });

        edtUsername.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Uses hasFocus from the event rather than isFocused, so the icon follows focus as
                // it moves even when the text does not change.
                if ("".equals(edtUsername.getText().toString()) || !hasFocus) {
                    ivClearUsername.setVisibility(View.INVISIBLE);
                } else {
                    ivClearUsername.setVisibility(View.VISIBLE);
                }
            }
        });

        edtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String password = edtPassword.getText().toString();
                // Same text-and-focus rule as the user name field.
                if ("".equals(password) || !edtPassword.isFocused()) {
                    ivClearPassword.setVisibility(View.INVISIBLE);
                } else {
                    ivClearPassword.setVisibility(View.VISIBLE);
                }
                setBtnSubmit();
            }
        });

        edtPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if ("".equals(edtPassword.getText().toString()) || !hasFocus) {
                    ivClearPassword.setVisibility(View.INVISIBLE);
                } else {
                    ivClearPassword.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void initData() {
        setTitle("登录");
        // Reads the user name saved on the last successful login, which signing out from the user
        // screen leaves in place; when one exists, focus moves to the password so only that needs
        // typing.
        String lastUsername = DBUtils.getAppKvDataValue("user_last_login_un", null);
        if (!StringUtils.isEmpty(lastUsername)) {
            edtUsername.setText(lastUsername);
            edtPassword.requestFocus();
        }
    }

    /**
     * Only swaps the background drawable; the button stays clickable. For example user name a with
     * password 12345 (5 characters) gets the disabled look, yet a tap still reaches doOnLogin,
     * which rejects only empty fields.
     */
    private void setBtnSubmit() {
        String userName = edtUsername.getText().toString();
        String password = edtPassword.getText().toString();
        if (StringUtils.isEmpty(userName) || password.length() < 6) {
            btnSubmit.setBackgroundResource(R.drawable.bg_submit_disable);
        } else {
            btnSubmit.setBackgroundResource(R.drawable.btn_submit_bg);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clear_username:
                // Setting empty text fires the field's watcher, which hides the clear icon and
                // restyles the submit button.
                edtUsername.setText("");
                break;
            case R.id.iv_clear_password:
                edtPassword.setText("");
                break;
            case R.id.btn_submit:
                doOnLogin();
                break;
            case R.id.tv_login_error:
                doOnLoginError();
                break;
            case R.id.tv_user_agreement:
                // Opens the user agreement page in LinkWebActivity with its title bar turned off.
                Intent intent = new Intent(mContext, LinkWebActivity.class);
                intent.putExtra("_URL", "https://docs.example/agreement_a.html");
                intent.putExtra("is_show_title", false);
                startAnimActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Checks only that each field is non-empty, focusing the first empty one, then sends both
     * values in insertion order under the keys un and pw; every outcome arrives through the
     * IHttpResponse callbacks.
     */
    private void doOnLogin() {
        final String userName = edtUsername.getText().toString();
        if (StringUtils.isEmpty(userName)) {
            CustomToast.getInstance(mContext).showToast("请输入您的学员卡号");
            edtUsername.requestFocus();
            return;
        }
        final String password = edtPassword.getText().toString();
        if (StringUtils.isEmpty(password)) {
            CustomToast.getInstance(mContext).showToast("请输入您的学员卡密码");
            edtPassword.requestFocus();
            return;
        }

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("un", userName);
        params.put("pw", password);
        LoginHttpMgr.doLoginAuthenticate(params, new IHttpResponse<JsonObject>() {
            @Override
            public void onError(Throwable e) {
                // NetException gets the network hint; any other error gets the generic retry
                // message.
                if (e instanceof NetException) {
                    CustomToast.getInstance(getApplicationContext()).showToast("请检查您的网络");
                } else {
                    CustomToast.getInstance(getApplicationContext()).showToast("登录失败，请稍后再试");
                }
            }

            @Override
            public void onNext(JsonObject jsonObject) {
                // A null body gets the generic failure toast without touching any session state.
                if (null == jsonObject) {
                    CustomToast.getInstance(getApplicationContext()).showToast("登陆失败，请稍后再试");
                    return;
                }
                // The result field picks the branch; the response also carries a resume string
                // and, on success, a data object parsed into UserInfo.
                String result = jsonObject.get("result").getAsString();
                if ("success".equals(result)) {
                    UserInfo userInfo = Utils.fromJson(jsonObject.get("data").toString(),
                            UserInfo.class);
                    // A data object that does not parse into UserInfo leaves all session state
                    // unchanged and only shows the failure toast.
                    if (null != userInfo) {
                        // 更新变量
                        Variable.CURRENT_UN = userName;
                        Variable.CURRENT_PW = password;
                        // Contact values are overwritten only when the response has non-empty
                        // ones, so earlier values survive a response without them; the dialog in
                        // doOnLoginError builds its text from these.
                        if (!StringUtils.isEmpty(userInfo.getContacts_name())) {
                            Variable.CONTACT_NAME = userInfo.getContacts_name();
                        }
                        if (!StringUtils.isEmpty(userInfo.getContacts_tel())) {
                            Variable.CONTACT_TEL = userInfo.getContacts_tel();
                        }
                        // 缓存登录信息到数据库
                        DBUtils.insertOrUpdateAppKvData("current_user_un", userName);
                        // Stores an empty string under current_user_pw; in this method the typed
                        // password goes only into Variable.CURRENT_PW.
                        DBUtils.insertOrUpdateAppKvData("current_user_pw", "");
                        // The full UserInfo is cached per user under a key ending in the user
                        // name, e.g. user_jsoninfo_un_10086 for user 10086.
                        DBUtils.insertOrUpdateAppKvData("user_jsoninfo_un_" + userName, userInfo);
                        // 当前登录用户名
                        DBUtils.insertOrUpdateAppKvData("user_last_login_un", userName);
                        // 记录登录时间
                        SharedUtil.putLong(mContext, "last_login_time", new Date().getTime());
                        // Keeps the server's resume text next to the authenticate timestamp
                        // written on the following line.
                        SharedUtil.putString(mContext, "login_authenticate_resume", jsonObject.get("resume").getAsString());
                        SharedUtil.putLong(mContext, "last_authenticate_time", new Date().getTime());
                        // 作为默认实例的变量赋值
                        UserInfoDefault.setValues(userInfo);
                        // 热更新
                        HandlerUtils.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Runs 3000 ms after a successful login, by which time this
                                // activity has already called finish and MainActivity is starting.
                                GarmeTroUtils.hotUpdate(mContext);
                            }
                        }, 3000);
                        // 界面跳转
                        Intent intent = new Intent(mContext, MainActivity.class);
                        startAnimActivity(intent);
                        // Finishing removes the login screen, so Back from MainActivity does not
                        // return here.
                        finish();
                    } else {
                        CustomToast.getInstance(mContext).showToast("登陆失败，请稍后再试");
                    }
                } else {
                    // Failure text is expected as two parts around one colon: E1:Card expired
                    // splits into two and shows Card expired, while no colon, or two colons giving
                    // three parts, falls back to the generic message.
                    String resume = jsonObject.get("resume").getAsString();
                    if (resume.contains(":")) {
                        String[] reArray = resume.split(":");
                        if (null != reArray && reArray.length == 2) {
                            CustomToast.getInstance(getApplicationContext()).showToast(reArray[1]);
                        } else {
                            CustomToast.getInstance(getApplicationContext()).showToast("登陆失败，请稍后再试");
                        }
                    } else {
                        CustomToast.getInstance(getApplicationContext()).showToast("登陆失败，请稍后再试");
                    }
                }
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    private void doOnLoginError() {
        if (null == mCustomDialog) {
            View.OnClickListener dismissListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCustomDialog.dismiss();
                }
            };
            mCustomDialog = new CustomDialog(mContext,
                    new View.OnClickListener[]{dismissListener},
                    new String[]{"我知道了"},
                    "友情提示",
                    "如果登录出现问题，请与" + Variable.CONTACT_NAME + "联系，电话" + Variable.CONTACT_TEL);
        }
        // Every tap re-shows the same dialog instance; its single button dismisses it.
        mCustomDialog.show();
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
