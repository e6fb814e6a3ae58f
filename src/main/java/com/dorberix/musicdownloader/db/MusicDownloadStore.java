/*
 * Stores downloaded tracks as rows that carry the track id, a save time and the full Music as
 * JSON. Saving goes through toEntity and listing goes through toMusic. The downloading flag lives
 * in its own column, and toMusic copies it back onto the parsed object.
 */
package com.dorberix.musicdownloader.db;

import com.dorberix.musicdownloader.common.util.GsonHolder;
import com.dorberix.musicdownloader.music.bean.Music;
import com.dorberix.musicdownloader.persistence.entity.MusicDownloadEntity;
import com.dorberix.musicdownloader.persistence.entity.MusicDownloadEntityDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class MusicDownloadStore {
    /**
     * Rows are saved with downloading false. Returns true only when insertOrReplace reports a value above zero.
     */
    public static boolean saveMusic(Music music) {
        MusicDownloadEntity entity = toEntity(music);
        entity.setDownloading(false);
        return DatabaseManager.getInstance().getMusicDownloadEntityDao().insertOrReplace(entity) > 0;
    }

    public static void removeMusic(Music music) {
        // unique() yields null when no row matches, which ends the call without a delete.
        QueryBuilder<MusicDownloadEntity> queryBuilder = DatabaseManager.getInstance().getMusicDownloadEntityDao().queryBuilder();
        queryBuilder.where(MusicDownloadEntityDao.Properties.Id.eq(music.id));
        MusicDownloadEntity entity = queryBuilder.build().unique();
        if (entity == null) {
            return;
        }
        DatabaseManager.getInstance().getMusicDownloadEntityDao().delete(entity);
    }

    /**
     * Returns an empty list, not null, when there are no rows.
     */
    public static List<Music> getAllMusic() {
        List<MusicDownloadEntity> musicDownloadEntityList = DatabaseManager.getInstance().getMusicDownloadEntityDao().loadAll();
        List<Music> musics = new ArrayList<Music>();
        for (MusicDownloadEntity entity : musicDownloadEntityList) {
            musics.add(toMusic(entity));
        }
        return musics;
    }

    public static MusicDownloadEntity toEntity(Music music) {
        MusicDownloadEntity entity = new MusicDownloadEntity();
        entity.setMusicId(music.id);
        // The save time is taken at conversion, so saving the same track again stamps a new time.
        entity.setDownloadTime(System.currentTimeMillis());
        // The whole Music is stored as JSON in the musicJson field, and toMusic parses it back
        // from there.
        entity.setMusicJson(GsonHolder.getGson().toJson(music));
        return entity;
    }

    public static Music toMusic(MusicDownloadEntity entity) {
        String json = entity.getMusicJson();
        Music music = GsonHolder.getGson().fromJson(json, Music.class);
        // The flag comes from the column, so it overwrites whatever value the JSON held.
        music.isDownloading = entity.isDownloading();
        return music;
    }
}
