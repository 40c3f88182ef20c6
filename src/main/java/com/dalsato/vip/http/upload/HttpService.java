/*
 * Retrofit interface that HttpLoader turns into a proxy. Each method returns a cold RxJava
 * Observable that issues its request only when subscribed. Methods whose path is a full
 * HttpConstant URL go to that host, getAppConfigFor105 resolves against the base URL, and the @Url
 * methods take the whole address at call time. Form posts send their map in insertion order, which
 * LinkedHashMap keeps.
 */
package com.dalsato.vip.http.upload;

import com.google.gson.JsonObject;
import com.dalsato.vip.http.common.HttpConstant;

import java.util.LinkedHashMap;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

import rx.Observable;

public interface HttpService {

    /**
     * 获取应用配置
     *
     * @return
     */
    @GET("getAppConfig.php")
    Observable<JsonObject> getAppConfigFor105();

    /**
     * 反馈
     *
     * @param param
     * @return
     */
    @FormUrlEncoded
    @POST(HttpConstant.FEEDBACK_URL)
    Observable<JsonObject> doFeedback(@FieldMap LinkedHashMap<String, String> param);

    //登录
    @FormUrlEncoded
    @POST(HttpConstant.LOGIN_URL)
    Observable<JsonObject> doOnLogin(@FieldMap LinkedHashMap<String, String> param);

    //子账号正式登录校验
    @FormUrlEncoded
    @POST(HttpConstant.USER_LOGIN__AUTHENTICATE_URL)
    Observable<JsonObject> doLoginAuthenticate(@FieldMap LinkedHashMap<String, String> param);

    //正式登录校验
    @FormUrlEncoded
    @POST(HttpConstant.USER_AUTHENTICATE)
    Observable<JsonObject> doAuthenticate(@FieldMap LinkedHashMap<String, String> param);


    //视频真实地址【yf】
    @GET
    Observable<JsonObject> getVideoRealUrl(@Url String url);

    /**
     * 考试类型
     *
     * @param km
     * @param cx
     * @return
     */
    @FormUrlEncoded
    @POST(HttpConstant.GET_EXAM_LX_URL)
    Observable<JsonObject> getExamLx(@Field("km") String km, @Field("cx") String cx);

    @GET
    Observable<ResponseBody> downloadFileWithDynamicUrlSync(@Url String url);
}
