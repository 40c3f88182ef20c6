package com.dalsato.vip.share;

import android.app.Activity;
import android.os.Bundle;

/**
 * 微信分享
 */
public class WXEntryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
