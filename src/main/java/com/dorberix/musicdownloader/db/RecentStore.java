/*
 * Keeps a play history of tracks, each row holding the music id, a play time and the full Music as
 * JSON. addRecent builds rows through toEntity and writes them with insertOrReplace. removeRecent
 * deletes by music id, and getAllRecent parses every row back through toMusic.
 */
package com.dorberix.musicdownloader.db;

import android.text.TextUtils;

import com.dorberix.musicdownloader.common.util.GsonHolder;
import com.dorberix.musicdownloader.music.bean.Music;
import com.dorberix.musicdownloader.persistence.entity.RecentEntity;
import com.dorberix.musicdownloader.persistence.entity.RecentEntityDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class RecentStore {
    public static void removeRecent(Music music) {
        QueryBuilder<RecentEntity> queryBuilder = DatabaseManager.getInstance().getRecentEntityDao().queryBuilder();
        queryBuilder.where(RecentEntityDao.Properties.MusicId.eq(music.id));
        // unique() returns null when no row has this id, and the method then returns without
        // deleting.
        RecentEntity entity = queryBuilder.build().unique();
        if(entity == null) {
            return;
        }
        DatabaseManager.getInstance().getRecentEntityDao().delete(entity);
    }

    public static boolean addRecent(Music music) {
        // TextUtils.isEmpty covers both null and empty ids, so tracks without an id are never
        // recorded.
        if(TextUtils.isEmpty(music.getId())) {
            return false;
        }
        RecentEntity recentEntity = toEntity(music);
        // True only when insertOrReplace reports a value above zero.
        return DatabaseManager.getInstance().getRecentEntityDao().insertOrReplace(recentEntity) > 0;
    }

    /** Returns recent entries newest first. */
    public static List<Music> getAllRecent() {
        List<RecentEntity> recentEntityList = DatabaseManager.getInstance().getRecentEntityDao().loadAll();
        List<Music> musics = new ArrayList<Music>();
        for(RecentEntity entity : recentEntityList) {
            // Inserting each one at index 0 reverses the load order: rows loaded as A, B, C come
            // back as C, B, A.
            musics.add(0, toMusic(entity));
        }
        return musics;
    }

    public static RecentEntity toEntity(Music music) {
        RecentEntity entity = new RecentEntity();
        entity.setMusicId(music.id);
        entity.setPlayTime(System.currentTimeMillis());
        entity.setMusicJson(GsonHolder.getGson().toJson(music));
        return entity;
    }

    public static Music toMusic(RecentEntity entity) {
        String json = entity.getMusicJson();
        return GsonHolder.getGson().fromJson(json, Music.class);
    }
}
