/*
 * Covers the full-screen image preview, including saving an image, and the video preview with
 * pause and resume. Files are put on the server with served, so the screens load them over HTTP
 * from its files route. A save writes through the content resolver into a stream that is
 * registered in advance, and idling the main looper lets the save and its toast finish. The video
 * test gives ShadowMediaPlayer timing data for the URL, hands the VideoView a surface directly,
 * and reads the private MediaPlayer by reflection to check whether it is playing.
 */
package com.bridavel.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.bridavel.R;
import com.bridavel.ui.dynamic.PreviewImageActivity;
import com.bridavel.ui.dynamic.VideoPreviewActivity;
import com.king.player.kingplayer.view.VideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;

import stub.server.World;

/** D17 images full screen and saved, D18 a video played. */
public class MediaTest extends DynamicTestBase {

    /** A file on the server stand-in, as an upload stores it, and its URL. */
    private static String served(String name, String type, byte[] bytes) {
        // The stored record's id forms the URL path files/<id> under the server's base URL.
        World.StoredFile f = server.world().storeFile(name, type, bytes);
        return server.baseUrl() + "files/" + f.id;
    }

    @Test
    public void viewImagesFullScreenAndSaveOne() {
        student("13800000001");
        // A real 40 by 30 PNG is encoded, so the preview gets bytes it can decode into a drawable.
        Bitmap red = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        ArrayList<String> urls = new ArrayList<>();
        urls.add(served("a.png", "image/png", png.toByteArray()));
        urls.add(served("b.png", "image/png", png.toByteArray()));
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), PreviewImageActivity.class)
                .putStringArrayListExtra("DATA", urls);
        PreviewImageActivity preview = Robolectric.buildActivity(PreviewImageActivity.class, intent).setup().get();
        // The title shows the position over the count: page one of two URLs reads 1/2.
        assertEquals("1/2", ((TextView) preview.findViewById(R.id.tvTitle)).getText().toString());
        // Laying out the preview's list binds page 0, which starts that page's image load.
        View page = row(preview.findViewById(R.id.recyc), 0);
        ImageView iv = page.findViewById(R.id.iv);
        waitFor(() -> iv.getDrawable() != null);

        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // The stream is registered at the MediaStore images URI with id 1. saved only gets bytes
        // if the app's insert writes to that URI.
        shadowOf(preview.getContentResolver()).registerOutputStream(
                Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), saved);
        // A long press asks whether to save. In this dialog the negative button is the one that
        // saves.
        page.performLongClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        click(ask.getButton(DialogInterface.BUTTON_NEGATIVE));
        // One second of looper time lets the save finish and post its toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("保存成功", toast());
        ContentValues values = shadowOf(preview.getContentResolver()).getInsertStatements().get(0).getContentValues();
        // The inserted values must name the DCIM/ relative path and the literal MIME type
        // image/JPEG.
        assertEquals("DCIM/", values.getAsString(MediaStore.Images.Media.RELATIVE_PATH));
        assertEquals("image/JPEG", values.getAsString(MediaStore.Images.Media.MIME_TYPE));
        assertTrue(saved.size() > 0);

        // A single tap on the page closes the preview.
        click(page);
        assertTrue(preview.isFinishing());
    }

    @Test
    public void playAVideoPauseAndResume() throws Exception {
        student("13800000001");
        // Four bytes are enough, because ShadowMediaPlayer plays from the MediaInfo registered for
        // this URL and never decodes the file.
        String url = served("v.mp4", "video/mp4", new byte[]{0, 0, 0, 24});
        // The media lasts 5000 ms and takes 100 ms to prepare; the rendering-start info fires 40
        // ms into playback.
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(5000, 100);
        info.scheduleInfoAtOffset(40, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), info);
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), VideoPreviewActivity.class)
                .putExtra("DATA", url);
        VideoPreviewActivity video = Robolectric.buildActivity(VideoPreviewActivity.class, intent).setup().get();
        VideoView view = video.findViewById(R.id.videoView);
        // A loading dialog shows until playback starts.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Surface surface = new Surface(new SurfaceTexture(0));
        // Robolectric creates no real surface, so surfaceCreated is called directly with a proxy
        // holder that answers every call with the same Surface.
        view.surfaceCreated((SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
                new Class<?>[]{SurfaceHolder.class}, (proxy, m, args) -> surface)); // the system's surface
        // 500 ms covers the 100 ms preparation and the 40 ms rendering-start offset, so playback
        // has begun and the dialog is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        MediaPlayer player = player(view);
        assertTrue(player.isPlaying());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A tap on the video pauses it and shows the play icon; a tap on the icon resumes playback
        // and hides the icon again.
        click(view);
        assertFalse(player.isPlaying());
        assertEquals(View.VISIBLE, video.findViewById(R.id.ivPlay).getVisibility());
        click(video.findViewById(R.id.ivPlay));
        assertTrue(player.isPlaying());
        assertEquals(View.GONE, video.findViewById(R.id.ivPlay).getVisibility());
    }

    /** The MediaPlayer under the player stand-in. */
    private static MediaPlayer player(VideoView view) throws Exception {
        // getPlayer() returns an object whose class keeps the MediaPlayer in a private field named
        // mediaPlayer, which is read by reflection.
        Field f = view.getPlayer().getClass().getDeclaredField("mediaPlayer");
        f.setAccessible(true);
        return (MediaPlayer) f.get(view.getPlayer());
    }
    /** Saving an image that did not load saves what its page shows. */
    @Test
    public void saveAnImageThatDidNotLoad() {
        student("13800000001");
        ArrayList<String> urls = new ArrayList<>();
        // No file is stored in this test, so the page's image load fails.
        urls.add(server.baseUrl() + "files/404");
        PreviewImageActivity preview = Robolectric.buildActivity(PreviewImageActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), PreviewImageActivity.class)
                        .putStringArrayListExtra("DATA", urls)).setup().get();
        View page = row(preview.findViewById(R.id.recyc), 0);
        // The stream is registered only so that the save can write somewhere; this test checks
        // just the success toast.
        shadowOf(preview.getContentResolver()).registerOutputStream(
                Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), new ByteArrayOutputStream());
        page.performLongClick();
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("保存成功", toast());
    }
}
