/*
 * Fragment base that caches the host context, resolves views from mContentView, keeps one RxBus
 * subscription alive until onDestroy, and opens activities with a slide transition.
 */
package com.dalsato.vip.base;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.dalsato.vip.R;
import com.dalsato.vip.rx.RxBean;
import com.dalsato.vip.rx.RxBus;

import rx.Subscription;
import rx.functions.Action1;

/**
 * fragment基类：子类在 onCreateView 中给 mInflater、mContentView 赋值后依次调用 initViews、setListeners、initData
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    // 宿主Activity
    protected Context mContext;
    protected LayoutInflater mInflater;
    protected View mContentView;

    private Subscription mSubscription;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    // 初始化界面
    protected abstract void initViews();

    // 设置监听器
    protected abstract void setListeners();

    // 初始化数据
    protected abstract void initData();

    protected View findViewById(int id) {
        // Only valid once the subclass has set mContentView; before that it throws
        // NullPointerException.
        return mContentView.findViewById(id);
    }

    protected void registRxBus(Action1<RxBean> action1) {
        // Receives every RxBean posted on the default bus; the subscription is kept so onDestroy
        // can end it.
        mSubscription = RxBus.getDefault().toObservable(RxBean.class).subscribe(action1);
    }

    public void startAnimActivity(Intent intent) {
        startActivity(intent);
        // Must follow startActivity to override that transition, and getActivity is null once the
        // fragment is detached.
        getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
    }
}
