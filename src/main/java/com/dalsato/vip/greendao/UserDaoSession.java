/*
 * Holds one DAO per table for a single unit of work. Each DAO has its own copy of the master's
 * config, so identity caches are not shared between sessions. The constructor clones, scopes,
 * builds and registers the four DAOs in that order. clear empties their caches, and the getters
 * expose the DAOs.
 */
package com.dalsato.vip.greendao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class UserDaoSession extends AbstractDaoSession {

    private final DaoConfig wrongCollectionDaoConfig;
    private final DaoConfig examinationDaoConfig;
    private final DaoConfig exerciseDaoConfig;
    private final DaoConfig appKvDaoConfig;

    private final WrongCollectionDao wrongCollectionDao;
    private final ExaminationDao examinationDao;
    private final ExerciseDao exerciseDao;
    private final AppKvDao appKvDao;

    public UserDaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The clone matters because calling initIdentityScope on the shared config would give
        // every session the same cache. If a class is missing from daoConfigMap, get returns null
        // and this line throws NullPointerException.
        wrongCollectionDaoConfig = daoConfigMap.get(WrongCollectionDao.class).clone();
        wrongCollectionDaoConfig.initIdentityScope(type);

        examinationDaoConfig = daoConfigMap.get(ExaminationDao.class).clone();
        examinationDaoConfig.initIdentityScope(type);

        exerciseDaoConfig = daoConfigMap.get(ExerciseDao.class).clone();
        exerciseDaoConfig.initIdentityScope(type);

        appKvDaoConfig = daoConfigMap.get(AppKvDao.class).clone();
        appKvDaoConfig.initIdentityScope(type);

        wrongCollectionDao = new WrongCollectionDao(wrongCollectionDaoConfig, this);
        examinationDao = new ExaminationDao(examinationDaoConfig, this);
        exerciseDao = new ExerciseDao(exerciseDaoConfig, this);
        appKvDao = new AppKvDao(appKvDaoConfig, this);

        // Registration maps each entity class to its DAO, so the base session's generic entity
        // methods can find the right DAO for an object.
        registerDao(WrongCollection.class, wrongCollectionDao);
        registerDao(Examination.class, examinationDao);
        registerDao(Exercise.class, exerciseDao);
        registerDao(AppKv.class, appKvDao);
    }

    public void clear() {
        // After clearing, objects that callers already hold are no longer tracked, and later loads
        // read fresh rows from the database.
        wrongCollectionDaoConfig.getIdentityScope().clear();
        examinationDaoConfig.getIdentityScope().clear();
        exerciseDaoConfig.getIdentityScope().clear();
        appKvDaoConfig.getIdentityScope().clear();
    }

    public WrongCollectionDao getWrongCollectionDao() {
        return wrongCollectionDao;
    }

    public ExaminationDao getExaminationDao() {
        return examinationDao;
    }

    public ExerciseDao getExerciseDao() {
        return exerciseDao;
    }

    public AppKvDao getAppKvDao() {
        return appKvDao;
    }

}
