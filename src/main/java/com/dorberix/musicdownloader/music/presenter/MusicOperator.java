/*
 * Builds the music screen's data and carries out the actions taken on its rows. startLoading runs
 * MusicListTask, and its callback passes the result to refreshList. refreshList merges the
 * downloaded songs from the player's local controller with the loaded songs into two sections,
 * each with a header and one ad slot, and hands the result to the view. Deleting asks for
 * confirmation and then removes the song through the media store or directly. Setting a ringtone
 * writes a media-store row and makes it the default tone. Activity and permission results reload
 * the list or publish a storage-permission event.
 */
package com.dorberix.musicdownloader.music.presenter;

import android.app.PendingIntent;
import android.app.RecoverableSecurityException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;

import com.dorberix.musicdownloader.DorbeRixApplication;
import com.dorberix.musicdownloader.R;
import com.dorberix.musicdownloader.ad.bean.AdMusic;
import com.dorberix.musicdownloader.common.asynctask.AsyncTaskRunner;
import com.dorberix.musicdownloader.common.bean.Data;
import com.dorberix.musicdownloader.common.util.CrashReporter;
import com.dorberix.musicdownloader.common.util.PermissionUtil;
import com.dorberix.musicdownloader.common.util.ToastUtil;
import com.dorberix.musicdownloader.common.view.CommonDialog;
import com.dorberix.musicdownloader.main.event.StoragePermissionEvent;
import com.dorberix.musicdownloader.player.PlayerManager;
import com.dorberix.musicdownloader.music.MusicView;
import com.dorberix.musicdownloader.music.bean.Header;
import com.dorberix.musicdownloader.music.bean.Music;
import com.dorberix.musicdownloader.music.task.MusicListTask;
import com.dorberix.musicdownloader.music.view.MusicRingtoneDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MusicOperator {
    private MusicView view;
    private MusicListTask loadTask;

    /**
     * The task delivers only successes through this callback, and each one rebuilds the whole
     * list.
     */
    private AsyncTaskRunner.Callback<List<Music>> listCallback = new AsyncTaskRunner.Callback<List<Music>>() {
        @Override
        public void onSuccess(List<Music> musicList) {
            refreshList(musicList);
        }
    };

    public MusicOperator(MusicView view) {
        this.view = view;
        // A single task instance is reused, so startLoading only needs to check whether it has
        // finished.
        loadTask = new MusicListTask();
        loadTask.setCallback(listCallback);
    }

    /**
     * This mutates and returns the same list. If the list already holds an AdMusic it is left
     * unchanged. Otherwise the ad goes to index 2, or at the end when there are fewer than three
     * songs. For example, five songs put the ad after the first two, and one song puts it at index
     * 1.
     */
    private List<Music> insertAd(List<Music> musicList, String type) {
        int adIndex = -1;
        for (int i = 0; i < musicList.size(); i++) {
            Music music = musicList.get(i);
            if (music instanceof AdMusic) {
                adIndex = i;
            }
        }

        if (adIndex != -1) {
            return musicList;
        }

        if (musicList.size() < 3) {
            musicList.add(new AdMusic(type));
        } else {
            musicList.add(2, new AdMusic(type));
        }
        return musicList;
    }

    private void refreshList(List<Music> musicList) {
        List<Data> list = new ArrayList<>();

        // The copy keeps the reverse and the ad insertion off the controller's own list.
        List<Music> downloadedList = new ArrayList<>(PlayerManager.getInstance().getLocalMusicController().getMusicList());
        if (downloadedList != null && downloadedList.size() > 0) {
            // Reverses a copy of the controller's list; the ad is then inserted into that copy.
            Collections.reverse(downloadedList);
            // The count is taken before insertAd, so it counts only the songs.
            list.add(new Header(R.string.app_name, downloadedList.size()));
            // The ad's type string equals the header title, and the adapter uses that to choose
            // the ad placement. The returned list is ignored because insertAd mutates the copy in
            // place.
            insertAd(downloadedList, view.getHostActivity().getResources().getString(R.string.app_name));
            list.addAll(downloadedList);
        }
        if (musicList != null && musicList.size() > 0) {
            list.add(new Header(R.string.my_music_local, musicList.size()));
            // This inserts into the list that the task returned.
            insertAd(musicList, view.getHostActivity().getResources().getString(R.string.my_music_local));
            list.addAll(musicList);
        }
        // The view is shown as empty only when both sections are empty.
        if (list.size() > 0) {
            view.showData(list);
        } else {
            view.showEmpty();
        }

    }

    /**
     * Sets music as ringtone
     *
     * @param type  1 (ringtone), 2 (message), 3 (alarm)
     * @param music ringtone source resource
     */
    private void setAsRingtone(final int type, Music music) {
        // The file path defaults to an empty string, so this check stops only an explicit null.
        String path = music.getFilePath();
        if (path == null)
            return;

        // Without the write-settings permission, a toast is shown right away and the system
        // settings page opens two seconds later. Nothing is set, and the user must choose the
        // action again after granting it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(view.getHostActivity())) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Uri uri = Uri.parse("package:" + view.getHostActivity().getPackageName());
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    view.getHostActivity().startActivity(intent);
                }
            }, 2000L);

            ToastUtil.showToastRes(R.string.music_ringtoneset_permission_tips);
            return;
        }

        File file = new File(path);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        // The title is the file name after the last slash. For example, /sdcard/Music/a.mp3 gives
        // a.mp3.
        values.put(MediaStore.MediaColumns.TITLE, path.substring(path.lastIndexOf("/") + 1));
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        // The row is always flagged as a ringtone. Types 2 and 3 add their own flag on top of
        // that.
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);

        // The audio table, internal or external, is chosen from the path.
        Uri ringtoneUri = MediaStore.Audio.Media.getContentUriForPath(path);
        // Marking the file as ringtone, notification or alarm
        if (type == 1) {
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        } else if (type == 2) {
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
        } else {
            values.put(MediaStore.Audio.Media.IS_ALARM, true);
        }

        Cursor cursor = null;
        try {
            // A query for an existing row with this exact file path decides between updating that
            // row and inserting a new one.
            cursor = DorbeRixApplication.getAppContext().getContentResolver().query(ringtoneUri, null, MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null);
            Uri uri = null;
            // Attempting to create the files if they are not present in the list

            if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
                String id = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                // The _ID column is read as a string and turned into a long to build the row's
                // URI.
                uri = ContentUris.withAppendedId(ringtoneUri, Long.valueOf(id));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        DorbeRixApplication.getAppContext().getContentResolver().update(uri, values, MediaStore.MediaColumns.DATA + "=?", new String[]{path});
                    } catch (RecoverableSecurityException e) {
                        // Nothing is set until the user allows the change.
                        view.getHostActivity().startIntentSenderForResult(e.getUserAction().getActionIntent().getIntentSender(), 0, null, 0, 0, 0, null);
                        return;
                    }
                } else {
                    DorbeRixApplication.getAppContext().getContentResolver().update(uri, values, MediaStore.MediaColumns.DATA + "=?", new String[]{path});
                }

            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        // The MIME type is removed only from the insert on Android O and later.
                        values.remove(MediaStore.MediaColumns.MIME_TYPE);
                        uri = DorbeRixApplication.getAppContext().getContentResolver().insert(ringtoneUri, values);
                    } catch (RecoverableSecurityException e) {
                        view.getHostActivity().startIntentSenderForResult(e.getUserAction().getActionIntent().getIntentSender(), 0, null, 0, 0, 0, null);
                        return;
                    }
                } else {
                    uri = DorbeRixApplication.getAppContext().getContentResolver().insert(ringtoneUri, values);
                }
            }
            // Without a row the default tone would be cleared, so nothing is set and no toast is
            // shown.
            if (uri == null) {
                return;
            }

            // The type maps directly to the RingtoneManager tone: 1 is the ringtone, 2 is the
            // notification sound, and any other value is the alarm.
            if (type == 1) {
                RingtoneManager.setActualDefaultRingtoneUri(DorbeRixApplication.getAppContext(), RingtoneManager.TYPE_RINGTONE, uri);
            } else if (type == 2) {
                RingtoneManager.setActualDefaultRingtoneUri(DorbeRixApplication.getAppContext(), RingtoneManager.TYPE_NOTIFICATION, uri);
            } else {
                RingtoneManager.setActualDefaultRingtoneUri(DorbeRixApplication.getAppContext(), RingtoneManager.TYPE_ALARM, uri);
            }

            ToastUtil.showToastRes(R.string.music_ringtoneset_set_success);
        } catch (Exception e) {
            CrashReporter.recordException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    /**
     * A null song shows no dialog. The dialog can't be dismissed by tapping outside it, so the
     * user has to choose cancel or delete.
     */
    public void deleteMusic(Music music) {
        if (music != null) {
            CommonDialog deleteDialog = new CommonDialog(view.getHostActivity());
            deleteDialog.setMessage(view.getHostActivity().getString(R.string.music_delete_content));
            deleteDialog.setCancelText(view.getHostActivity().getString(R.string.music_delete_cancel));
            deleteDialog.setConfirmText(view.getHostActivity().getString(R.string.music_delete_ok));
            deleteDialog.setConfirmTextColor(view.getHostActivity().getResources().getColor(R.color.music_more_delete_color));
            deleteDialog.setDialogCancelable(false);
            deleteDialog.setCancelListener(new CommonDialog.CancelListener() {
                @Override
                public void onCancel(CommonDialog dialog) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });

            deleteDialog.setConfirmListener(new CommonDialog.ConfirmListener() {
                @Override
                public void onConfirm(CommonDialog dialog) {

                    if (music != null) {
                        try {
                            File musicFile = new File(music.getFilePath());
                            //判断文件是否存在
                            if (musicFile.isFile() && musicFile.exists()) {
                                // On Android R and later, a song with an empty source is removed
                                // through a system delete request. Its id is treated as the
                                // media-store audio row id, so a non-numeric id throws and is
                                // recorded below. The result returns with request code 1, which
                                // handleActivityResult answers by reloading the list.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && TextUtils.isEmpty(music.getSource())) {
                                    ContentResolver contentResolver = DorbeRixApplication.getAppContext().getContentResolver();
                                    List<Uri> uriList = new ArrayList<>();
                                    Uri audioUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, Long.valueOf(music.getId()));
                                    uriList.add(audioUri);
                                    PendingIntent pendingIntent = MediaStore.createDeleteRequest(contentResolver, uriList);
                                    view.getHostActivity().startIntentSenderForResult(pendingIntent.getIntentSender(), 1, null, 0, 0, 0);

                                } else {
                                    // In this case the song is removed from the local controller
                                    // before its file is deleted and the list is reloaded.
                                    PlayerManager.getInstance().getLocalMusicController().deleteMusic(music);
                                    musicFile.delete();
                                    view.refreshData();
                                }

                            } else {
                                // When the file is already gone, only the controller's record is
                                // removed.
                                PlayerManager.getInstance().getLocalMusicController().deleteMusic(music);
                                view.refreshData();
                            }

                        } catch (Exception e) {
                            CrashReporter.recordException(e);
                        }
                    }

                    // The dialog is dismissed after every path, including after an exception has
                    // been recorded.
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });

            deleteDialog.show();
        }
    }

    public void showRingtoneDialog(Music music) {
        try {
            MusicRingtoneDialog ringtoneDialog = new MusicRingtoneDialog(view.getHostActivity());
            ringtoneDialog.setMusic(music);
            // The three dialog actions map to ringtone types 1, 2 and 3.
            ringtoneDialog.setListener(new MusicRingtoneDialog.RingtoneActionListener() {
                @Override
                public void onSetRingtone(Music music) {
                    setAsRingtone(1, music);
                }

                @Override
                public void onSetNotification(Music music) {
                    setAsRingtone(2, music);
                }

                @Override
                public void onSetAlarm(Music music) {
                    setAsRingtone(3, music);
                }
            });

            ringtoneDialog.show();
        } catch (Exception e) {
            CrashReporter.recordException(e);
        }
    }

    public void checkStoragePermission() {
        // Without read permission the view is shown as empty, and no permission is requested here.
        if (PermissionUtil.hasReadStoragePermission(view.getHostActivity())) {
            view.showLoading();
            startLoading();
        } else {
            view.showEmpty();
        }
    }

    /**
     * load data from storage
     */
    public void startLoading() {
        // A call made while a load is still running is ignored. That load's result still reaches
        // refreshList through the callback.
        if (!loadTask.isFinished()) {
            return;
        }
        loadTask.execute();
    }

    public void handleActivityResult(int requestCode) {
        // 8009: all-files-access settings request, 1: delete request
        if (requestCode == 8009) {
            // The event is published only if all-files access was actually granted.
            if (Environment.isExternalStorageManager()) {
                new StoragePermissionEvent().publish();
            }
        } else if (requestCode == 1) {
            // The result code isn't passed in, so the list reloads whether the user allowed the
            // deletion or refused it.
            view.refreshData();
        }
    }

    public void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // For request 8008 the event is posted only if every result is granted. An empty result
        // array (an interrupted request) grants nothing, and the loop stops at the first denial.
        if (requestCode == 8008) {
            boolean hasPermission = grantResults.length > 0;
            for (int result : grantResults) {
                if (!hasPermission) {
                    break;
                }
                hasPermission = hasPermission && (result == PackageManager.PERMISSION_GRANTED);
            }
            if (hasPermission) {
                new StoragePermissionEvent().publish();
            }
        }
    }
}
