/*
 * Plays a list of videos one after another in a single VideoView. onCreate reads the list and
 * start index from the Intent and calls play, which sets the title and source of the entry at
 * position; each completion advances position and plays again, stopping after the last one.
 * collectInfo is a static hook that logs an action on a video.
 */
package com.priritor.special.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.VideoView;

import com.priritor.special.models.DougouSubListInfo;
import com.veldania.priritor.R;
import com.veldania.priritor.bases.BaseActivity;

import java.util.ArrayList;

/**
 * Plays the short videos it is given ("dougouinfo"), from "play_position" on, one after another.
 */
public class DougouPlayerActivity extends BaseActivity {
    private ArrayList<DougouSubListInfo> videos;
    private int position;
    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dougou_player);
        videoView = (VideoView) findViewById(R.id.video_view);
        // The extra has to be an ArrayList of DougouSubListInfo; the cast is unchecked.
        videos = (ArrayList<DougouSubListInfo>) getIntent().getSerializableExtra("dougouinfo");
        // Defaults to 0 and must lie inside the list, since play reads videos.get(position)
        // without a check.
        position = getIntent().getIntExtra("play_position", 0);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Example: with 3 videos and position 2, 2 + 1 < 3 is false, so playback stops on
                // the last video rather than wrapping.
                if (position + 1 < videos.size()) {
                    position++;
                    play();
                }
            }
        });
        play();
    }

    private void play() {
        DougouSubListInfo video = videos.get(position);
        ((TextView) findViewById(R.id.tv_title)).setText(video.getTitle());
        // Each call replaces the source and starts again, so one VideoView and one completion
        // listener serve every video.
        videoView.setVideoPath(video.getVideo_url());
        videoView.start();
    }

    /** Records what the user did with a video (6: commented or replied) for the statistics. */
    public static void collectInfo(DougouSubListInfo video, int action, String value) {
        // Logs "<id> <action> <value>" under the "video" tag, e.g. "42 6 hi".
        com.veldania.priritor.utils.LogUtils.log("video", video.getId() + " " + action + " " + value);
    }
}
