/*
 * Maps recent-play records to the RECENT_ENTITY table through greenDAO. The static helpers create
 * or drop the table, bindValues writes an entity's fields into a statement, and the readEntity and
 * readKey methods rebuild entities or keys from a cursor. The text music id is the primary key, so
 * a row's key comes from the entity itself and not from the SQLite row id. Every method here uses
 * the same column order: index 0 (bind slot 1) is the id, 1 the JSON and 2 the play time, matching
 * Properties.
 */
package com.dorberix.musicdownloader.persistence.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class RecentEntityDao extends AbstractDao<RecentEntity, String> {

    public static final String TABLENAME = "RECENT_ENTITY";

    public RecentEntityDao(DaoConfig config, EntityDaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix goes on both the table and the index, so a create with IF NOT EXISTS
        // skips both when they already exist.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"RECENT_ENTITY\" (" +
                "\"MUSIC_ID\" TEXT PRIMARY KEY NOT NULL ," +
                "\"MUSIC_JSON\" TEXT," +
                "\"PLAY_TIME\" INTEGER NOT NULL );");
        // The index is UNIQUE, so two rows with the same play time cannot coexist; inserting a
        // second one fails with a constraint error.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_RECENT_ENTITY_PLAY_TIME ON \"RECENT_ENTITY\""
                + " (\"PLAY_TIME\" ASC);");
    }

    /**
     * Only the table is named, because SQLite drops its indexes along with it.
     */
    public static void dropTable(Database db, boolean ifExists) {
        StringBuilder sb = new StringBuilder();
        sb.append("DROP TABLE ");
        sb.append(ifExists ? "IF EXISTS " : "");
        sb.append("\"RECENT_ENTITY\"");
        db.execSQL(sb.toString());
    }

    @Override protected final void bindValues(SQLiteStatement statement, RecentEntity recentEntity) {
        // clearBindings runs first so a null field left unbound is written as NULL and not as a
        // value from an earlier use. A null id then meets the NOT NULL primary key, and the write
        // fails.
        statement.clearBindings();
        String musicId = recentEntity.getMusicId();
        if (musicId != null) {
            statement.bindString(1, musicId);
        }
        String musicJson = recentEntity.getMusicJson();
        if (musicJson != null) {
            statement.bindString(2, musicJson);
        }
        statement.bindLong(3, recentEntity.getPlayTime());
    }

    @Override protected final void bindValues(DatabaseStatement statement, RecentEntity recentEntity) {
        statement.clearBindings();
        String musicId = recentEntity.getMusicId();
        if (musicId != null) {
            statement.bindString(1, musicId);
        }
        String musicJson = recentEntity.getMusicJson();
        if (musicJson != null) {
            statement.bindString(2, musicJson);
        }
        statement.bindLong(3, recentEntity.getPlayTime());
    }

    @Override public String getKey(RecentEntity recentEntity) {
        if (recentEntity != null) {
            return recentEntity.getMusicId();
        }
        return null;
    }

    @Override public RecentEntity readEntity(Cursor cursor, int offset) {
        // Null text columns become null strings; the play time is read directly because its column
        // is NOT NULL.
        RecentEntity recentEntity = new RecentEntity(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), cursor.getLong(offset + 2));
        return recentEntity;
    }

    @Override public void readEntity(Cursor cursor, RecentEntity recentEntity, int offset) {
        recentEntity.setMusicId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        recentEntity.setMusicJson(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        recentEntity.setPlayTime(cursor.getLong(offset + 2));
    }

    @Override public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /**
     * Returns the stored id and ignores rowId, since the key is the text id and not the SQLite row
     * id.
     */
    @Override protected final String updateKeyAfterInsert(RecentEntity recentEntity, long rowId) {
        return recentEntity.getMusicId();
    }

    @Override public boolean hasKey(RecentEntity recentEntity) {
        return recentEntity.getMusicId() != null;
    }

    @Override protected final boolean isEntityUpdateable() {
        return true;
    }

    public static class Properties {
        public static final Property MusicId = new Property(0, String.class, "musicId", true,
                "MUSIC_ID");
        public static final Property MusicJson = new Property(1, String.class, "musicJson", false,
                "MUSIC_JSON");
        public static final Property PlayTime = new Property(2, long.class, "playTime", false, "PLAY_TIME");
    }
}
