/*
 * Builds one DAO per exam table for a single session and registers each under its entity class.
 * Each DaoConfig from the master is cloned before its identity scope is set, so sessions made from
 * the same master keep separate entity caches. clear() empties those caches without touching the
 * database.
 */
package com.dalsato.vip.greendao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class BaseDaoSession extends AbstractDaoSession {

    private final DaoConfig baseExamDaoConfig;
    private final DaoConfig mainExamDaoConfig;
    private final DaoConfig sortExamDaoConfig;
    private final DaoConfig specialExamDaoConfig;

    private final BaseExamDao baseExamDao;
    private final MainExamDao mainExamDao;
    private final SortExamDao sortExamDao;
    private final SpecialExamDao specialExamDao;

    public BaseDaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The map must hold all four DAO classes; a missing entry makes get return null and the
        // clone call throws.
        baseExamDaoConfig = daoConfigMap.get(BaseExamDao.class).clone();
        baseExamDaoConfig.initIdentityScope(type);

        mainExamDaoConfig = daoConfigMap.get(MainExamDao.class).clone();
        mainExamDaoConfig.initIdentityScope(type);

        sortExamDaoConfig = daoConfigMap.get(SortExamDao.class).clone();
        sortExamDaoConfig.initIdentityScope(type);

        specialExamDaoConfig = daoConfigMap.get(SpecialExamDao.class).clone();
        specialExamDaoConfig.initIdentityScope(type);

        baseExamDao = new BaseExamDao(baseExamDaoConfig, this);
        mainExamDao = new MainExamDao(mainExamDaoConfig, this);
        sortExamDao = new SortExamDao(sortExamDaoConfig, this);
        specialExamDao = new SpecialExamDao(specialExamDaoConfig, this);

        // Registering by entity class lets AbstractDaoSession's generic methods, such as insert or
        // load, find the matching DAO.
        registerDao(BaseExam.class, baseExamDao);
        registerDao(MainExam.class, mainExamDao);
        registerDao(SortExam.class, sortExamDao);
        registerDao(SpecialExam.class, specialExamDao);
    }
    
    /**
     * After clearing, a later load builds fresh objects instead of returning ones cached earlier
     * in this session.
     */
    public void clear() {
        baseExamDaoConfig.getIdentityScope().clear();
        mainExamDaoConfig.getIdentityScope().clear();
        sortExamDaoConfig.getIdentityScope().clear();
        specialExamDaoConfig.getIdentityScope().clear();
    }

    public BaseExamDao getBaseExamDao() {
        return baseExamDao;
    }

    public MainExamDao getMainExamDao() {
        return mainExamDao;
    }

    public SortExamDao getSortExamDao() {
        return sortExamDao;
    }

    public SpecialExamDao getSpecialExamDao() {
        return specialExamDao;
    }

}
