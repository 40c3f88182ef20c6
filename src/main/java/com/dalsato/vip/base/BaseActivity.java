/*
 * Base for the app's activities: it restores and saves the process-wide state held in Variable,
 * derives a progress prefix, an image path and share keys from it, applies night mode, and
 * provides slide animations for starting and finishing screens. Subclasses fill in initViews,
 * setListeners and initData. It also runs a repeating login check through mHandler: each
 * REFRESH_VERIFY_DATA message runs the check and reposts itself, while showVerifyDialog stops the
 * loop, wipes stored credentials and sends the user to login. getCurrentActivity lets that dialog
 * attach to whichever activity is in front.
 */
package com.dalsato.vip.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dalsato.mylibrary.file.SharedUtil;
import com.dalsato.mylibrary.log.RLog;
import com.dalsato.mylibrary.utils.StringUtils;
import com.dalsato.vip.R;
import com.dalsato.vip.bean.UserInfo;
import com.dalsato.vip.common.Constant;
import com.dalsato.vip.common.UserInfoDefault;
import com.dalsato.vip.common.Variable;
import com.dalsato.vip.module.login.LoginActivity;
import com.dalsato.vip.rx.RxBean;
import com.dalsato.vip.rx.RxBus;
import com.dalsato.vip.type.CarType;
import com.dalsato.vip.type.SubjectType;
import com.dalsato.vip.utils.DBUtils;
import com.dalsato.vip.utils.NewUtils;
import com.dalsato.vip.utils.GarmeTroUtils;
import com.dalsato.vip.widget.CustomDialog;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

import rx.Subscription;
import rx.functions.Action1;

/**
 * activity基类
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
	private static final String TAG = "BaseActivity";
	protected Context mContext;
	// 标题栏的标题
	protected TextView mTitleTv;
	// 标题栏的左图标
	protected ImageView mLeftIv;
	// 标题栏的右图标
	protected ImageView mRightIv;
	// wm
	private WindowManager mWindowManager = null;

	private Subscription mSubscription;

	// 模拟登录验证，用户验证失败Dialog
	private CustomDialog mVerifyDialog;
	/**
	 * Message code for the repeating login check in mHandler; stopHandler and showVerifyDialog
	 * remove pending ones to end the loop.
	 */
	public static final int REFRESH_VERIFY_DATA = 10001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before anything else because the night-mode lookup below and subclass code read it.
		mContext = this;
		boolean is_night_mode = SharedUtil.getBoolean(mContext, "night_mode", false);
		NewUtils.setNightMode(mContext, is_night_mode);

		// Restoring comes first because initBaseData builds the prefix and image path from the
		// restored car type, subject and USER_SQH.
		restoreData(savedInstanceState);
		initBaseData();
	}
	
	protected void initBaseData() {
		// Example: USER_SQH 7, a car type named A and a subject named B give the prefix
		// 7_A_B_exercise and the image path images/B/.
		Variable.EXERCISE_PROGRESS_PREFIX = Variable.USER_SQH + "_" + Variable.CAR_TYPE.name + "_" + Variable.SUBJECT_TYPE.name + "_exercise";
		Variable.ASSETS_IMAGE_PATH = "images/" + Variable.SUBJECT_TYPE.name + "/";

		// Subject ONE gets the first set of share keys; every other subject gets the second set.
		if(Variable.SUBJECT_TYPE == SubjectType.ONE){
			Variable.SINA_WEIBO_KEY= "YOUR_SINA_WEIBO_KEY_1";
			Variable.QQ_SHARE_KEY = "YOUR_QQ_SHARE_KEY_1";
			Variable.WECHAT_SHARE_KEY = "YOUR_WECHAT_APP_ID_1";
		} else {
			Variable.SINA_WEIBO_KEY= "YOUR_SINA_WEIBO_KEY_4";
			Variable.QQ_SHARE_KEY = "YOUR_QQ_SHARE_KEY_4";
			Variable.WECHAT_SHARE_KEY = "YOUR_WECHAT_APP_ID_4";
		}
	}

	// 初始化界面
	protected abstract void initViews();

	// 设置监听器
	protected abstract void setListeners();

	// 初始化数据
	protected abstract void initData();

	/**
	 * Only one subscription is held; a second call replaces the field, and unRegistRxbus, run from
	 * onDestroy, cancels only the one currently stored.
	 */
	protected void registRxBus(Action1<RxBean> action1){
		mSubscription = RxBus.getDefault().toObservable(RxBean.class)
				.subscribe(action1);
	}

	protected void unRegistRxbus(){
		if(mSubscription != null && !mSubscription.isUnsubscribed()) {
			mSubscription.unsubscribe();
		}
	}

	protected void setTitle(String title){
		if(mTitleTv != null && !StringUtils.isEmpty(title)){
			mTitleTv.setText(title);
		}
	}

	/**
	 * Reloads the static Variable state from the bundle written by onSaveInstanceState so it
	 * survives the activity being recreated; with no bundle the statics keep their current values.
	 */
	protected void restoreData(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			int carTypeIndex = savedInstanceState.getInt("car");
			// Car index 1 to 4 maps to CAR, BUS, TRUCK and MOTOR; any other value, including the 0
			// that getInt returns for a missing key, falls back to CAR.
			switch (carTypeIndex) {
			case 1:
				Variable.CAR_TYPE = CarType.CAR;
				break;
			case 2:
				Variable.CAR_TYPE = CarType.BUS;
				break;
			case 3:
				Variable.CAR_TYPE = CarType.TRUCK;
				break;
			case 4:
				Variable.CAR_TYPE = CarType.MOTOR;
				break;
			default:
				Variable.CAR_TYPE = CarType.CAR;
				break;
			}

			int subjectIndex = savedInstanceState.getInt("subject");
			// Only 1 and 4 are recognised; any other index leaves SUBJECT_TYPE as it was.
			if (subjectIndex == 1) {
				Variable.SUBJECT_TYPE = SubjectType.ONE;
			} else if (subjectIndex == 4) {
				Variable.SUBJECT_TYPE = SubjectType.FOUR;
			}

			Variable.USER_SQH = savedInstanceState.getInt("sqh");
			Variable.LAST_SQH = savedInstanceState.getInt("last_sqh");
			Variable.CURRENT_UN = savedInstanceState.getString("current_un");
			Variable.CURRENT_PW = savedInstanceState.getString("current_pw");
		}
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("car", Variable.CAR_TYPE.index);
		outState.putInt("subject", Variable.SUBJECT_TYPE.index);
		outState.putInt("sqh", Variable.USER_SQH);
		outState.putInt("last_sqh", Variable.LAST_SQH);
		outState.putString("current_un", Variable.CURRENT_UN);
		outState.putString("current_pw", Variable.CURRENT_PW);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every subclass reports resume and pause to StatService here, so a subclass overriding
		// these must call super to keep that reporting.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	protected void adaptation() {
	}

	protected String getExamTitle(int moduleType) {
		return getSubjectName(Variable.SUBJECT_TYPE) + " " + getExamName(moduleType);
	}

	/**
	 * Index 1 returns the subject-one name; any other index returns the subject-four name.
	 */
	protected String getSubjectName(SubjectType type) {
		return (type.index == 1) ? getString(R.string.subject_name) :
				getString(R.string.subject_four);
	}

	/**
	 * Indexes 1 to 4 pick the matching car name; anything else falls back to the same name as
	 * index 1.
	 */
	protected String getCarName(CarType type) {
		String carName = "";
		switch (type.index) {
		case 1:
			carName = getString(R.string.car_type_xc);
			break;
		case 2:
			carName = getString(R.string.car_type_kc);
			break;
		case 3:
			carName = getString(R.string.car_type_hc);
			break;
		case 4:
			carName = getString(R.string.car_type_mtc);
			break;
		default:
			carName = getString(R.string.car_type_xc);
			break;
		}
		return carName;
	}

	protected String getExamName(int moduleType) {
		String examName = "";
		switch (moduleType) {
		case Constant.EXAM_MOCK_TEST:
			examName = getString(R.string.exam_module_mock);
			break;
		case Constant.EXAM_ORDER_TEST:
			examName = getString(R.string.exam_module_order);
			break;
		case Constant.EXAM_CHAPTER_TEST:
			examName = getString(R.string.exam_module_chapter);
			break;
		case Constant.EXAM_SPECIAL_TEST:
			examName = getString(R.string.exam_module_special);
			break;
		case Constant.EXAM_RANDOM_TEST:
			examName = getString(R.string.exam_module_random);
			break;
		case Constant.EXAM_STRENGTHEN_TEST:
			examName = getString(R.string.exam_module_strengthen);
			break;
		case Constant.EXAM_WRONG_COLLECTION:
			examName = getString(R.string.exam_module_wrong);
			break;
		default:
			examName = getString(R.string.exercise);
			break;
		}
		return examName;
	}
	
	/**
	 * Re-reads the stored preference and applies it only when it differs from Variable.NIGHT_MODE,
	 * so repeated calls do nothing while the setting is unchanged.
	 */
	protected void updateNightMode() {
		boolean is_night_mode = SharedUtil.getBoolean(mContext, "night_mode", false);
		if (is_night_mode) {
			updateNightMode(true);
		} else {
			updateNightMode(false);
		}
	}
	
	private void updateNightMode(boolean is_night_mode) {
		if(is_night_mode != Variable.NIGHT_MODE){
			Variable.NIGHT_MODE = is_night_mode;
			RLog.i("change night mode");
			NewUtils.setNightMode(mContext, is_night_mode);
		}
	}
	
	/**
	 * Closes with the reverse slide of startAnimActivity; onBackPressed goes through here so back
	 * navigation uses the same animation.
	 */
	public void animFinish() {
		super.finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	public void startAnimActivity(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}

	public void startAnimActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}

	@Override
	public void onBackPressed() {
		animFinish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegistRxbus();
	}

	/**
	 * **************************************************************
	 * ****模拟登录检测
	 * **************************************************************
	 */
	public void stopHandler(){
		mHandler.removeMessages(REFRESH_VERIFY_DATA);
	}

	public void showVerifyDialog(String message) {
		// The dialog is built on the foreground activity, which may not be this one; if none can
		// be found, nothing happens at all.
		final Context context = getCurrentActivity();
		if (context != null) {
			// Skips everything while a verify dialog is already showing, so repeated failed checks
			// neither stack dialogs nor clear data again.
			if (mVerifyDialog == null || !mVerifyDialog.isShowing()) {
				mHandler.removeMessages(REFRESH_VERIFY_DATA);
				// Clearing the stored and in-memory credentials and the user info makes the
				// welcome screen route to login on the next start.
				DBUtils.insertOrUpdateAppKvData("current_user_un", "");
				DBUtils.insertOrUpdateAppKvData("current_user_pw", "");
				Variable.CURRENT_UN = "";
				Variable.CURRENT_PW = "";
				UserInfoDefault.setValues(new UserInfo());
				View.OnClickListener[] listener = new View.OnClickListener[]{
						new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								mVerifyDialog.dismiss();
								Intent i = new Intent(context, LoginActivity.class);
								// These flags clear the whole task, so the login page is left as
								// the only screen.
								i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
								startActivity(i);
							}
						}
				};
				mVerifyDialog = new CustomDialog(context, listener,
						new String[]{context.getString(R.string.i_know)}, context.getString(R.string.friendly_reminder), message);
				mVerifyDialog.setIgnoreBackKey(true);
				mVerifyDialog.show();
			}
		}
	}

	public Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_VERIFY_DATA:
				// Interval in seconds, 5 by default or chktime from the user info; a chktime of
				// "30" reposts after 30,000 ms, and since every run reposts itself the loop
				// continues until the message is removed.
				int refreshTime = 5;
				if(!StringUtils.isEmpty(UserInfoDefault.getChktime())){
					refreshTime = StringUtils.toInt(UserInfoDefault.getChktime());
				}
				GarmeTroUtils.cheLogin(mContext);
				mHandler.sendEmptyMessageDelayed(REFRESH_VERIFY_DATA, refreshTime*1000);
				break;

			}
		};
	};

	// 通过反射取得当前处于前台（未暂停）的Activity
	public static Activity getCurrentActivity() {
		// Reads the hidden ActivityThread record map by reflection and returns the activity of the
		// first record whose paused flag is false; the map's iteration order decides which one is
		// returned when several are unpaused.
		Class<?> activityThreadClass;
		try {
			activityThreadClass = Class.forName("android.app.ActivityThread");
			Object activityThread =  activityThreadClass
					.getMethod("currentActivityThread").invoke(null);
			Field activitiesField = activityThreadClass
					.getDeclaredField("mActivities");
			activitiesField.setAccessible(true);
			Map<Object, Object> activities = (Map<Object, Object>) activitiesField.get(activityThread);

			for (Object activityRecord : activities.values()) {
				Class<?> activityRecordClass = activityRecord.getClass();
				Field pausedField = activityRecordClass.getDeclaredField("paused");
				pausedField.setAccessible(true);
				if (!pausedField.getBoolean(activityRecord)) {
					Field activityField = activityRecordClass.getDeclaredField("activity");
					activityField.setAccessible(true);
					Activity activity = (Activity) activityField.get(activityRecord);
					return activity;
				}
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		// Any reflection failure is printed and, like finding every record paused, ends in null.
		return null;
	}
}
