/*
 * Sets up greenDAO storage for four entity types at schema version 1. The constructor registers
 * each DAO class with the base master, the static helpers create or drop all four tables, and
 * newSession builds an EntityDaoSession from the registered configs. The open helpers call these
 * helpers from the database lifecycle: they create the tables on first open, and the development
 * helper drops and recreates them on upgrade.
 */
package com.dorberix.musicdownloader.persistence.entity;

import android.content.Context;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class EntityDaoMaster extends AbstractDaoMaster {
    public EntityDaoMaster(Database db) {
        // The 1 here must match the version given to OpenHelper. The four registrations fill
        // daoConfigMap, which EntityDaoSession reads by DAO class, so a DAO left out here makes
        // that lookup return null.
        super(db, 1);
        registerDaoClass(FavoritedEntityDao.class);
        registerDaoClass(MusicDownloadEntityDao.class);
        registerDaoClass(PlaylistsEntityDao.class);
        registerDaoClass(RecentEntityDao.class);
    }

    public static void createAllTables(Database db,
            boolean ifNotExists) {
        FavoritedEntityDao.createTable(db, ifNotExists);
        MusicDownloadEntityDao.createTable(db, ifNotExists);
        PlaylistsEntityDao.createTable(db, ifNotExists);
        RecentEntityDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db,
            boolean ifExists) {
        FavoritedEntityDao.dropTable(db, ifExists);
        MusicDownloadEntityDao.dropTable(db, ifExists);
        PlaylistsEntityDao.dropTable(db, ifExists);
        RecentEntityDao.dropTable(db, ifExists);
    }

    public EntityDaoSession newSession() {
        // Defaults to a session-wide identity scope, so within one session a row loaded twice
        // comes back as the same object.
        return new EntityDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public EntityDaoSession newSession(IdentityScopeType type) {
        return new EntityDaoSession(db, type, daoConfigMap);
    }

    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        /**
         * Any version change deletes every table and its data, then recreates the tables empty
         * through onCreate.
         */
        @Override public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            EntityDaoMaster.dropAllTables(db, true);
            onCreate(db);
        }
    }

    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, 1);
        }

        @Override public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version 1");
            // false is passed because a fresh database has no tables yet, so a name clash would
            // throw rather than be skipped.
            EntityDaoMaster.createAllTables(db, false);
        }
    }
}
