/*
 * Sends one web page to WeChat through its open SDK and then closes. onCreate reads url, title,
 * sentText, shareImage, sentType and wxModel from the launching Intent, builds a SendMessageToWX
 * request and passes it to the WeChat app. Without WeChat installed, it shows a toast and finishes
 * without sending. finish is overridden so every exit plays the same transition.
 */
package com.dalsato.vip.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.dalsato.vip.R;
import com.dalsato.vip.common.Variable;
import com.dalsato.vip.widget.CustomToast;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信分享：把 MoreDialog 传来的网页（title、sentText、url、shareImage）发到
 * 好友(wxModel 0)、朋友圈(1)或收藏(2)，发出后关闭
 */
public class WXEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI api = WXAPIFactory.createWXAPI(this, Variable.WECHAT_SHARE_KEY, true);
        api.registerApp(Variable.WECHAT_SHARE_KEY);
        if (!api.isWXAppInstalled()) {
            CustomToast.getInstance(this).showToast("您还没有安装微信");
            finish();
            return;
        }
        Intent intent = getIntent();
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = intent.getStringExtra("url");
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = intent.getStringExtra("title");
        message.description = intent.getStringExtra("sentText");
        Bitmap image = intent.getParcelableExtra("shareImage");
        if (image != null) {
            // The thumbnail is always scaled to 120 by 120 pixels with filtering, whatever the
            // source size or aspect ratio.
            message.setThumbImage(Bitmap.createScaledBitmap(image, 120, 120, true));
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Appending the current time keeps each transaction string distinct, and a missing
        // sentType leaves the text null as the prefix.
        req.transaction = intent.getStringExtra("sentType") + System.currentTimeMillis();
        req.message = message;
        int model = intent.getIntExtra("wxModel", 0);
        // wxModel 1 goes to the timeline and 2 to favourites, while 0, a missing extra or any
        // other value goes to a chat session.
        req.scene = model == 1 ? SendMessageToWX.Req.WXSceneTimeline
                : model == 2 ? SendMessageToWX.Req.WXSceneFavorite : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.stand, R.anim.push_left_out);
    }
}
