/*
 * Chooses the exam subject a fragment works with and checks whether the user may use it, based on
 * the subject codes in the stored user info. initData picks the subject from the last one used and
 * what the user owns; doAuthenticate acts on the saved result of the last server check, then
 * refreshes the user info when that check is over four hours old.
 */
package com.dalsato.vip.base;

import android.text.TextUtils;

import com.dalsato.mylibrary.file.SharedUtil;
import com.dalsato.mylibrary.utils.StringUtils;
import com.dalsato.vip.MainActivity;
import com.dalsato.vip.callback.IHttpResponse;
import com.dalsato.vip.common.UserInfoDefault;
import com.dalsato.vip.common.Variable;
import com.dalsato.vip.type.SubjectType;
import com.dalsato.vip.utils.GarmeTroUtils;
import com.dalsato.vip.widget.CustomToast;

import java.util.Date;

/**
 * 需要登录、需要权限检测的Fragment基类
 */
public abstract class BaseAuthenticateFragment extends BaseFragment {

	@Override
	protected void initData() {
		int subject = SharedUtil.getInt(mContext, "last_subject_type");
		// Values 0 and 1 prefer subject one and fall back to four without kmy access; any other
		// value prefers four and falls back to one without kms access.
		if (subject == 0) {
			if(checkAuthority("kmy")){
				Variable.SUBJECT_TYPE = SubjectType.ONE;
			} else {
				Variable.SUBJECT_TYPE = SubjectType.FOUR;
			}
		} else if (subject == 1) {
			if (checkAuthority("kmy")) {
				Variable.SUBJECT_TYPE = SubjectType.ONE;
			} else {
				Variable.SUBJECT_TYPE = SubjectType.FOUR;
			}
		} else {
			if(checkAuthority("kms")){
				Variable.SUBJECT_TYPE = SubjectType.FOUR;
			} else {
				Variable.SUBJECT_TYPE = SubjectType.ONE;
			}
		}
	}

	/**
	 * 检测权限 kmy科目一，kms科目4，kmy/kms是科目一/科目四都有
	 */
	protected boolean checkAuthority(String subjectType){
		// Plain substring test: a type of "kmy/kms" passes for both kmy and kms, and an empty type
		// passes for neither.
		String type = UserInfoDefault.getKmType();
		if(!StringUtils.isEmpty(type) && type.contains(subjectType)){
			return true;
		} else {
			return false;
		}
	}


	/**
	 * km:kmy是科目一，kms是科目四
	 */
	protected void doAuthenticate(String km, IHttpResponse response) {
		boolean isShowDialog = true;
		String authenticateResume = SharedUtil.getString(mContext, "login_authenticate_resume");
		// Only the success text lets the request through; when the user lacks the subject a
		// purchase hint is shown instead, and that also turns off the dialog in the refresh below.
		if("操作成功".equals(authenticateResume)){
			if (UserInfoDefault.getKmType().contains(km)) {
				if(response != null) {
					response.onNext("");
				}
			} else {
				isShowDialog = false;
				String subName;
				if (TextUtils.equals(km, "kmy")) {
					subName = "科目一";
				} else {
					subName = "科目四";
				}
				String message = "您尚未购买" + subName + "学员卡。如需要购买，请与"+Variable.CONTACT_NAME + "联系，电话" + Variable.CONTACT_TEL;
				if (mContext instanceof MainActivity) {
					((MainActivity) mContext).showDialog(message, false);
				} else {
					CustomToast.getInstance(mContext).showToast(message);
				}
			}
		} else if (authenticateResume.contains(":")) {
			isShowDialog = false;
			// Expects "prefix:message"; only a split into exactly two parts shows the text after
			// the colon.
			String[] reArray = authenticateResume.split(":");
			if(reArray != null && reArray.length == 2) {
				if (mContext instanceof MainActivity) {
					((MainActivity) mContext).showDialog(reArray[1], true);
				} else {
					CustomToast.getInstance(mContext).showToast(reArray[1]);
				}
			}
		}
		// Four hours is 14,400,000 ms; an older check triggers a refresh whichever branch ran
		// above.
		long lastAuthenticateTime = SharedUtil.getLong(mContext, "last_authenticate_time");
		long mCurrentMillis = new Date().getTime();
		// 距上次验证超过4小时则更新用户信息
		if(mCurrentMillis - lastAuthenticateTime >= 1000*60*60*4) {
			GarmeTroUtils.updateUserInfo(mContext, isShowDialog);
		}
	}
}
