/*
 * Static helpers shared across the app: choosing and keeping an image server URL, copying bundled
 * drawables to files, rendering HTML with inline images into TextViews, reading key/value text
 * from asset XML, formatting sizes and requesting runtime permissions. The main chain is login
 * authentication. updateUserInfo stores the server's reply and user fields, then schedules
 * hotUpdate. hotUpdate downloads SQL scripts and an image list under names built from an MD5 of
 * each URL, and doDownloadedFileHandler applies them to SQLite. State is shared through static
 * fields on Variable, through UserInfoDefault and through SharedUtil preferences rather than
 * through fields of this class.
 */
package com.dalsato.vip.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Xml;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.tbruyelle.rxpermissions.Permission;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.dalsato.mylibrary.BaseApplication;
import com.dalsato.mylibrary.file.FileHelper;
import com.dalsato.mylibrary.file.SharedUtil;
import com.dalsato.mylibrary.log.RLog;
import com.dalsato.mylibrary.utils.HandlerUtils;
import com.dalsato.mylibrary.utils.StringUtils;
import com.dalsato.mylibrary.utils.Utils;
import com.dalsato.vip.MainActivity;
import com.dalsato.vip.MyApplication;
import com.dalsato.vip.R;
import com.dalsato.vip.base.BaseActivity;
import com.dalsato.vip.bean.ImgBean;
import com.dalsato.vip.bean.UserInfo;
import com.dalsato.vip.callback.IHttpResponse;
import com.dalsato.vip.common.UserInfoDefault;
import com.dalsato.vip.common.Variable;
import com.dalsato.vip.db.SQLiteManager;
import com.dalsato.vip.greendao.AppFile;
import com.dalsato.vip.http.AppHttpMgr;
import com.dalsato.vip.http.upload.BaseHttpMgr;
import com.dalsato.vip.http.upload.LoginHttpMgr;
import com.dalsato.vip.module.exercise.ImageDetailActivity;
import com.dalsato.vip.rx.RxBean;
import com.dalsato.vip.rx.RxBus;
import com.dalsato.vip.type.ADType;
import com.dalsato.vip.type.SortType;
import com.dalsato.vip.type.ThemeType;
import com.dalsato.vip.widget.CustomToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.ResponseBody;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

/**
 * Every member is static; all state lives in Variable, UserInfoDefault and stored preferences.
 */
public class GarmeTroUtils {

	/**
	 * 获取图片服务器路径
	 * @return
	 */
	public static String getImageUrl() {
		// The server path is chosen once and cached in preferences, so every later call returns
		// the same host. On first use each "ww1" in Variable.IMAGE_URL is replaced by ww1 to ww4,
		// because nextInt(4) yields 0 to 3 before the +1. For example, a draw of 2 gives "ww3".
		String url = SharedUtil.getString(MyApplication.getApplication(), "image_server_path");
		if(TextUtils.isEmpty(url)) {
			url = Variable.IMAGE_URL;
			Random random = new Random();
			int rdnInt = random.nextInt(4) + 1;
			url = url.replace("ww1", "ww" + rdnInt);
			SharedUtil.putString(MyApplication.getApplication(), "image_server_path", url);
		}
		return url;
	}

	/**
	 * 打开图片加载页
	 * @param context
	 * @param url
	 */
	public static void ImageBrower(Context context, String url) {
		// The context is cast to Activity after the viewer starts, so the fade transition can be
		// applied. Callers must therefore pass an Activity, not an application context.
		Intent intent = new Intent(context, ImageDetailActivity.class);
		intent.putExtra("photo_url", url);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
	}

	/**
	 * 获取模拟考试图片文件路径
	 * @return
	 */
	public static String getExamGodPicPath() {
		// The drawable is decoded and written only when the file is missing, so later calls just
		// return the path. The path is returned whether or not the write succeeded. The next two
		// methods follow the same pattern with other drawables.
		String picPath = Variable.FILE_PATH + "ic_jkcs.png";
		if(!FileHelper.fileExist(Variable.FILE_PATH, "ic_jkcs.png")) {
			Bitmap bitmap = BitmapFactory.decodeResource(MyApplication.getApplication().getResources(), R.drawable.ic_jkcs);
			FileHelper.writeBitmapToSD(picPath, bitmap, true);
		}
		return picPath;
	}

	/**
	 * 获取考试答疑图片文件路径
	 * @return
	 */
	public static String getExamExpertPicPath() {
		String picPath = Variable.FILE_PATH + "ic_ksdr.png";
		if(!FileHelper.fileExist(Variable.FILE_PATH, "ic_ksdr.png")) {
			Bitmap bitmap = BitmapFactory.decodeResource(MyApplication.getApplication().getResources(), R.drawable.ic_ksdr);
			FileHelper.writeBitmapToSD(picPath, bitmap, true);
		}
		return picPath;
	}

	/**
	 * Same lazy copy as above, for the ic_mlss drawable.
	 */
	public static String getExamKillerPicPath() {
		String picPath = Variable.FILE_PATH + "ic_mlss.png";
		if(!FileHelper.fileExist(Variable.FILE_PATH, "ic_mlss.png")) {
			Bitmap bitmap = BitmapFactory.decodeResource(MyApplication.getApplication().getResources(), R.drawable.ic_mlss);
			FileHelper.writeBitmapToSD(picPath, bitmap, true);
		}
		return picPath;
	}

	/**
	 * 获取应用信息
	 * @return
	 */
	public static String getAppInfo() {
		// Device and app fields are collected into a map, serialized with Utils.toJson and
		// Base64-encoded from UTF-8 bytes. deviceName and model both carry Build.MODEL. If
		// encoding throws, the empty string is returned.
		String brand =  android.os.Build.BRAND; //品牌
		String osVersion = Build.VERSION.RELEASE;  	// 系统版本号
		String imei = NewUtils.getDeviceId(MyApplication.getApplication()); 	//IMEI
		String deviceName = Build.MODEL; 	//设备型号
		String model = Build.MODEL; 	//设备型号
		String os = "android";
		String appName = MyApplication.getApplication().getString(R.string.app_name);
		String appVersion = Variable.APP_VERSION_CODE;
		String appCode = Variable.PACKAGE_NAME;
		String netWorkModel = Utils.getNetworkType(MyApplication.getApplication());

		Map<String, String> urlParamsMap = new HashMap<String, String>();
		urlParamsMap.put("brand", brand);
		urlParamsMap.put("osVersion", osVersion);
		urlParamsMap.put("os", os);
		urlParamsMap.put("appCode", appCode);
		urlParamsMap.put("deviceName", deviceName);
		urlParamsMap.put("imei", imei);
		urlParamsMap.put("appName", appName);
		urlParamsMap.put("appVersion", appVersion);
		urlParamsMap.put("model", model);
		urlParamsMap.put("wlan", netWorkModel);
		// un, unkey and tag are read from the current user state at call time, so the encoded
		// string reflects whoever is logged in when it is built.
		urlParamsMap.put("un", Variable.CURRENT_UN);
		urlParamsMap.put("unkey", StringUtils.toStr(UserInfoDefault.getUnkey()));
		urlParamsMap.put("tag", StringUtils.toStr(UserInfoDefault.getTAG()));

		String json = Utils.toJson(urlParamsMap);
		String base64Info = "";
		try {
			base64Info =  StringUtils.encodeBase64(json.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return base64Info;
	}

	/**
	 * RxBus消息通知
	 * @param type
	 * @param data
	 */
	public static void postRxBus(int type, Object data) {
		// The type and payload travel together in one RxBean on the default bus.
		RxBus.getDefault().post(RxBean.instance(type, data));
	}

	public static void submitReport(String errInfo) {
		// Returns without further work when the error text is empty or the device has no usable
		// network.
		if(StringUtils.isEmpty(errInfo)) return;
		if(!AppUtils.isNetworkAvailable(MyApplication.getApplication().getApplicationContext())) return;
		StringBuilder builder = new StringBuilder();
		builder.append("错误信息：").append(errInfo).append("\n");
		builder.append("渠道信息：").append("other");
	}


	/**
	 * 设置主题模式
	 * @param view  不同模式下的背景
	 */
	public static void updateViewWithThemeMode(View view){
		// Null views are ignored. Night mode dims the view to 40% opacity and eye mode to 90%. Any
		// other theme restores full opacity, so calling this after a theme change also resets a
		// view that was dimmed before.
		if( null == view )
			return;

		if( Variable.THEME_MODE == ThemeType.NIGHT ){
			view.setAlpha(0.4f);
		}else if( Variable.THEME_MODE == ThemeType.EYE ){
			view.setAlpha(0.9f);
		}else{
			view.setAlpha(1.0f);
		}
	}

	/**
	 * Content containing "http" is parsed inside an Observable handed to
	 * BaseHttpMgr.subscribeAndObserve, because its image getter may open network streams. Anything
	 * else is rendered at once through the synchronous overload. Empty html or a null TextView
	 * leaves the view unchanged.
	 */
	public static void fromHtml(final Context context, final TextView textView, final String html, final int imgWidth) {
		if (!StringUtils.isEmpty(html) && textView != null) {
			if (html.contains("http")) {
				Observable<Object> observable = Observable.create(new Observable.OnSubscribe<Object>() {
						@Override
						public void call(final Subscriber<? super Object> subscriber) {
							Spanned body = Html.fromHtml(html, new Html.ImageGetter() {
								@Override
								public Drawable getDrawable(String source) {
									Drawable drawable = null;
									if(!TextUtils.isEmpty(source)){
										try{
											Bitmap bitmap = null;
											// Image sources are resolved by prefix. Names starting
											// "kmy/" or "kms/" are read from the assets images/
											// folder, and http URLs are streamed straight into a
											// Drawable. Anything else is treated as Base64 data,
											// with its data:image...base64 header stripped before
											// decoding.
											if (source.startsWith("kmy/") || source.startsWith("kms/")) {
												// 用getAssets()直接获取Asset目录下的资源
												String image = "images/" + source;
												InputStream is = context.getAssets().open(image);
												bitmap = BitmapFactory.decodeStream(is);
												is.close();
											} else if (source.startsWith("http")) {
												URL oriUrl = new URL(source);
												InputStream is = oriUrl.openStream();
												drawable = Drawable.createFromStream(is,"");
												is.close();
											} else {
												byte[] decode = Base64.decode(source.replaceAll("data:image.*base64", ""), Base64.DEFAULT);
												bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
											}
											if (bitmap != null) {
												drawable = new BitmapDrawable(context.getResources(), bitmap);
											}
											if (drawable != null) {
												int width, height;
												// With a positive imgWidth the image is scaled to
												// that width and keeps its aspect ratio. For
												// example, a 200x100 image with imgWidth 400 gives
												// ratio 2.0 and bounds of 400x200. Zero or less
												// keeps the intrinsic size.
												if (imgWidth > 0) {
													width = imgWidth;
													float ratio = imgWidth * 1f / drawable.getIntrinsicWidth();
													height = (int) (drawable.getIntrinsicHeight() * ratio);
												} else {
													width = drawable.getIntrinsicWidth();
													height = drawable.getIntrinsicHeight();
												}
												drawable.setBounds(0, 0, width, height);
											}
										}catch(Exception e){
											// A load failure is reported to the subscriber instead
											// of being swallowed.
											subscriber.onError(e);
										}
									}
									return drawable;
								}
							}, null);

							// The Spanned result is emitted once, and onNext applies it only when
							// it really is a Spanned.
							subscriber.onNext(body);
						}
					});

				BaseHttpMgr.subscribeAndObserve(observable, new IHttpResponse<Object>() {
						@Override
						public void onCompleted() {
						}

						@Override
						public void onError(Throwable e) {
							RLog.e(e);
							// On error the raw html is shown instead, with img tags and <br/>
							// removed, so the text stays readable without images.
							textView.setText(html.replaceAll("<img src=.+?>", "").replaceAll("<img src='.+?>'", "").replaceAll("<br/>", ""));
						}

						@Override
						public void onNext(Object spanned) {
							if (spanned != null && spanned instanceof Spanned) {
								textView.setText((Spannable) spanned);
							}
						}
					});
			} else {
				textView.setText(fromHtml(context, html, imgWidth));
			}
		}
	}

	/**
	 * Synchronous variant: http sources return a null drawable, so those images are left out.
	 * Asset and Base64 images load and scale as in the asynchronous path. Empty html returns an
	 * empty SpannableString rather than null, so the result can go straight to setText.
	 */
	public static Spanned fromHtml(final Context context, String html, final int imgWidth) {
		if (!StringUtils.isEmpty(html)) {
			return Html.fromHtml(html, new Html.ImageGetter() {
					@Override
					public Drawable getDrawable(String source) {
						Drawable drawable = null;
						if(!TextUtils.isEmpty(source)){
							try{
								Bitmap bitmap = null;
								if (source.startsWith("kmy/") || source.startsWith("kms/")) {
									// 用getAssets()直接获取Asset目录下的资源
									String image = "images/" + source;
									InputStream is = context.getAssets().open(image);
									bitmap = BitmapFactory.decodeStream(is);
									is.close();
								} else if (source.startsWith("http")) {
									return null;
								} else {
									byte[] decode = Base64.decode(source.replaceAll("data:image.*base64", ""), Base64.DEFAULT);
									bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
								}
								if (bitmap != null) {
									drawable = new BitmapDrawable(context.getResources(), bitmap);
								}

								// Same scaling rule as the asynchronous path. An exception thrown
								// while loading or scaling is printed, and the getter returns
								// whatever drawable it had built, possibly null.
								int width, height;
								if (imgWidth > 0) {
									width = imgWidth;
									float ratio = imgWidth * 1f / drawable.getIntrinsicWidth();
									height = (int) (drawable.getIntrinsicHeight() * ratio);
								} else {
									width = drawable.getIntrinsicWidth();
									height = drawable.getIntrinsicHeight();
								}
								drawable.setBounds(0, 0, width, height);
							}catch(Exception e){
								e.printStackTrace();
							}
						}
						return drawable;
					}
				}, null);
		} else {
			return new SpannableString("");
		}
	}

	public static Spanned fromHtml(final Context context, String html) {
		// An imgWidth of 0 keeps each image at its intrinsic size.
		return fromHtml(context, html, 0);
	}

	/* 获取广告展示类型 */
	public static ADType getADTypeNew(final Context context, int adArea) {
		// Always returns ADType.NONE, whatever the context and area.
		return ADType.NONE;
	}

	/* 初始化暖心语 */
	public static void initCopywriterData(Context context){
		// Fills Variable.COPYWRITER_DATA from the asset file; until this runs, getCopywriter
		// returns an empty string for every key.
		Variable.COPYWRITER_DATA = getAssetsXMLData(context, "msg/appTipMsg.xml");
	}

	/* 获取暖心语 */
	public static String getCopywriter(String key){
		String msg = "";
		if ((null != Variable.COPYWRITER_DATA) && (Variable.COPYWRITER_DATA.containsKey(key))){
			msg = Variable.COPYWRITER_DATA.get(key);
			// Stored values hold the two-character sequence backslash n, which becomes a real line
			// break here. An unknown key also yields an empty string.
			msg = msg.replace("\\n", "\n");
		}
		return msg;
	}

	/* 获取解析数据 */
	public static Map<String, String> getAssetsXMLData(Context context, String file) {
		// Reads every <item key="...">text</item> element of an asset XML file into a key-to-text
		// map. An empty file name, or an asset that cannot be opened, gives an empty map. A parse
		// error keeps the entries read before it, and a repeated key keeps its last value.
		Map<String, String> data = new HashMap<String, String>();
		if(!StringUtils.isEmpty(file)){
			InputStream is = null;
			try {
				is = context.getAssets().open(file);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if(null != is){
				XmlPullParser parser = Xml.newPullParser();
				try {
					parser.setInput(is, "utf-8");
					while(parser.getEventType() != XmlPullParser.END_DOCUMENT){
						if((parser.getEventType() == XmlPullParser.START_TAG) && (parser.getName().equals("item"))){
							String key = parser.getAttributeValue(null, "key");
							// nextText leaves the parser on the item's end tag, so the following
							// next() moves past it without reading the item twice.
							String value = parser.nextText();
							data.put(key, value);
						}
						parser.next();
					}
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return data;
	}


	/**
	 * Same as ImageBrower, but also passes a default image; the context must again be an Activity
	 * for the transition call.
	 */
	public static void imageBrowse(Context context, String url, String defaultImage){
		Intent intent = new Intent(context, ImageDetailActivity.class);
		intent.putExtra("photo_url", url);
		intent.putExtra("default_image", defaultImage);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
	}

	/**
	 * Converts bytes to megabytes with two decimals. For example, current 5242880 and total
	 * 10485760 give "5.00M/10.00M".
	 */
	public static String getDownloadPerSize(long current, long total) {
		DecimalFormat DF = new DecimalFormat("0.00");
		String curPerSize = DF.format(current / 1024.0f / 1024.0f);
		String totalSize = DF.format(total / 1024.0f / 1024.0f);
		return curPerSize + "M/" + totalSize + "M";
	}

	public static void initSortMap() {
		// Each call replaces any previous map. Codes 1501 to 1504 map to the KMY sort types and
		// 1511 to 1517 to the KMS sort types.
		Variable.SORT_MAP = new HashMap<>();
		Variable.SORT_MAP.put(1501, SortType.KMY_SORT_1);
		Variable.SORT_MAP.put(1502, SortType.KMY_SORT_2);
		Variable.SORT_MAP.put(1503, SortType.KMY_SORT_3);
		Variable.SORT_MAP.put(1504, SortType.KMY_SORT_4);
		Variable.SORT_MAP.put(1511, SortType.KMS_SORT_1);
		Variable.SORT_MAP.put(1512, SortType.KMS_SORT_2);
		Variable.SORT_MAP.put(1513, SortType.KMS_SORT_3);
		Variable.SORT_MAP.put(1514, SortType.KMS_SORT_4);
		Variable.SORT_MAP.put(1515, SortType.KMS_SORT_5);
		Variable.SORT_MAP.put(1516, SortType.KMS_SORT_6);
		Variable.SORT_MAP.put(1517, SortType.KMS_SORT_7);
	}

	/**
	 * Divides by 1024 repeatedly and reports the first unit in which the value is below 1024,
	 * rounded half-up to two decimals. For example, 1536 gives kiloByte 1.5 and "1.50KB". Values
	 * under 1024 are printed raw as a double, so 512 gives "512.0B".
	 */
	public static String getFormatSize(double size) {
		double kiloByte = size / 1024;
		if (kiloByte < 1){
			return size + "B";
		}

		double megaByte = kiloByte / 1024;
		if (megaByte < 1){
			BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
			return result1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
		}

		double gigaByte = megaByte / 1024;
		if (gigaByte < 1){
			BigDecimal result2  = new BigDecimal(Double.toString(megaByte));
			return result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
		}

		double teraBytes = gigaByte / 1024;
		if (teraBytes < 1){
			BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
			return result3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
		}
		// Sizes of 1024 GB or more fall through to terabytes.
		BigDecimal result4 = new BigDecimal(teraBytes);
		return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
	}

	/**
	 * 获取交管视频目录大小
	 */
	public static long getVideoDownloadSize(Context context){
		// Adds the km1 folder when the stored course type contains "kmy" and the km4 folder when
		// it contains "kms", so a type containing both counts both. An exception stops the sum and
		// returns what was counted so far.
		long fileSize = 0;
		try {
			if(UserInfoDefault.getKmType().contains("kmy")){
				File videoDirKmy = new File(FileUtils.getFileDownloadDir(context) + File.separator + "km1");
				fileSize += FileHelper.getFolderSize(videoDirKmy);
			}
			if(UserInfoDefault.getKmType().contains("kms")){
				File videoDirKms = new File(FileUtils.getFileDownloadDir(context) + File.separator +  "km4");
				fileSize += FileHelper.getFolderSize(videoDirKms);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fileSize;
	}

	/**
	 * 检测Service是否在运行
	 */
	public static boolean isServiceRunning(Context context, String serviceName){
		boolean isRunning = false;
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first 30 running services reported by ActivityManager are checked. serviceName
		// must equal the fully qualified class name exactly.
		List<ActivityManager.RunningServiceInfo> serviceList = manager.getRunningServices(30);
		if(serviceList.size() <= 0){
			return false;
		}
		for(int i = 0 ; i < serviceList.size() ; i++){
			if(serviceList.get(i).service.getClassName().equals(serviceName)){
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	/**
	 * 获取系统的UserAgent
	 */
	public static void initSystemUserAgent(){
		// A throwaway WebView is created only to read the default user agent string into
		// Variable.USER_AGENT.
		WebView webView = new WebView(MyApplication.getApplication());
		webView.layout(0, 0, 0, 0);
		WebSettings webSettings = webView.getSettings();
		Variable.USER_AGENT = webSettings.getUserAgentString();
	}

	/**
	 * 更新用户信息
	 */
	public static void updateUserInfo(final Context context, final boolean isShowDialog){
		// The request is sent with an empty parameter map, unlike cheLogin, which adds chk=y.
		LinkedHashMap<String, String > paramMap = new LinkedHashMap<>();

		LoginHttpMgr.doLoginAuthenticate(paramMap, new IHttpResponse<JsonObject>() {
				@Override
				public void onCompleted() {

				}

				@Override
				public void onError(Throwable e) {
					// On failure the last authentication time is stored as now minus 14400000 ms
					// plus 30 minutes, not as the current time. For example, now = 20000000 stores
					// 20000000 - 14400000 + 1800000 = 7400000.
					long aheadTime = 1000 * 60 * 30;
					long NEXT_START_TIME = new Date().getTime() - 14400000L + aheadTime;
					SharedUtil.putLong(context, "last_authenticate_time", NEXT_START_TIME);
				}

				@Override
				public void onNext(JsonObject jsobj) {
					context.getFilesDir();
					if(jsobj != null){
						// Any non-null reply records the current time as the last authentication
						// and saves the raw resume text before the result is examined.
						SharedUtil.putLong(context, "last_authenticate_time", new Date().getTime());
						String resultStr = jsobj.get("resume").getAsString();

						SharedUtil.putString(context, "login_authenticate_resume", resultStr); //保存返回结果
						if(jsobj.get("result").getAsString().equalsIgnoreCase("success")) {
							// The data field is parsed into UserInfo. Contact name and phone are
							// overwritten only when the server sent non-empty values, so earlier
							// values survive empty fields.
							UserInfo userInfo = (UserInfo) Utils.fromJson(jsobj.get("data").toString(), UserInfo.class);//获取用户信息
							if(userInfo != null) {
								if(!StringUtils.isEmpty(userInfo.getContacts_name())) {
									Variable.CONTACT_NAME = userInfo.getContacts_name();
								}
								if(!StringUtils.isEmpty(userInfo.getContacts_tel())) {
									Variable.CONTACT_TEL = userInfo.getContacts_tel();
								}
								// The record is saved under a key built from its un.
								// UserInfoDefault is filled before hotUpdate is scheduled 3000 ms
								// later, because hotUpdate reads its download URLs from
								// UserInfoDefault.
								DBUtils.insertOrUpdateAppKvData("user_jsoninfo_un_" + userInfo.getUn(), userInfo);
								UserInfoDefault.setValues(userInfo);
								HandlerUtils.postDelayed(new Runnable() {
										@Override
										public void run() {
											GarmeTroUtils.hotUpdate(context);
										}
									}, 3 * 1000);
							}
						} else {
							// On a non-success reply the resume is read as "code:message". The
							// message is shown only when isShowDialog is set and the text splits
							// into exactly two parts: in the main activity's dialog there,
							// otherwise as a toast. "a:b:c" shows nothing.
							if(isShowDialog && resultStr.contains(":")) {
								String[] reArray = resultStr.split(":");
								if(reArray != null && reArray.length == 2) {
									if (context instanceof  MainActivity) {
										((MainActivity) context).showDialog(reArray[1], true);
									} else {
										CustomToast.getInstance(context).showToast(reArray[1]);
									}
								}
							}
						}
					} else {
						// A null reply is handled the same way as a network error.
						long aheadTime = 1000 * 60 * 30;
						long NEXT_START_TIME = new Date().getTime() - 14400000L + aheadTime;
						SharedUtil.putLong(context, "last_authenticate_time", NEXT_START_TIME);
					}
				}
			});
	}

	/* 检测是否 chk = y */
	public static void cheLogin(final Context context){
		// Sends the authentication request with chk=y and acts on the code before the colon in the
		// resume text.
		LinkedHashMap<String, String > paramMap = new LinkedHashMap<>();
		paramMap.put("chk", "y");
		LoginHttpMgr.doLoginAuthenticate(paramMap, new IHttpResponse<JsonObject>() {
				@Override
				public void onCompleted() {

				}

				@Override
				public void onError(Throwable e) {

				}

				@Override
				public void onNext(JsonObject jsobj) {
					String resultStr = jsobj.get("resume").getAsString();
					if(resultStr.contains(":")) {
						String[] reArray = resultStr.split(":");
						if(reArray.length == 2) {
							String code = reArray[0];
							// Code 444 opens the verify dialog, so the context must be a
							// BaseActivity. Code 440 re-runs updateUserInfo without failure
							// messages. Other codes, or a resume that does not split into exactly
							// two parts, are ignored.
							if ("444".equals(code)) {
								((BaseActivity)context).showVerifyDialog(reArray[1]);
							} else if ("440".equals(code)) {
								updateUserInfo(context,false);
							}
						}
					}
				}
			});

	}

	/**
	 * Variable.PERMISSIONS remembers every permission passed here before, and only new ones are
	 * requested from the system. A permission joins the set as soon as it is requested, so later
	 * calls never ask for it again, even after a denial. When nothing new remains, the listener
	 * immediately gets PermissionUtils.checkSelfPermission for all the given permissions.
	 */
	public static void requestPermissions(Activity context, Action1<Boolean> listener, String... permissions){

		List<String> permissionList = new ArrayList<>();
		int len = permissions.length;
		for (int i = 0; i < len; i++) {
			String permission = permissions[i];
			if (!Variable.PERMISSIONS.contains(permission)) {
				permissionList.add(permission);
				Variable.PERMISSIONS.add(permission);
			}
		}

		int size = permissionList.size();

		RxPermissions rxPermissions = new RxPermissions(context);
		String[] permissionArray = new String[size];
		if(size == 0){ // 没有需要请求的权限，立即返回
			listener.call(PermissionUtils.checkSelfPermission(permissions));
		}else{
			rxPermissions.request(permissionList.toArray(permissionArray)).subscribe(listener);
		}
	}

	/**
	 * Unlike requestPermissions, every permission is requested on each call, and the listener gets
	 * one Permission result per name.
	 */
	public static void requestEachPermissions(Activity context, Action1<Permission> listener, String... permissions){
		RxPermissions rxPermissions = new RxPermissions(context);
		rxPermissions.requestEach(permissions).subscribe(listener);
	}

	@SuppressWarnings("all")
	public static boolean isNetworkAvailable() {
		// Returns false when the connectivity service or an active network is missing. Otherwise
		// it returns whether the active network reports itself as available.
		ConnectivityManager manager = (ConnectivityManager) BaseApplication.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean result = false;
		if (manager != null) {
			 NetworkInfo info = manager.getActiveNetworkInfo();
			if (info != null && info.isAvailable()) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * The body is written to filePathName first, and the file is processed with fileMode only when
	 * the write succeeded. Network errors are ignored.
	 */
	public static void downLoadFile(String fileUrl, final String filePathName, final int fileMode){

		AppHttpMgr.downloadFile(fileUrl, new IHttpResponse<ResponseBody>() {
				@Override
				public void onCompleted() {

				}

				@Override
				public void onError(Throwable e) {

				}

				@Override
				public void onNext(ResponseBody responseBody) {

					boolean written = FileUtils.writeResponseBodyToDisk(responseBody, filePathName);

					if (written) {
						doDownloadedFileHandler(filePathName, fileMode);
					}
				}
			});
	}

	/**
	 * fileMode 1 and 2 split the file on ";" into SQL statements and hand them to the
	 * question-bank or user update on SQLiteManager. Mode 0 reads the file as a JSON array of
	 * ImgBean. Any other mode does nothing.
	 */
	public static void doDownloadedFileHandler(String filePathAndName, int fileMode){

		String fileContents = FileHelper.getFileContents(filePathAndName);
		if (fileMode == 1 || fileMode == 2) {
			String[] sqlArray = fileContents.split(";");
			if (fileMode == 1) {
				SQLiteManager.instance().doTikuUpdate(sqlArray);
			} else {
				SQLiteManager.instance().doUserUpdate(sqlArray);
			}
		} else if (fileMode == 0) {
			// Each listed image is downloaded on its own and stored as an AppFile. The record
			// holds the name, the URL, a MIME type guessed from the name and bytes, the content
			// and the current time. A failed download only skips that image.
			List<ImgBean> imgList = (List<ImgBean>) Utils.fromJson(fileContents, new TypeToken<ArrayList<ImgBean>>(){});

			if(imgList != null && imgList.size() > 0){

				for(final ImgBean imgBean : imgList){

					if(imgBean != null){

						AppHttpMgr.downloadFile(imgBean.getUrl(), new IHttpResponse<ResponseBody>() {
								@Override
								public void onCompleted() {

								}

								@Override
								public void onError(Throwable e) {

								}

								@Override
								public void onNext(ResponseBody responseBody) {
									try{

										byte[] imgContent = responseBody.bytes();
										AppFile appFile = new AppFile();
										appFile.setFileName(imgBean.getName());
										appFile.setFileUrl(imgBean.getUrl());
										appFile.setMime(FileHelper.getMimeTypeByFileName(imgBean.getName(), imgContent));
										appFile.setContent(imgContent);
										appFile.setCdt(new Date());
										SQLiteManager.instance().insertOrUpdateDiffUrlAppFile(appFile);
									}catch(IOException e){
										e.printStackTrace();
									}

								}
							});
					}
				}
			}

		}
	}

	public static void hotUpdate(final Context context) {
		File fileDir = context.getFilesDir();

		String examSqlUrl = UserInfoDefault.getExamSql();
		if(!StringUtils.isEmpty(examSqlUrl)){

			// Local file names are the MD5 of the URL, so a changed URL maps to a new file and
			// triggers a fresh download. An unchanged URL whose file already exists is skipped.
			String examSqlFileName = SecretUtils.MD5(examSqlUrl) + ".txt";
			File examSqlFile = new File(fileDir.getAbsolutePath(), examSqlFileName);

			if(!examSqlFile.isFile() || !examSqlFile.exists()){
				// The mode numbers select the handler branch: 1 for the exam SQL, 2 for the user
				// SQL and 0 for the image list.
				downLoadFile(examSqlUrl, examSqlFile.getAbsolutePath(), 1);
			}
		}

		String userSqlUrl = UserInfoDefault.getUserSql();
		if(!StringUtils.isEmpty(userSqlUrl)){

			String userSqlFileName = SecretUtils.MD5(userSqlUrl) + ".txt";
			File userSqlFile = new File(fileDir.getAbsolutePath(), userSqlFileName);

			if(!userSqlFile.isFile() || !userSqlFile.exists()){
				downLoadFile(userSqlUrl, userSqlFile.getAbsolutePath(), 2);
			}
		}

		String imgUrlsUrl = UserInfoDefault.getExamImg();
		if(!StringUtils.isEmpty(imgUrlsUrl)){

			String imgUrlsJsonFileName = SecretUtils.MD5(imgUrlsUrl) + ".json";
			File imgUrlsFile = new File(fileDir.getAbsolutePath(), imgUrlsJsonFileName);

			// Unlike the SQL files, an image list already on disk is processed again on every
			// call, so its images are fetched and stored again.
			if(!imgUrlsFile.isFile() || !imgUrlsFile.exists()){
				downLoadFile(imgUrlsUrl, imgUrlsFile.getAbsolutePath(), 0);
			} else {
				doDownloadedFileHandler(imgUrlsFile.getAbsolutePath(), 0);
			}
		}

	}

	/**
	 * 验证baseIds
	 */
	public static String verifyBaseIds(String allId){
		// Keeps the comma-separated ids that SQLiteManager reports as existing, in input order,
		// dropping empty items and repeats. Empty input returns "".
		String resultId = "";
		if(StringUtils.isEmpty(allId)){
			return resultId;
		}

		String[] oldList = allId.split(",");
		List<String> allIdList = new ArrayList<>(Arrays.asList(allId.split(",")));
		List<String> idList = SQLiteManager.instance().getQuestionInBaseId(allIdList);
		StringBuilder sb = new StringBuilder();

		for(String item : oldList){
			if(!TextUtils.isEmpty(item) && idList.contains(item)){
				// Prefixing a comma lets each stored id be matched as ",id,", so "3" never matches
				// inside "13". For example, "3,5,3,9" with existing ids 3 and 9 builds "3,9," and
				// returns "3,9".
				if(!("," + sb).contains("," + item + ",")){
					sb.append(item).append(",");
				}
			}
		}
		if(sb.length() > 0){
			// Drops the trailing comma left by the loop.
			sb.deleteCharAt(sb.length() - 1);
		}
		return sb.toString();
	}

}
