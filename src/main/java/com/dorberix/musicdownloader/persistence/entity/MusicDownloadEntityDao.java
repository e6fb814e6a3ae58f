/*
 * Maps MusicDownloadEntity objects to rows of the MUSIC_DOWNLOAD_ENTITY table for greenDAO, keyed
 * by the entity's text music id. Each row stores the song JSON, a download time, a downloading
 * flag and an int in the TYPE column. Writes go through bindValues into slots 1 to 5, and reads
 * come back from cursor columns offset+0 to offset+4 in the same order. The table's column order,
 * the Properties ordinals, the bind indexes and the cursor offsets must therefore stay aligned.
 */
package com.dorberix.musicdownloader.persistence.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

/** 
 * DAO for table "MUSIC_DOWNLOAD_ENTITY".
*/
public class MusicDownloadEntityDao extends AbstractDao<MusicDownloadEntity, String> {

    public static final String TABLENAME = "MUSIC_DOWNLOAD_ENTITY";

    /**
     * Properties of entity MusicDownloadEntity.
     */
    public static class Properties {
        /**
         * Ordinals are the column positions that readEntity uses; Downloading is a boolean kept in
         * an INTEGER column.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Content = new Property(1, String.class, "content", false, "CONTENT");
        public final static Property DownloadedTime = new Property(2, long.class, "downloadedTime", false, "DOWNLOADED_TIME");
        public final static Property Downloading = new Property(3, boolean.class, "downloading", false, "DOWNLOADING");
        public final static Property Type = new Property(4, int.class, "type", false, "TYPE");
    }


    public MusicDownloadEntityDao(org.greenrobot.greendao.internal.DaoConfig config, EntityDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // The same IF NOT EXISTS prefix applies to both the table and its index, so repeat calls
        // do nothing when it is set.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MUSIC_DOWNLOAD_ENTITY\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"CONTENT\" TEXT," + // 1: content
                "\"DOWNLOADED_TIME\" INTEGER NOT NULL ," + // 2: downloadedTime
                "\"DOWNLOADING\" INTEGER NOT NULL ," + // 3: downloading
                "\"TYPE\" INTEGER NOT NULL );"); // 4: type
        // The unique index on DOWNLOADED_TIME means no two download rows can hold the same time
        // value.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_MUSIC_DOWNLOAD_ENTITY_DOWNLOADED_TIME" +
                " ON \"MUSIC_DOWNLOAD_ENTITY\"" +
                " (\"DOWNLOADED_TIME\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MUSIC_DOWNLOAD_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MusicDownloadEntity entity) {
        // Clearing first leaves unbound slots as SQL NULL, which is how a null JSON string reaches
        // the nullable CONTENT column.
        stmt.clearBindings();
 
        // Column mapping: musicId goes to ID, musicJson to CONTENT, downloadTime to
        // DOWNLOADED_TIME, isDownloading to DOWNLOADING, and progress to TYPE. A null id is
        // rejected by the NOT NULL key.
        String musicId = entity.getMusicId();
        if (musicId != null) {
            stmt.bindString(1, musicId);
        }
 
        String musicJson = entity.getMusicJson();
        if (musicJson != null) {
            stmt.bindString(2, musicJson);
        }
        stmt.bindLong(3, entity.getDownloadTime());
        // The boolean is stored as 1 or 0 (true binds 1L), and readEntity turns any non-zero value
        // back into true.
        stmt.bindLong(4, entity.isDownloading() ? 1L: 0L);
        stmt.bindLong(5, entity.getProgress());
    }

    @Override
    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, MusicDownloadEntity entity) {
        // Mirrors the SQLiteStatement overload for greenDAO's DatabaseStatement; both must bind
        // the same slots.
        stmt.clearBindings();
 
        String musicId = entity.getMusicId();
        if (musicId != null) {
            stmt.bindString(1, musicId);
        }
 
        String musicJson = entity.getMusicJson();
        if (musicJson != null) {
            stmt.bindString(2, musicJson);
        }
        stmt.bindLong(3, entity.getDownloadTime());
        stmt.bindLong(4, entity.isDownloading() ? 1L: 0L);
        stmt.bindLong(5, entity.getProgress());
    }

    @Override
    public String getKey(MusicDownloadEntity entity) {
        if(entity != null) {
            return entity.getMusicId();
        } else {
            return null;
        }
    }

    @Override
    public MusicDownloadEntity readEntity(Cursor cursor, int offset) {
        // Nullable text columns go through isNull; DOWNLOADING is read with getShort and compared
        // to zero, so 0 gives false and any other value gives true.
        MusicDownloadEntity entity = new MusicDownloadEntity(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // content
            cursor.getLong(offset + 2), // downloadedTime
            cursor.getShort(offset + 3) != 0, // downloading
            cursor.getInt(offset + 4) // type
        );
        return entity;
    }

    /**
     * Fills an existing entity from the same columns as the constructor form does, for when
     * greenDAO refreshes an entity in place.
     */
    @Override
    public void readEntity(Cursor cursor, MusicDownloadEntity entity, int offset) {
        entity.setMusicId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setMusicJson(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDownloadTime(cursor.getLong(offset + 2));
        entity.setDownloading(cursor.getShort(offset + 3) != 0);
        entity.setProgress(cursor.getInt(offset + 4));
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }
    
    /**
     * The primary key is the text music id, so the SQLite rowId from the insert is not used.
     */
    @Override
    protected final String updateKeyAfterInsert(MusicDownloadEntity entity, long rowId) {
        return entity.getMusicId();
    }

    /**
     * An entity without a music id counts as having no key.
     */
    @Override
    public boolean hasKey(MusicDownloadEntity entity) {
        return entity.getMusicId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
