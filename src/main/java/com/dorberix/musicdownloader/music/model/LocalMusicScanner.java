/*
 * Queries the device media store for audio rows, keeps only rows whose file path exists, is
 * readable and non-empty, and whose display name ends in one of four audio extensions. Each kept
 * row becomes a Music bean with id, title, artist, file path and an album-art content URI. The
 * scan opens one cursor, walks it once and closes it in the finally block on every path. Callers
 * get null rather than an empty list when the query returns no cursor, the cursor has no rows, or
 * anything throws.
 */
package com.dorberix.musicdownloader.music.model;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.dorberix.musicdownloader.DorbeRixApplication;
import com.dorberix.musicdownloader.common.util.CrashReporter;
import com.dorberix.musicdownloader.music.bean.Music;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalMusicScanner {

    /**
     * Takes the text from the last dot to the end, lowercases it, and accepts .aac, .mp3, .mp4 or
     * .m4a. For example "Song.MP3" gives ".mp3" and passes, while "mp3" (no dot) and ".mp3" (dot
     * at index 0) fail the position check.
     */
    private boolean isSupportedAudio(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        int suffixPointPos = name.lastIndexOf(".");
        if (suffixPointPos <= 0) {
            return false;
        }
        int length = name.length();
        if (suffixPointPos > length) {
            return false;
        }
        name = name.substring(suffixPointPos, length).toLowerCase();
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        return name.endsWith(".aac") || name.equals(".mp3") || name.equals(".mp4") || name.equals(".m4a");
    }

    public List<Music> scanLocalMusic() {
        Cursor cursor = null;
        try {
            String[] projection = {MediaStore.Audio.Media._ID,
                    MediaStore.Audio.Media.TITLE,
                    MediaStore.Audio.Media.DISPLAY_NAME,
                    MediaStore.Audio.Media.ARTIST,
                    MediaStore.Audio.Media.ALBUM_ID,
                    MediaStore.Audio.Media.DATA};
            Context context = DorbeRixApplication.getAppContext();
            ContentResolver contentResolver = context.getContentResolver();
            // No selection is given, so every audio row is returned; ordering by IS_MUSIC
            // descending puts rows flagged as music before the rest.
            cursor = contentResolver.query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    projection, null, null,
                    MediaStore.Audio.AudioColumns.IS_MUSIC + " DESC");

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // A cursor that has rows but none passing the filters still yields an empty
                    // list, unlike the null returned when the cursor is empty.
                    List<Music> resultList = new ArrayList<>();
                    do {
                        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                        if (TextUtils.isEmpty(path)) {
                            // Inside a do-while, continue jumps to the moveToNext() condition, so
                            // a skipped row still advances the cursor.
                            continue;
                        }
                        File file = new File(path);
                        if (!file.exists() || !file.canRead() || file.length() <= 0) {
                            continue;
                        }
                        String displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
                        if (!isSupportedAudio(displayName)) {
                            continue;
                        }
                        Music item = new Music();
                        item.setId(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media._ID)));
                        item.setName(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE)));
                        item.setArtistName(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST)));
                        long albumId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                        Uri artworkUri = Uri.parse("content://media/external/audio/albumart");
                        Uri uri = ContentUris.withAppendedId(artworkUri, albumId);
                        item.setPreview(uri.toString());
                        item.setFilePath(path);
                        resultList.add(item);
                    } while (cursor.moveToNext());
                    return resultList;
                }
                return null;
            }
            return null;
        } catch (Exception ex) {
            // Any failure is reported and turned into null; the finally block still closes the
            // cursor.
            CrashReporter.recordException(ex);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

}
