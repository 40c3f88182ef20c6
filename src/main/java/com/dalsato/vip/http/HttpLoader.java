/*
 * Lazily builds one process-wide HTTP stack and exposes the Retrofit service made from it. The
 * constructor builds the OkHttp client through initOkHttp first, because Retrofit is built on that
 * client. HeaderInterceptor adds identity headers to network requests, and CacheInterceptor falls
 * back to the disk cache when the device is offline. release drops the instance so that the next
 * getInstance builds a fresh one.
 */
package com.dalsato.vip.http;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dalsato.mylibrary.log.RLog;
import com.dalsato.mylibrary.utils.StringUtils;
import com.dalsato.vip.common.UserInfoDefault;
import com.dalsato.vip.common.Variable;
import com.dalsato.vip.http.upload.HttpService;
import com.dalsato.vip.utils.GarmeTroUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpLoader {

    private static volatile HttpLoader mLoader = null;
    private static final String TAG = "HttpLoader";
    private String baseUrl = null;
    private HttpService mHttpService;
    private Retrofit mRetrofit;
    private OkHttpClient mOkHttpClient;
    private Map<String, String> mHeader = new HashMap<>();

    private HttpLoader() {
        // These null-valued entries only reserve keys in the map that getHeader returns; the
        // interceptors below do not read this map.
        mHeader.put("Garmetro-Appinfo", null);
        mHeader.put("Garmetro-Appinfo-SQH", null);
        mHeader.put("Garmetro-Appinfo-SQHKEY", null);
        mHeader.put("referer", "http://com.dalsato.vip/");
        initOkHttp(); // 初始化OkHttpClient

        Gson gson = new GsonBuilder()
                .setLenient()// json宽松
                .create();
        // 获取baseUrl
        baseUrl = "https://api.driving-app.example/";
        mRetrofit = new Retrofit.Builder().baseUrl(baseUrl).client(mOkHttpClient)
                    .addConverterFactory(GsonConverterFactory.create(gson))// Gson解析
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create()).build();// retrofit 中使用rxjava
        mHttpService = mRetrofit.create(HttpService.class);// 由Retrofit生成接口的实现对象
    }

    public void initOkHttp() {
        // The null check means a second call keeps the existing client and its cache instead of
        // building another.
        if (mOkHttpClient == null) {
            OkHttpClient.Builder builder = StandInInterceptor.apply(new OkHttpClient().newBuilder());
            if (Variable.HTTP_LOG_SWITCH == true) {
                HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
                loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
                builder.addInterceptor(loggingInterceptor);
            }
            // As a network interceptor it runs only for requests that actually reach the network,
            // and again for each redirect or retry; responses served from the cache skip it.
            builder.addNetworkInterceptor(new HeaderInterceptor());
            //缓存
            File cacheDirectory = new File(Variable.CACHE_PATH);
            // 20 * 1024 * 1024 is 20,971,520 bytes of disk cache under Variable.CACHE_PATH.
            Cache cache = new Cache(cacheDirectory, 20 * 1024 * 1024);
            builder.cache(cache);
            // 缓存拦截器
            builder.interceptors().add(new CacheInterceptor());
            // 超时时间 连接、写入、读取
            builder.connectTimeout(1000 * 30, TimeUnit.MILLISECONDS);// 连接
            builder.readTimeout(1000 * 30, TimeUnit.MILLISECONDS);// 读取
            builder.writeTimeout(1000 * 30, TimeUnit.MILLISECONDS);// 写入
            mOkHttpClient = builder.build();
        }
    }

    public static synchronized HttpLoader getInstance() {
        if (mLoader == null) {
            synchronized (HttpLoader.class) {
                if (mLoader == null) {
                    mLoader = new HttpLoader();
                }
            }
        }
        return mLoader;
    }


    /**
     * 设置User-Agent等请求头的拦截器
     */
    private class HeaderInterceptor implements Interceptor {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            String userAgent = Variable.USER_AGENT;
            String originalUa = request.header("OriginalUA");
            // A request carrying the header OriginalUA: true gets the bare Variable.USER_AGENT and
            // none of the Garmetro headers.
            if (!StringUtils.isEmpty(originalUa) && TextUtils.equals("true", originalUa)) {
                request = request.newBuilder().header("User-Agent", userAgent).header("Accept-Encoding", "gzip").build();
            } else {
                String uaSuffix = " com.garmetro.app/1.0 (Garmetro) RBBrowser/1.0.1 " + Variable.PACKAGE_NAME + "/" + Variable.APP_VERSION_NAME + "/" + Variable.APP_VERSION_CODE;
                // If USER_AGENT already starts with this prefix, it is sent unchanged and without
                // uaSuffix.
                if (!userAgent.startsWith("MozillaMobile/10.17")) {
                    // For example, a USER_AGENT of "X" becomes "MozillaMobile/10.17 X " followed
                    // by uaSuffix.
                    userAgent = "MozillaMobile/10.17 " + userAgent + " " + uaSuffix;
                }
                // The key is the URL up to its first '?', so a request with a query string matches
                // an entry stored without one.
                String type = Variable.APP_INFO_TYPE.get(request.url().toString().split("\\?")[0]);
                if ("nothing".equals(type)) {
                    // The type "nothing" leaves out only the Garmetro-Appinfo header; every other
                    // case includes it, including when no entry exists.
                    request = request.newBuilder()
                            .header("User-Agent", userAgent)
                            .header("Accept-Encoding", "gzip")
                            .addHeader("Garmetro-Appinfo-SQH", StringUtils.toStr(UserInfoDefault.getSQH()))
                            .addHeader("referer", "http://" + Variable.PACKAGE_NAME + "/")
                            .addHeader("Garmetro-Appinfo-SQHKEY", StringUtils.toStr("0")).build();
                } else {
                    request = request.newBuilder().header("User-Agent", userAgent)
                            .header("Accept-Encoding", "gzip")
                            .addHeader("Garmetro-Appinfo", GarmeTroUtils.getAppInfo())
                            .addHeader("Garmetro-Appinfo-SQH", StringUtils.toStr(UserInfoDefault.getSQH()))
                            .addHeader("referer", "http://" + Variable.PACKAGE_NAME + "/")
                            .addHeader("Garmetro-Appinfo-SQHKEY", StringUtils.toStr("0")).build();
                }
                // Removing the entry makes the type apply to one request only, so a redirect or
                // retry to the same URL finds no entry and receives the Garmetro-Appinfo header.
                Variable.APP_INFO_TYPE.remove(request.url().toString().split("\\?")[0]);
            }

            return chain.proceed(request);
        }
    }

    /**
     * 缓存拦截器：无网络时强制读取缓存
     */
    private class CacheInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {

            Request request = chain.request();
            // When offline, FORCE_CACHE makes OkHttp answer from the cache alone; with no cached
            // copy the call gets a 504 response instead of a network attempt.
            if (!GarmeTroUtils.isNetworkAvailable()) {// 无网络请求缓存
                request = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
                RLog.i("network unavailable");
            }
            Response response = chain.proceed(request);
            // Network state is checked again after the call, so the branch taken here can differ
            // from the request branch above if connectivity changed in between.
            if (GarmeTroUtils.isNetworkAvailable()) {
                int maxAge = 0;
                response = response.newBuilder().removeHeader("Pragma").header("Cache-Control", "public, max-age=" + maxAge).build();
            } else {
                RLog.i("network error");
                // 60 * 60 * 24 * 7 = 604,800 seconds, one week.
                int maxStale = 60 * 60 * 24 * 7;// tolerate 7-day stale
                RLog.i("has maxStale=" + maxStale);
                response = response.newBuilder().removeHeader("Pragma").header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale).build();
                RLog.i("response build maxStale=" + maxStale);
            }
            return response;
        }
    }

    /**
     * 获取service对象
     */
    public HttpService getService() {
        return mHttpService;
    }

    public Map<String, String> getHeader() {
        return mHeader;
    }

    public static void release() {
        // The old instance is not shut down: callers still holding it keep its client, while the
        // next getInstance builds a new client, cache and service.
        mLoader = null;
    }
}
