/*
 * Builds one shared OkHttp client and a Retrofit instance over it, and hands out the HttpService
 * proxy that the request managers call. The client adds a caching policy, header injection,
 * optional body logging and 30-second timeouts, backed by a 20 MB disk cache. Construction happens
 * on the first getInstance call. release drops the instance, so the next call rebuilds everything,
 * including a new client and cache. initPicasso reuses the same client, so image downloads share
 * its headers and cache.
 */
package com.dalsato.vip.http.upload;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.picasso.Picasso;
import com.dalsato.mylibrary.log.RLog;
import com.dalsato.mylibrary.utils.Utils;
import com.dalsato.vip.MyApplication;
import com.dalsato.vip.common.Variable;
import com.dalsato.vip.http.StandInInterceptor;
import com.dalsato.vip.image.OkHttpDownLoader;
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

    private static final String TAG = HttpLoader.class.getSimpleName();
    /**
     * volatile so that the double-checked creation in getInstance publishes a fully built loader
     * to other threads.
     */
    private static volatile HttpLoader mLoader = null;
    private OkHttpClient mOkHttpClient;
    private String baseUrl = null;
    /**
     * Filled once with the app-info header and exposed through getHeader. The interceptors do not
     * read it; they compute the value again on each request.
     */
    private Map<String, String> mHeader = new HashMap<>();

    private Retrofit mRetrofit;
    private HttpService mHttpService;

    /**
     * initOkHttp must run before the Retrofit builder because the builder takes mOkHttpClient, and
     * Retrofit rejects a null client.
     */
    private HttpLoader() {
        mHeader.put("Garmetro-Appinfo", GarmeTroUtils.getAppInfo());
        initOkHttp();
        // Lenient parsing lets the converter accept loosely formed JSON, such as unquoted names,
        // that strict Gson would reject.
        Gson gson = new GsonBuilder().setLenient().create();
        // Relative paths in HttpService, such as getAppConfig.php, resolve against this address;
        // the absolute constants and @Url values ignore it. Retrofit requires the base URL to end
        // with a slash.
        baseUrl = "https://service.example/";
        mRetrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(mOkHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        mHttpService = mRetrofit.create(HttpService.class);
    }

    /**
     * Builds the client only when none exists, so repeated calls keep the first client and its
     * cache.
     */
    public void initOkHttp() {
        if (mOkHttpClient == null) {
            OkHttpClient.Builder okHttpBuilder = StandInInterceptor.apply(new OkHttpClient().newBuilder());
            if (Variable.HTTP_LOG_SWITCH) {
                HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
                loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
                okHttpBuilder.addInterceptor(loggingInterceptor);
            }
            // As a network interceptor, this runs only when a request actually goes to the server,
            // not when the response is served from cache.
            okHttpBuilder.addNetworkInterceptor(new HeaderInterceptor());
            File cacheDirectory = new File(Variable.CACHE_PATH);
            // 20 * 1024 * 1024 = 20,971,520 bytes of disk cache under Variable.CACHE_PATH.
            Cache cache = new Cache(cacheDirectory, 20 * 1024 * 1024);
            okHttpBuilder.cache(cache);
            // Same effect as addInterceptor: an application interceptor that runs before the
            // cache, so its offline FORCE_CACHE reaches the cache lookup.
            okHttpBuilder.interceptors().add(new CacheInterceptor());
            okHttpBuilder.connectTimeout(30000L, TimeUnit.MILLISECONDS);
            okHttpBuilder.readTimeout(30000L, TimeUnit.MILLISECONDS);
            okHttpBuilder.writeTimeout(30000L, TimeUnit.MILLISECONDS);
            mOkHttpClient = okHttpBuilder.build();
        }
    }

    /**
     * Picasso lets its singleton be set only once and throws if one already exists, so call this a
     * single time, before any other Picasso use.
     */
    public void initPicasso() {
        if (mOkHttpClient == null) {
            initOkHttp();
        }
        Picasso picasso = new Picasso.Builder(MyApplication.getApplication())
                .downloader(new OkHttpDownLoader(mOkHttpClient))
                .build();
        Picasso.setSingletonInstance(picasso);
    }

    /**
     * The method is synchronized as well as double-checked, so the first caller builds the loader
     * and later callers reuse it.
     */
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

    public HttpService getService() {
        return mHttpService;
    }

    public Map<String, String> getHeader() {
        return mHeader;
    }

    /**
     * Only clears the reference; the old client, its cache and any Picasso singleton built from it
     * stay as they are.
     */
    public static void release() {
        mLoader = null;
    }

    /**
     * When offline, the request is forced to the cache, and OkHttp answers a forced-cache miss
     * with a 504 instead of going to the network. When online, the response is restamped
     * max-age=0, so it is stored but not served fresh next time.
     */
    private class CacheInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            //boolean 网络状态
            boolean networkAvailable = Utils.isNetworkAvailable();
            Request request = chain.request();
            if (!networkAvailable) {
                request = request.newBuilder()
                        .cacheControl(CacheControl.FORCE_CACHE)
                        .build();
                RLog.i("network unavailable");
            }
            Response response = chain.proceed(request);
            // Connectivity is read a second time here, so if it changes during the call, the
            // branch follows the state after the response.
            if (Utils.isNetworkAvailable()) {
                //有网络时   maxAge设为0
                int maxAge = 0;

                response = response.newBuilder()
                        .removeHeader("Pragma")
                        .header("Cache-Control", "public, max-age=" + maxAge)
                        .build();
            } else {
                RLog.i("network error");
                // 60 * 60 * 24 * 7 = 604,800 seconds, so responses up to seven days stale are
                // accepted when offline.
                int maxStale = 60 * 60 * 24 * 7;       // tolerate 1-week stale
                RLog.i("has maxStale=" + maxStale);
//              无网络时，设置超时为1周  只对get有用,post没有缓冲
                response = response.newBuilder()
                        .removeHeader("Pragma")
                        .header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                        .build();
                RLog.i("response build maxStale=" + maxStale);
            }
            return response;
        }
    }

    /**
     * Prefixes the user agent at most once. If Variable.USER_AGENT is "X", the header becomes
     * "MozillaMobile/10.17 X  com.garmetro.app/1.0 ..." with two spaces, because ua starts with
     * one. A value that already starts with the prefix is sent unchanged, without ua.
     */
    private class HeaderInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String userAgent = Variable.USER_AGENT;
            String ua = " com.garmetro.app/1.0 (Garmetro) RBBrowser/1.0.1 "
                    + Variable.PACKAGE_NAME + "/"
                    + Variable.APP_VERSION_NAME + "/"
                    + Variable.APP_VERSION_CODE;
            if (!userAgent.startsWith("MozillaMobile/10.17")) {
                userAgent = "MozillaMobile/10.17 " + userAgent + " " + ua;
            }
            // header() replaces any existing value but addHeader() appends, so an app-info or
            // referer header already on the request is sent twice.
            Request requestCookie = request.newBuilder()
                    .header("User-Agent", userAgent)
                    .header("Accept-Encoding", "gzip")
                    .addHeader("Garmetro-Appinfo", GarmeTroUtils.getAppInfo())
                    .addHeader("referer", "http://" + Variable.PACKAGE_NAME + "/")
                    .build();
            return chain.proceed(requestCookie);
        }
    }
}
