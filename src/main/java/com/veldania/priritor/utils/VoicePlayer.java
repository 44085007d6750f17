/*
 * Keeps at most one MediaPlayer and one icon at a time. play stops whatever was playing, binds the
 * new icon, sets the URL and prepares in the background, and playback starts once preparation
 * finishes. stop releases the player and clears the icon's selected state. It runs when a message
 * finishes, when the data source cannot be set, and before each new play, so the icon goes back to
 * unselected in each of those cases.
 */
package com.veldania.priritor.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.ImageView;

import java.io.IOException;

/**
 * Plays one voice message at a time from its URL; the icon shows as selected while it plays.
 */
public final class VoicePlayer {
    private static VoicePlayer instance;
    private MediaPlayer player;
    private ImageView icon;

    public static synchronized VoicePlayer getInstance(Context context) {
        if (instance == null) {
            instance = new VoicePlayer();
        }
        return instance;
    }

    public void play(ImageView animView, int type, String url) {
        // Stopping first releases the previous player and deselects its icon, so only one message
        // plays and only one icon shows as selected.
        stop();
        icon = animView;
        player = new MediaPlayer();
        try {
            player.setDataSource(url);
        } catch (IOException e) {
            stop();
            return;
        }
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stop();
            }
        });
        icon.setSelected(true);
        // prepareAsync returns at once and start is called from onPrepared, so the icon is already
        // selected while the audio loads.
        player.prepareAsync();
    }

    public void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
        if (icon != null) {
            icon.setSelected(false);
            icon = null;
        }
    }
}
