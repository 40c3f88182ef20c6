/*
 * Stand-in for RxPermissions 0.9.x (RxJava 1), not served in a registry. Answers from the real
 * permission state; permissions not yet granted are asked through the activity with a headless
 * fragment, and each answer is emitted when the system returns it.
 */
package com.tbruyelle.rxpermissions;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

public class RxPermissions {
    private static final String TAG = "RxPermissionsFragment";
    private final Activity mActivity;

    public RxPermissions(Activity activity) {
        mActivity = activity;
    }

    /**
     * With no names this emits true; RxPermissions 0.9.x throws IllegalArgumentException when
     * given none.
     */
    public Observable<Boolean> request(String... permissions) {
        return requestEach(permissions).toList().map(new Func1<List<Permission>, Boolean>() {
            @Override
            public Boolean call(List<Permission> list) {
                for (Permission p : list) {
                    if (!p.granted) {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    public Observable<Permission> requestEach(String... permissions) {
        List<Observable<Permission>> answers = new ArrayList<>();
        List<String> ask = new ArrayList<>();
        for (String name : permissions) {
            // A permission revoked by device policy is asked for here; RxPermissions answers it as
            // denied without asking.
            if (Build.VERSION.SDK_INT < 23
                    || mActivity.checkSelfPermission(name) == PackageManager.PERMISSION_GRANTED) {
                answers.add(Observable.just(new Permission(name, true, false)));
            } else {
                ask.add(name);
            }
        }
        if (!ask.isEmpty()) {
            answers.add(askFragment().ask(ask.toArray(new String[ask.size()])));
        }
        return Observable.concat(Observable.from(answers));
    }

    @TargetApi(23)
    private AskFragment askFragment() {
        FragmentManager fm = mActivity.getFragmentManager();
        AskFragment fragment = (AskFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new AskFragment();
            fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
        return fragment;
    }

    @TargetApi(23)
    public static class AskFragment extends Fragment {
        private final Map<String, PublishSubject<Permission>> mWaiting = new HashMap<>();

        Observable<Permission> ask(String[] names) {
            List<Observable<Permission>> list = new ArrayList<>();
            for (String name : names) {
                PublishSubject<Permission> subject = PublishSubject.create();
                mWaiting.put(name, subject);
                list.add(subject);
            }
            requestPermissions(names, 42);
            return Observable.concat(Observable.from(list));
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] results) {
            for (int i = 0; i < names.length; i++) {
                PublishSubject<Permission> subject = mWaiting.remove(names[i]);
                if (subject != null) {
                    subject.onNext(new Permission(names[i], results[i] == PackageManager.PERMISSION_GRANTED,
                            shouldShowRequestPermissionRationale(names[i])));
                    subject.onCompleted();
                }
            }
        }
    }
}
