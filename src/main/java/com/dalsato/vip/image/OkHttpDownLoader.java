/*
 * Adapts an OkHttp3 client to Picasso's Downloader: it maps Picasso's network policy onto cache
 * control, fails unsuccessful responses with ResponseException, and hands back the body stream
 * along with whether it came from cache and its length.
 */
package com.dalsato.vip.image;

import android.net.Uri;

import com.squareup.picasso.Downloader;
import com.squareup.picasso.NetworkPolicy;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Picasso 2.5 的下载器，经由应用的 OkHttp3 客户端（带缓存和公共请求头）加载图片
 */
public class OkHttpDownLoader implements Downloader {
    private final OkHttpClient mClient;

    public OkHttpDownLoader(OkHttpClient client) {
        mClient = client;
    }

    @Override
    public Response load(Uri uri, int networkPolicy) throws IOException {
        Request.Builder builder = new Request.Builder().url(uri.toString());
        // Offline-only forces the cache, and with nothing cached OkHttp answers unsuccessfully, so
        // the exception below is thrown; skipping the disk cache forces the network; otherwise
        // OkHttp's normal cache rules apply.
        if (NetworkPolicy.isOfflineOnly(networkPolicy)) {
            builder.cacheControl(CacheControl.FORCE_CACHE);
        } else if (!NetworkPolicy.shouldReadFromDiskCache(networkPolicy)) {
            builder.cacheControl(CacheControl.FORCE_NETWORK);
        }
        okhttp3.Response response = mClient.newCall(builder.build()).execute();
        if (!response.isSuccessful()) {
            // The body is closed before throwing so that the connection is released.
            response.body().close();
            throw new ResponseException(response.code() + " " + response.message(), networkPolicy, response.code());
        }
        ResponseBody body = response.body();
        return new Response(body.byteStream(), response.cacheResponse() != null, body.contentLength());
    }

    @Override
    public void shutdown() {
        if (mClient.cache() != null) {
            try {
                mClient.cache().close();
            } catch (IOException ignored) {
            }
        }
    }
}
