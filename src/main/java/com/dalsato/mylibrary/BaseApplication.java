/*
 * Application base class that, when the process starts, stores itself in a static field,
 * configures the orhanobut Logger and installs a default uncaught-exception handler, then hands
 * off to the subclass's init(). exit() calls the subclass's release() and then kills the process,
 * so release() must finish its work synchronously. getApplication() returns null until onCreate
 * has run.
 */
package com.dalsato.mylibrary;

import android.app.Activity;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.orhanobut.logger.AndroidLogTool;
import com.orhanobut.logger.LogLevel;
import com.orhanobut.logger.Logger;
import com.dalsato.mylibrary.common.BaseVariable;
import com.dalsato.mylibrary.exception.UnCatchException;
import com.dalsato.mylibrary.log.RLog;

public abstract class BaseApplication extends MultiDexApplication {
    private static final String TAG = "BaseApplication";
    private static BaseApplication application;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG,"onCreate");
        // Set before init() so that subclass setup code can already reach the instance through
        // getApplication().
        application = this;
        initBase();
        init();
    }

    private void initBase() {
        Logger.init(BaseVariable.DEFAULT_LOG_TAG)
                .methodCount(2)
                .hideThreadInfo()
                .logLevel(LogLevel.FULL)
                .methodOffset(1)
                .logTool(new AndroidLogTool());
        Thread.setDefaultUncaughtExceptionHandler(new UnCatchException(this));
    }

    public void setBackActivity(Activity activity) {
    }

    public void moveTaskToBack() {
    }

    /**
     * 退出app
     */
    public void exit(){
        RLog.d("exit");
        release();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * 程序释放
     */
    public abstract void release();

    /**
     * 程序启动时初始化
     */
    public abstract void init();

    public static BaseApplication getApplication() {
        return application;
    }

}
