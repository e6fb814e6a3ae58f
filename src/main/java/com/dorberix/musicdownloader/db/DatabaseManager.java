/*
 * Holds the app's single greenDAO database and session and hands out the DAOs for downloads,
 * favourites, playlists and recent plays. The first getInstance call opens or creates the writable
 * database named FreeMusic from the application context, then builds one session from it. Every
 * DAO getter goes through that session, so all stores share it.
 */
package com.dorberix.musicdownloader.db;

import android.content.Context;

import com.dorberix.musicdownloader.DorbeRixApplication;
import com.dorberix.musicdownloader.persistence.entity.EntityDaoMaster;
import com.dorberix.musicdownloader.persistence.entity.EntityDaoSession;
import com.dorberix.musicdownloader.persistence.entity.FavoritedEntityDao;
import com.dorberix.musicdownloader.persistence.entity.MusicDownloadEntityDao;
import com.dorberix.musicdownloader.persistence.entity.PlaylistsEntityDao;
import com.dorberix.musicdownloader.persistence.entity.RecentEntityDao;

import org.greenrobot.greendao.database.Database;

public class DatabaseManager {

    private static DatabaseManager instance;
    private EntityDaoSession daoSession;
    private Database database;

    protected DatabaseManager() {
        initDatabase();
    }

    /**
     * Runs synchronously on whichever thread first calls getInstance, so opening or upgrading the
     * database happens on that thread.
     */
    private void initDatabase() {
        DbOpenHelper openHelper = new DbOpenHelper(DorbeRixApplication.getAppContext(), "FreeMusic");
        database = openHelper.getWritableDb();
        EntityDaoMaster daoMaster = new EntityDaoMaster(database);
        daoSession = daoMaster.newSession();
    }

    /**
     * Synchronized so two threads cannot both see null and open the database twice.
     */
    public static synchronized DatabaseManager getInstance() {
        if(instance == null) {
            instance = new DatabaseManager();
        }
        return instance;
    }

    public EntityDaoSession getDaoSession() {
        return daoSession;
    }

    public MusicDownloadEntityDao getMusicDownloadEntityDao() {
        return getDaoSession().getMusicDownloadEntityDao();
    }

    public FavoritedEntityDao getFavoritedEntityDao() {
        return getDaoSession().getFavoritedEntityDao();
    }

    public PlaylistsEntityDao getPlaylistsEntityDao() {
        return getDaoSession().getPlaylistsEntityDao();
    }

    public RecentEntityDao getRecentEntityDao() {
        return getDaoSession().getRecentEntityDao();
    }

    /**
     * Both overrides only delegate to the parent, so table creation and upgrades behave exactly as
     * in the generated helper.
     */
    public static class DbOpenHelper extends EntityDaoMaster.DevOpenHelper {
        public DbOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onCreate(Database db) {
            super.onCreate(db);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            super.onUpgrade(db, oldVersion, newVersion);
        }
    }

}
