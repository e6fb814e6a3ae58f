// Stand-in for PlaylistCore's DefaultAudioFocusProvider (library not served): a plain AudioManager focus request.
package com.devbrackets.android.playlistcore.components.audiofocus;

import android.content.Context;
import android.media.AudioManager;

public class DefaultAudioFocusProvider<I> implements AudioFocusProvider<I> {
    private final AudioManager audioManager;
    private final AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
        }
    };

    public DefaultAudioFocusProvider(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public boolean requestFocus() {
        return audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
                == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    @Override
    public boolean abandonFocus() {
        return audioManager.abandonAudioFocus(focusListener) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }
}
