// Stand-in for the KingPlayer library (com.king.player.kingplayer), which no registry serves:
// written from the app's calls (VideoPreviewActivity).
package com.king.player.kingplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.Surface;

import com.king.player.kingplayer.source.DataSource;

import java.io.IOException;

/** KingPlayer on Android's MediaPlayer; the source is prepared asynchronously. */
public class SysPlayer extends KingPlayer {

    private static final String TAG = "SysPlayer";

    private MediaPlayer mediaPlayer;
    private boolean prepared;
    private boolean playWhenPrepared;
    private OnPlayerEventListener onPlayerEventListener;

    public SysPlayer(Context context) {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            if (playWhenPrepared) mp.start();
        });
        mediaPlayer.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && onPlayerEventListener != null) {
                onPlayerEventListener.onEvent(EVENT_ON_VIDEO_RENDER_START, null);
            }
            return false;
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            Log.w(TAG, "error " + what + "/" + extra);
            return false;
        });
    }

    @Override
    public void setDataSource(DataSource dataSource) {
        try {
            mediaPlayer.setDataSource(dataSource.getPath());
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            Log.w(TAG, "setDataSource " + dataSource.getPath(), e);
        }
    }

    @Override
    public void setSurface(Surface surface) {
        if (mediaPlayer != null) mediaPlayer.setSurface(surface);
    }

    @Override
    public void start() {
        playWhenPrepared = true;
        if (prepared && !mediaPlayer.isPlaying()) mediaPlayer.start();
    }

    @Override
    public void pause() {
        playWhenPrepared = false;
        if (prepared && mediaPlayer.isPlaying()) mediaPlayer.pause();
    }

    @Override
    public void stop() {
        playWhenPrepared = false;
        if (prepared) mediaPlayer.stop();
        prepared = false;
    }

    @Override
    public void release() {
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = null;
        prepared = false;
    }

    @Override
    public int getVideoWidth() {
        return prepared ? mediaPlayer.getVideoWidth() : 0;
    }

    @Override
    public int getVideoHeight() {
        return prepared ? mediaPlayer.getVideoHeight() : 0;
    }

    @Override
    public void setOnPlayerEventListener(OnPlayerEventListener listener) {
        onPlayerEventListener = listener;
    }
}
