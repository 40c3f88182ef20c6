/*
 * Replaces the application class for tests and resets every static the app keeps before
 * MyApplication.onCreate runs. Singletons are nulled by reflection, both HTTP clients released,
 * download queues emptied and Variable fields set back to their start values. super.onCreate comes
 * last, so it rebuilds all of this on the new test's files.
 */
package com.dalsato.vip;

import com.dalsato.vip.common.Variable;
import com.dalsato.vip.type.CarType;
import com.dalsato.vip.type.SubjectType;

import java.lang.reflect.Field;

/**
 * The app under test. Robolectric keeps the app's static singletons from one test to the next, so
 * they are cleared before MyApplication starts again on the new test's files.
 */
public class TestApp extends MyApplication {

    @Override
    public void onCreate() {
        clear("com.dalsato.vip.db.SQLiteManager", "instance");
        clear("com.dalsato.vip.db.GreenDao", "baseDaoMaster", "userDaoMaster", "baseDaoSession", "userDaoSession");
        clear("com.dalsato.vip.widget.CustomToast", "instance");
        clear("com.dalsato.vip.common.UserInfoDefault", "mUserInfo");
        clear("com.dalsato.vip.config.AppConfig", "APP_CONFIG");
        clear("com.dalsato.vip.rx.RxBus", "defaultInstance");
        com.dalsato.vip.http.HttpLoader.release();
        com.dalsato.vip.http.upload.HttpLoader.release();
        com.dalsato.vip.service.DownloadService.DOWNLOADING_QUEUE.clear();
        com.dalsato.vip.service.DownloadService.mDownloadUtilMap.clear();
        // Start values for a fresh run: no file path or user, car, subject one, day mode.
        Variable.FILE_PATH = "";
        Variable.CURRENT_UN = "";
        Variable.CURRENT_PW = "";
        Variable.CAR_TYPE = CarType.CAR;
        Variable.SUBJECT_TYPE = SubjectType.ONE;
        Variable.NIGHT_MODE = false;
        super.onCreate();
    }

    /**
     * Sets each named static to null, private ones included; a wrong class or field name stops the
     * app start with IllegalStateException instead of leaving old state behind.
     */
    private static void clear(String className, String... fields) {
        try {
            Class<?> c = Class.forName(className);
            for (String name : fields) {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                f.set(null, null);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
