// Stand-in for the KingPlayer library (com.king.player.kingplayer), which no registry serves:
// written from the app's calls (VideoPreviewActivity).
package com.king.player.kingplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.king.player.kingplayer.KingPlayer;
import com.king.player.kingplayer.source.DataSource;

/**
 * Plays a DataSource through its KingPlayer on a SurfaceView, centred and fitted to the video's
 * aspect ratio once the first frame is rendered.
 */
public class VideoView extends FrameLayout implements SurfaceHolder.Callback {

    private final SurfaceView surfaceView;
    private KingPlayer player;
    private DataSource dataSource;
    private Surface surface;
    private OnSurfaceListener onSurfaceListener;
    private KingPlayer.OnPlayerEventListener onPlayerEventListener;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public KingPlayer getPlayer() {
        return player;
    }

    public void setPlayer(KingPlayer player) {
        this.player = player;
        player.setOnPlayerEventListener((event, extra) -> {
            if (event == KingPlayer.EVENT_ON_VIDEO_RENDER_START) fitSurface();
            if (onPlayerEventListener != null) onPlayerEventListener.onEvent(event, extra);
        });
        if (surface != null) player.setSurface(surface);
        if (dataSource != null) player.setDataSource(dataSource);
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
        if (player != null) player.setDataSource(dataSource);
    }

    public void start() {
        if (player != null) player.start();
    }

    public void pause() {
        if (player != null) player.pause();
    }

    public void stop() {
        if (player != null) player.stop();
    }

    public void release() {
        if (player != null) player.release();
    }

    public void setOnSurfaceListener(OnSurfaceListener listener) {
        onSurfaceListener = listener;
    }

    public void setOnPlayerEventListener(KingPlayer.OnPlayerEventListener listener) {
        onPlayerEventListener = listener;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surface = holder.getSurface();
        if (player != null) player.setSurface(surface);
        if (onSurfaceListener != null) {
            onSurfaceListener.onSurfaceCreated(surface, surfaceView.getWidth(), surfaceView.getHeight());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (onSurfaceListener != null) onSurfaceListener.onSurfaceSizeChanged(holder.getSurface(), width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (player != null) player.setSurface(null);
        surface = null;
        if (onSurfaceListener != null) onSurfaceListener.onSurfaceDestroyed(holder.getSurface());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        post(this::fitSurface);
    }

    /** Sizes the surface to the largest box of the video's aspect ratio that fits this view. */
    private void fitSurface() {
        if (player == null) return;
        int vw = player.getVideoWidth();
        int vh = player.getVideoHeight();
        int w = getWidth();
        int h = getHeight();
        if (vw <= 0 || vh <= 0 || w <= 0 || h <= 0) return;
        LayoutParams lp = (LayoutParams) surfaceView.getLayoutParams();
        if ((long) vw * h > (long) w * vh) {
            lp.width = w;
            lp.height = (int) ((long) w * vh / vw);
        } else {
            lp.width = (int) ((long) h * vw / vh);
            lp.height = h;
        }
        surfaceView.setLayoutParams(lp);
    }

    public interface OnSurfaceListener {
        void onSurfaceCreated(Surface surface, int width, int height);

        void onSurfaceSizeChanged(Surface surface, int width, int height);

        void onSurfaceDestroyed(Surface surface);
    }
}
