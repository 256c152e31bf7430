/*
 * Holds the greenDAO session for the single SpeakingTest entity. The constructor clones that DAO's
 * shared config, gives the clone an identity scope of the requested type, and registers the DAO so
 * session-level calls route SpeakingTest entities to it. clear() empties that scope, so later
 * loads read rows from the database afresh.
 */
package com.talronex.ielts.preparation.exam.entities;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig speakingTestDaoConfig;

    private final SpeakingTestDao speakingTestDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        speakingTestDaoConfig = daoConfigMap.get(SpeakingTestDao.class).clone();
        speakingTestDaoConfig.initIdentityScope(type);

        speakingTestDao = new SpeakingTestDao(speakingTestDaoConfig, this);

        registerDao(SpeakingTest.class, speakingTestDao);
    }
    
    public void clear() {
        speakingTestDaoConfig.clearIdentityScope();
    }

    public SpeakingTestDao getSpeakingTestDao() {
        return speakingTestDao;
    }

}
