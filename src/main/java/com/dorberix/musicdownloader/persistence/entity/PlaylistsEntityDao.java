/*
 * Maps PlaylistsEntity objects to rows of the PLAYLISTS_ENTITY table for greenDAO. Each row is
 * keyed by a text playlist id and holds a details string and a creation time. bindValues writes
 * slots 1 to 3, and readEntity and readKey read cursor columns offset+0 to offset+2 in the same
 * order, so the table column order, Properties ordinals, bind indexes and cursor offsets have to
 * change together. The key always comes from the entity itself, never from the SQLite row id.
 */
package com.dorberix.musicdownloader.persistence.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

/** 
 * DAO for table "PLAYLISTS_ENTITY".
*/
public class PlaylistsEntityDao extends AbstractDao<PlaylistsEntity, String> {

    public static final String TABLENAME = "PLAYLISTS_ENTITY";

    /**
     * Properties of entity PlaylistsEntity.
     */
    public static class Properties {
        /**
         * Ordinals fix each property's column position; PlayListId carries the primary-key flag.
         */
        public final static Property PlayListId = new Property(0, String.class, "playListId", true, "PLAY_LIST_ID");
        public final static Property PlayListDetails = new Property(1, String.class, "playListDetails", false, "PLAY_LIST_DETAILS");
        public final static Property CreateTime = new Property(2, long.class, "createTime", false, "CREATE_TIME");
    }


    public PlaylistsEntityDao(org.greenrobot.greendao.internal.DaoConfig config, EntityDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // When ifNotExists is set, both CREATE statements get IF NOT EXISTS.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PLAYLISTS_ENTITY\" (" +
                "\"PLAY_LIST_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: playListId
                "\"PLAY_LIST_DETAILS\" TEXT," + // 1: playListDetails
                "\"CREATE_TIME\" INTEGER NOT NULL );"); // 2: createTime
        // CREATE_TIME is uniquely indexed, so no two playlists can share a creation time value.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_PLAYLISTS_ENTITY_CREATE_TIME" +
                " ON \"PLAYLISTS_ENTITY\"" +
                " (\"CREATE_TIME\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PLAYLISTS_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PlaylistsEntity entity) {
        // Clearing bindings first makes a null id or null details go in as SQL NULL; a null id
        // then fails the NOT NULL primary key.
        stmt.clearBindings();
 
        String playListId = entity.getPlayListId();
        if (playListId != null) {
            stmt.bindString(1, playListId);
        }
 
        String playListDetails = entity.getPlayListDetails();
        if (playListDetails != null) {
            stmt.bindString(2, playListDetails);
        }
        stmt.bindLong(3, entity.getCreateTime());
    }

    @Override
    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, PlaylistsEntity entity) {
        // Binds the same slots as the SQLiteStatement overload, for greenDAO's DatabaseStatement
        // type.
        stmt.clearBindings();
 
        String playListId = entity.getPlayListId();
        if (playListId != null) {
            stmt.bindString(1, playListId);
        }
 
        String playListDetails = entity.getPlayListDetails();
        if (playListDetails != null) {
            stmt.bindString(2, playListDetails);
        }
        stmt.bindLong(3, entity.getCreateTime());
    }

    @Override
    public String getKey(PlaylistsEntity entity) {
        if(entity != null) {
            return entity.getPlayListId();
        } else {
            return null;
        }
    }

    @Override
    public PlaylistsEntity readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so offset 0 reads id, details
        // and time from columns 0, 1 and 2.
        PlaylistsEntity entity = new PlaylistsEntity(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // playListId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // playListDetails
            cursor.getLong(offset + 2) // createTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PlaylistsEntity entity, int offset) {
        entity.setPlayListId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setPlayListDetails(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCreateTime(cursor.getLong(offset + 2));
    }

    /**
     * Reads only the key column, returning null when it holds SQL NULL.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }
    
    /**
     * Returns the playlist id unchanged because the key is text, not the row id passed in.
     */
    @Override
    protected final String updateKeyAfterInsert(PlaylistsEntity entity, long rowId) {
        return entity.getPlayListId();
    }

    @Override
    public boolean hasKey(PlaylistsEntity entity) {
        return entity.getPlayListId() != null;
    }

    /**
     * True lets greenDAO reload an existing entity object in place through the three-argument
     * readEntity.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
