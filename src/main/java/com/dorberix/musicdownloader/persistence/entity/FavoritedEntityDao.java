/*
 * Maps FavoritedEntity objects to rows of the FAVORITED_ENTITY table for greenDAO, keyed by the
 * entity's text music id. createTable and dropTable manage the schema. bindValues writes an
 * entity's fields into statement slots 1 to 4, and readEntity and readKey read them back from
 * cursor columns offset+0 to offset+3 in the same order. The table's column order, the Properties
 * ordinals, the bind indexes and the cursor offsets all have to stay aligned, so changing one
 * means changing the others to match.
 */
package com.dorberix.musicdownloader.persistence.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

/** 
 * DAO for table "FAVORITED_ENTITY".
*/
public class FavoritedEntityDao extends AbstractDao<FavoritedEntity, String> {

    public static final String TABLENAME = "FAVORITED_ENTITY";

    /**
     * Properties of entity FavoritedEntity.
     */
    public static class Properties {
        /**
         * Ordinals give each property's column position and match the cursor offsets in
         * readEntity; the true flag marks Id as the primary key.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property FavoriteType = new Property(1, int.class, "favoriteType", false, "FAVORITE_TYPE");
        public final static Property FavorTime = new Property(2, long.class, "favorTime", false, "FAVOR_TIME");
        public final static Property Details = new Property(3, String.class, "details", false, "DETAILS");
    }


    public FavoritedEntityDao(org.greenrobot.greendao.internal.DaoConfig config, EntityDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists set, both the table and its index get IF NOT EXISTS, so repeating the
        // call does nothing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"FAVORITED_ENTITY\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"FAVORITE_TYPE\" INTEGER NOT NULL ," + // 1: favoriteType
                "\"FAVOR_TIME\" INTEGER NOT NULL ," + // 2: favorTime
                "\"DETAILS\" TEXT);"); // 3: details
        // The index is unique, so no two favorite rows can share a FAVOR_TIME value.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_FAVORITED_ENTITY_FAVOR_TIME" +
                " ON \"FAVORITED_ENTITY\"" +
                " (\"FAVOR_TIME\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FAVORITED_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FavoritedEntity entity) {
        // Clearing first means an unbound slot, such as a null details string, goes in as SQL NULL
        // instead of a value left over from an earlier entity.
        stmt.clearBindings();
 
        // Column mapping: musicId goes to ID, favoriteType to FAVORITE_TYPE, createTime to
        // FAVOR_TIME, and musicJson to DETAILS. A null id is left unbound, which the NOT NULL key
        // rejects.
        String id = entity.getMusicId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        stmt.bindLong(2, entity.getFavoriteType());
        stmt.bindLong(3, entity.getCreateTime());
 
        String details = entity.getMusicJson();
        if (details != null) {
            stmt.bindString(4, details);
        }
    }

    @Override
    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, FavoritedEntity entity) {
        // Binds exactly as the SQLiteStatement overload does, for greenDAO's DatabaseStatement
        // wrapper; the two must stay identical.
        stmt.clearBindings();
 
        String id = entity.getMusicId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        stmt.bindLong(2, entity.getFavoriteType());
        stmt.bindLong(3, entity.getCreateTime());
 
        String details = entity.getMusicJson();
        if (details != null) {
            stmt.bindString(4, details);
        }
    }

    @Override
    public String getKey(FavoritedEntity entity) {
        if(entity != null) {
            return entity.getMusicId();
        } else {
            return null;
        }
    }

    @Override
    public FavoritedEntity readEntity(Cursor cursor, int offset) {
        // isNull checks keep absent text columns as null; the two integer columns are NOT NULL, so
        // they are read directly.
        FavoritedEntity entity = new FavoritedEntity(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.getInt(offset + 1), // favoriteType
            cursor.getLong(offset + 2), // favorTime
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // details
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, FavoritedEntity entity, int offset) {
        entity.setMusicId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setFavoriteType(cursor.getInt(offset + 1));
        entity.setCreateTime(cursor.getLong(offset + 2));
        entity.setMusicJson(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }
    
    /**
     * The key is the text id, not the SQLite row id, so the rowId from the insert is ignored and
     * the entity's own id is returned.
     */
    @Override
    protected final String updateKeyAfterInsert(FavoritedEntity entity, long rowId) {
        return entity.getMusicId();
    }

    @Override
    public boolean hasKey(FavoritedEntity entity) {
        return entity.getMusicId() != null;
    }

    /**
     * True lets greenDAO refresh an existing entity in place through the three-argument
     * readEntity.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
