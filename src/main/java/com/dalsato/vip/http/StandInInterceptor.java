/*
 * Redirects OkHttp requests to the server named by the standin.url system property by rewriting
 * only the scheme, host and port. apply must run on a client builder before build(), because the
 * interceptor is added there once and then rewrites every call made through that client.
 */
package com.dalsato.vip.http;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Local runs and tests: when the system property standin.url is set (e.g. http://127.0.0.1:8080),
 * every request of the app's HTTP clients keeps its path and query but goes to that server (the
 * stand-in backend in stubs/server). Unset, the URLs of the code are used as they are.
 */
public class StandInInterceptor implements Interceptor {
    private final HttpUrl mBase;

    private StandInInterceptor(HttpUrl base) {
        mBase = base;
    }

    public static OkHttpClient.Builder apply(OkHttpClient.Builder builder) {
        HttpUrl base = HttpUrl.parse(System.getProperty("standin.url", ""));
        if (base != null) {
            builder.addInterceptor(new StandInInterceptor(base));
        }
        return builder;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Any path in the base URL is ignored: a request for /a?b=1 goes to the base's host and
        // port with /a?b=1 unchanged.
        HttpUrl url = request.url().newBuilder().scheme(mBase.scheme()).host(mBase.host()).port(mBase.port()).build();
        return chain.proceed(request.newBuilder().url(url).build());
    }
}
