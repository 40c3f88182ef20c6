/*
 * Activity that closes itself as soon as it is created. onCreate runs the empty view and listener
 * hooks, then initData(Bundle) calls finish and sets the push-left slide animation.
 */
package com.dalsato.vip.share;

import android.os.Bundle;
import android.view.View;

import com.dalsato.vip.R;
import com.dalsato.vip.base.BaseActivity;

public class WBShareActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        setListeners();
        initData(savedInstanceState);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void setListeners() {

    }

    protected void initData(Bundle instanceState) {
        finish();
        // Called right after finish() so that this close uses the push_left animations instead of
        // the default transition.
        overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {

    }

}
