/*
 * Gives callers one DAO per entity type, all bound to the same database and built from the
 * master's registered configs. The constructor copies each config and applies the requested
 * identity scope to the copy. It then builds the DAO on that copy and registers the DAO under its
 * entity class, so the base session's generic calls reach the right DAO. The getters just hand
 * back those instances.
 */
package com.dorberix.musicdownloader.persistence.entity;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class EntityDaoSession extends AbstractDaoSession {

    private final DaoConfig favoritedEntityConfig;
    private final DaoConfig musicDownloadEntityConfig;
    private final DaoConfig playlistsEntityConfig;
    private final DaoConfig recentEntityConfig;
    private final FavoritedEntityDao favoritedEntityDao;

    private final MusicDownloadEntityDao musicDownloadEntityDao;

    private final PlaylistsEntityDao playlistsEntityDao;

    private final RecentEntityDao recentEntityDao;

    public EntityDaoSession(Database db,
            IdentityScopeType identityScopeType,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> map) {
        super(db);
        // Each config is cloned before initIdentityScope, so the scope is set on this session's
        // copy rather than on the master's shared map entry. The get returns null, and the clone
        // call then throws, if the master did not register that DAO class.
        favoritedEntityConfig = map.get(FavoritedEntityDao.class).clone();
        favoritedEntityConfig.initIdentityScope(identityScopeType);
        musicDownloadEntityConfig = map.get(MusicDownloadEntityDao.class).clone();
        musicDownloadEntityConfig.initIdentityScope(identityScopeType);
        playlistsEntityConfig = map.get(PlaylistsEntityDao.class).clone();
        playlistsEntityConfig.initIdentityScope(identityScopeType);
        recentEntityConfig = map.get(RecentEntityDao.class).clone();
        recentEntityConfig.initIdentityScope(identityScopeType);
        favoritedEntityDao = new FavoritedEntityDao(favoritedEntityConfig, this);
        musicDownloadEntityDao = new MusicDownloadEntityDao(musicDownloadEntityConfig, this);
        playlistsEntityDao = new PlaylistsEntityDao(playlistsEntityConfig, this);
        recentEntityDao = new RecentEntityDao(recentEntityConfig, this);
        // Registration links each entity class to its DAO, so base-session calls that take only an
        // entity can find where to store it.
        registerDao(FavoritedEntity.class, favoritedEntityDao);
        registerDao(MusicDownloadEntity.class, musicDownloadEntityDao);
        registerDao(PlaylistsEntity.class, playlistsEntityDao);
        registerDao(RecentEntity.class, recentEntityDao);
    }

    public FavoritedEntityDao getFavoritedEntityDao() {
        return favoritedEntityDao;
    }

    public MusicDownloadEntityDao getMusicDownloadEntityDao() {
        return musicDownloadEntityDao;
    }

    public PlaylistsEntityDao getPlaylistsEntityDao() {
        return playlistsEntityDao;
    }

    public RecentEntityDao getRecentEntityDao() {
        return recentEntityDao;
    }
}
