/*
 * Shows a list of analysis posts for one item whose id arrives in the intent under BASE_ID_KEY.
 * onCreate binds the views, wires the back button and then starts an asynchronous OkHttp request.
 * The JSON reply is parsed into AnalysisResult.AnalysisData, and its post list replaces the
 * contents of analysisList. analysisList is only changed on the main thread.
 */
package com.dalsato.vip.module.exercise;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalsato.mylibrary.log.Logger;
import com.dalsato.mylibrary.utils.Utils;
import com.dalsato.vip.R;
import com.dalsato.vip.base.BaseActivity;
import com.dalsato.vip.bean.AnalysisResult;
import com.dalsato.vip.common.Variable;
import com.dalsato.vip.http.StandInInterceptor;
import com.dalsato.vip.module.exercise.adapter.AnalysisAdapter;
import com.dalsato.vip.utils.GarmeTroUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AnalysisActivity extends BaseActivity {
    private static final String TAG = "AnalysisActivity";

    public static final String BASE_ID_KEY = "baseId_key";
    public static final String MODE_KEY = "mode_key";

    public static final int NORMAL_MODE = 0;
    public static final int EDIT_MODE = 1;
    private int mode = NORMAL_MODE;

    private AnalysisAdapter mAnalysisAdapter;
    private List<AnalysisResult.Analysis> analysisList;
    private ListView mAnalysisLv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initViews must assign mLeftIv and mAnalysisLv before setListeners and
        // initData use them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analysis);
        initViews();
        setListeners();
        initData();
    }

    protected void initViews() {
        // mTitleTv, mLeftIv and mContext are inherited from BaseActivity.
        mTitleTv = (TextView) findViewById(R.id.header_title_tv);
        mTitleTv.setText(R.string.exam_module_analysis);
        mLeftIv = (ImageView) findViewById(R.id.header_left_iv);
        mAnalysisLv = (ListView) findViewById(R.id.analysis_lv);
    }

    protected void setListeners() {
        mLeftIv.setOnClickListener(this);
    }

    protected void initData() {
        analysisList = new ArrayList<>();
        // Later updates clear and refill this same list instead of reassigning the field, because
        // it is the list the adapter was built with.
        mAnalysisAdapter = new AnalysisAdapter(mContext, analysisList);
        mAnalysisLv.setAdapter(mAnalysisAdapter);

        String baseId = getIntent().getStringExtra(BASE_ID_KEY);

        OkHttpClient client = StandInInterceptor.apply(new OkHttpClient.Builder()).build();

        String url = "http://api.tiba.jsyks.com/Post_#pars.htm";
        // The base id replaces the #pars placeholder in the URL template.
        url = url.replace("#pars", baseId);
        String USER_AGENT = "User-Agent";
        String ACCEPT_ENCODING = "Accept-Encoding";
        String headValue = "MozillaMobile/10.17 Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.31 (KHTML, like Gecko) Chrome/26.0.1410.43 BIDUBrowser/6.x Safari/537.31 com.garmetro.app/1.0 (Garmetro) RBBrowser/1.0.1 com.garmetro.ybjk/" + Variable.APP_VERSION_NAME + "/" + Variable.APP_VERSION_CODE;
        // The headers carry a browser-style user agent ending in the app version name and code, a
        // gzip accept-encoding, and app info from GarmeTroUtils.getAppInfo().
        Request request = new Request.Builder()
                .addHeader(USER_AGENT, headValue)
                .addHeader(ACCEPT_ENCODING, "gzip")
                .addHeader("Garmetro-Appinfo", GarmeTroUtils.getAppInfo())
                .addHeader("Garmetro-Appinfo-SQH", "")
                .addHeader("Garmetro-Appinfo-SQHKEY", "")
                .url(url).build();

        // OkHttp runs these callbacks on a background thread; the parsed list is handed to the
        // main thread, which fills analysisList and refreshes the list view.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is only logged, and the list keeps its current contents.
                Logger.d(TAG, Log.getStackTraceString(e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // string() reads the whole body and closes the response, so only the
                    // unsuccessful branch closes it explicitly.
                    String body = response.body().string();
                    Logger.d(TAG, body);
                    AnalysisResult.AnalysisData data = Utils.fromJson(body, AnalysisResult.AnalysisData.class);
                    final List<AnalysisResult.Analysis> postListLast = new ArrayList<>();
                    // If data or its post list is null, postListLast stays empty and the runnable
                    // clears the shown list.
                    if (data != null && data.getPostList() != null) {
                        postListLast.addAll(data.getPostList());
                        // The server list is reversed before it is shown, so entries appear in
                        // the opposite order to the response.
                        Collections.reverse(postListLast);
                    }
                    // The list and adapter are updated on the main thread, because the ListView
                    // may only be touched there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            analysisList.clear();
                            analysisList.addAll(postListLast);
                            mAnalysisAdapter.notifyDataSetChanged();
                        }
                    });
                } else {
                    Logger.d(TAG, response.message());
                    response.close();
                }
            }
        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_left_iv:
                animFinish();
                break;
        }
    }

}
