// Stand-in for the KingPlayer library (com.king.player.kingplayer), which no registry serves:
// written from the app's calls (VideoPreviewActivity).
package com.king.player.kingplayer;

import android.os.Bundle;
import android.view.Surface;

import com.king.player.kingplayer.source.DataSource;

/** A player that VideoView drives; SysPlayer is the one on Android's MediaPlayer. */
public abstract class KingPlayer {

    /** The first video frame has been rendered. */
    public static final int EVENT_ON_VIDEO_RENDER_START = 4115;

    public abstract void setDataSource(DataSource dataSource);

    /** The surface to draw on; null when the view's surface is gone. */
    public abstract void setSurface(Surface surface);

    /** Starts playing, or once prepared if it is not yet. */
    public abstract void start();

    public abstract void pause();

    public abstract void stop();

    public abstract void release();

    public abstract int getVideoWidth();

    public abstract int getVideoHeight();

    public abstract void setOnPlayerEventListener(OnPlayerEventListener listener);

    public interface OnPlayerEventListener {
        void onEvent(int event, Bundle extra);
    }
}
