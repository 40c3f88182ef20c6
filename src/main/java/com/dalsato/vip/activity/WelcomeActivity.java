/*
 * Gates app start behind a privacy-policy consent, then routes the user onward after a short
 * pause. Once consent exists, either stored from before or given in the dialog, initData starts an
 * asynchronous fetch of the app configuration and schedules a delayed message. The handler then
 * reads the stored username, password and last-login time, opens either the login screen or the
 * main screen with auto-login, and closes this screen. Navigation does not wait for the
 * configuration request to finish.
 */
package com.dalsato.vip.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.google.gson.JsonObject;
import com.garmetro.ybprivacy.YBPrivacy;
import com.garmetro.ybprivacy.YBPrivacyDialog;
import com.dalsato.mylibrary.file.SharedUtil;
import com.dalsato.mylibrary.utils.StringUtils;
import com.dalsato.vip.MainActivity;
import com.dalsato.vip.R;
import com.dalsato.vip.base.BaseActivity;
import com.dalsato.vip.bean.AppConfigBean;
import com.dalsato.vip.bean.CustomDialogBean;
import com.dalsato.vip.bean.UserInfo;
import com.dalsato.vip.callback.IHttpResponse;
import com.dalsato.vip.common.UserInfoDefault;
import com.dalsato.vip.common.Variable;
import com.dalsato.vip.config.AppConfig;
import com.dalsato.vip.http.AppHttpMgr;
import com.dalsato.vip.module.login.LoginActivity;
import com.dalsato.vip.utils.DBUtils;
import com.dalsato.mylibrary.utils.Utils;
import com.dalsato.vip.web.LinkWebActivity;
import com.dalsato.vip.widget.NewCustomDialog;

import java.util.Date;

public class WelcomeActivity extends BaseActivity {
	private static final String TAG = "WelcomeActivity";
	private NewCustomDialog mCustomDialog;
	/**
	 * Minimum delay in milliseconds before the handler navigates away; with 1000 the screen stays
	 * for at least one second after consent.
	 */
	private long mSkipMinTime = 1000;
	
	/**
	 * Constructed on the main thread during field initialization, so handleMessage runs there even
	 * though initDB posts from a worker thread; any message triggers the routing decision.
	 */
	private Handler mHander = new Handler() {
		public void handleMessage(Message msg) {

			// These three values decide the route: ten days is 1000*60*60*24*10 = 864,000,000 ms,
			// which fits in an int, so a last login eleven days ago (950,400,000 ms) forces the
			// login screen, as does an empty or "0" username.
			String user_name = DBUtils.getAppKvDataValue("current_user_un", null);
			long lastLoginTime = SharedUtil.getLong(mContext, "last_login_time");
			long mCurrentMillis = new Date().getTime();
			// 未登录或上次登录超过10天则重新登录
			if(StringUtils.isEmpty(user_name) || "0".equals(user_name) || mCurrentMillis-lastLoginTime >= 1000*60*60*24*10){
				startActivity(new Intent(mContext,
						LoginActivity.class));
			} else {
				// Globals are set before MainActivity starts so it can auto-login with them; the
				// cached user record is looked up under a key built from the username.
				Variable.CURRENT_UN = user_name;
				Variable.CURRENT_PW = StringUtils.toStr(DBUtils.getAppKvDataValue("current_user_pw", null));
				
				UserInfo user = (UserInfo) DBUtils.getAppKvDataValue("user_jsoninfo_un_"+user_name, null, UserInfo.class);
				UserInfoDefault.setValues(user);
				Intent intent = new Intent(mContext,
						MainActivity.class);
				intent.putExtra("is_need_auto_login", true);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			// Finishing in both branches removes the welcome screen from the back stack.
			overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);

		// 显示隐私政策
		final YBPrivacy ybPrivacy = new YBPrivacy(this, getResources().getString(R.string.app_name), getResources().getColor(R.color.baseThemeColor));
		ybPrivacy.setSelectedCallback(new YBPrivacyDialog.PrivacyCallback() {
			@Override
			public void onAgree() {
				ybPrivacy.dismiss();
				initViews();
				setListeners();
				initData();
			}

			@Override
			public void onDisagree() {
				// Only informs the user; initViews, setListeners and initData are not called on
				// this path, so nothing navigates onward from it.
				CustomDialogBean dialogBean = new CustomDialogBean();
				dialogBean.setTitle("温馨提示");
				dialogBean.setLeftButton("我知道了");
				dialogBean.setLeftClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mCustomDialog.dismiss();
					}
				});
				dialogBean.setContent("若您不同意本《隐私政策》，很遗憾我们将无法为您提供服务。");
				mCustomDialog = new NewCustomDialog(mContext, dialogBean);
				mCustomDialog.show();
			}

			@Override
			public void onPrivacyClick() {
				Intent intent = new Intent(mContext, LinkWebActivity.class);
				intent.putExtra("_URL", "https://app.example/doc/privacy/secret.html");
				intent.putExtra("is_show_title", false);
				startAnimActivity(intent);
			}
		});

		// With consent stored from an earlier run, initialisation runs right away without waiting
		// for a callback.
		if (ybPrivacy.isUserAgreePrivacy()) {
			initViews();
			setListeners();
			initData();
		}
	}
	
	@Override
	protected void initViews() {

	}

	@Override
	protected void setListeners() {

	}

	@Override
	protected void initData() {
		getAppConfig();
		initDB();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onDestroy() {
		// Drops the pending routing message so it cannot start another screen after this activity
		// is destroyed.
		mHander.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
    /**
     * 通过网络获取最新的App配置
     */
    private void getAppConfig() {
        // The configuration is fetched only while the static cache is empty; on error or a
        // non-success result it stays null, so the next call here requests it again.
        if (AppConfig.APP_CONFIG == null) {
            mContext.getFilesDir();
            AppHttpMgr.getAppConfig(new IHttpResponse<JsonObject>() {
                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(JsonObject obj) {
                    String result = obj.get("result").getAsString();
                    if ("success".equals(result)) {
                        // 此处解析返回来的json字符串，然后初始化参数
                        AppConfigBean bean = Utils.fromJson(obj.toString(), AppConfigBean.class);
                        AppConfig.APP_CONFIG = bean;
                    }
                }

                @Override
                public void onCompleted() {
                }
            });
        }
    }

	private void initDB() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				mHander.sendEmptyMessageDelayed(0, mSkipMinTime);
			}
		}).start();
	}
	
	
}
