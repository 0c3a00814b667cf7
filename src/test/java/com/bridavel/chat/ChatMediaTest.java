/*
 * Exercises the chat's media inputs: the emoji panel, the image picker result, hold-to-record
 * voice and playback of received clips. Where Robolectric produces no input, the test feeds one
 * in. It builds a picker result with PictureSelector, writes a recording into the file
 * RecordManager holds, and registers metadata and MediaPlayer info for the file. Private fields of
 * RecordManager and the chat adapter are read by reflection, so renaming them breaks these tests.
 * Results are checked on screen, in the peer's history and in the uploaded file bytes.
 */
package com.bridavel.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridavel.R;
import com.bridavel.ui.message.NewChatActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.zlw.main.recorderlib.RecordManager;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import cn.leancloud.im.v2.AVIMMessage;
import cn.leancloud.im.v2.LocalCloud;
import cn.leancloud.im.v2.messages.AVIMAudioMessage;
import cn.leancloud.im.v2.messages.AVIMImageMessage;
import io.github.rockerhieu.emojicon.emoji.Emojicon;

/** T6 emoji panel, T7 images, T8 voice, T9 playing voice. */
public class ChatMediaTest extends ChatTestBase {

    @Test
    public void emojiPanelTypesAndDeletesEmoji() {
        NewChatActivity chat = openPrivateChat();
        View panel = chat.findViewById(R.id.expression_panel);
        EditText et = chat.findViewById(R.id.et);
        click(chat.findViewById(R.id.ivEmoji));
        // The panel fills its pages after it becomes visible, so the wait covers both visibility
        // and a shown grid that has children.
        settle(() -> panel.getVisibility() == View.VISIBLE && shownGrid(panel) != null);
        GridView grid = shownGrid(panel);
        // The expected text comes from the adapter's first item, so the check holds whatever emoji
        // set the panel loads.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals(((Emojicon) grid.getAdapter().getItem(0)).getEmoji(), et.getText().toString());

        View backspace = panel.findViewById(io.github.rockerhieu.emojicon.R.id.emojis_backspace);
        // The backspace is driven by raw touch events, a down then an up at the same point;
        // removing the single emoji leaves the field empty.
        backspace.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        backspace.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals("", et.getText().toString());

        click(chat.findViewById(R.id.ivEmoji));
        settle(() -> panel.getVisibility() == View.GONE);
    }

    @Test
    public void sendPickedImages() throws IOException {
        NewChatActivity chat = openPrivateChat();
        click(chat.findViewById(R.id.ivOpen));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.ivImg).getVisibility());
        click(chat.findViewById(R.id.ivImg));
        ShadowActivity.IntentForResult picker = shadowOf(chat).getNextStartedActivityForResult();
        // The chat starts the picker for a result with request code 188, and the result below is
        // delivered back through that same intent.
        assertEquals(188, picker.requestCode);

        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        File photo = new File(app().getCacheDir(), "photo.png");
        Files.write(photo.toPath(), png);
        LocalMedia media = new LocalMedia();
        media.setPath(photo.getPath());
        // Marked compressed with the same path, so the written file is what the chat reads whether
        // it takes the original or the compressed path.
        media.setCompressed(true);
        media.setCompressPath(photo.getPath());
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(List.of(media))));
        settle(() -> rows(chat).equals(List.of("#3")));
        AVIMMessage got = history(chatOf(peer, me)).get(0);
        assertTrue(got instanceof AVIMImageMessage);
        // The uploaded bytes equal the ones written, so the chat sent the picked file itself.
        assertArrayEquals(png, LocalCloud.getFileData(((AVIMImageMessage) got).getFileUrl()));

        // The picker coming back with nothing chosen.
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>()));
        settle(() -> "未选择图片".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, history(chat.getConversation()).size());
    }

    @Test
    public void recordAndSendVoice() throws Exception {
        NewChatActivity chat = openPrivateChat();
        click(chat.findViewById(R.id.ivAudio));
        TextView hold = chat.findViewById(R.id.tvAudio);
        assertEquals(View.VISIBLE, hold.getVisibility());
        assertEquals(View.GONE, chat.findViewById(R.id.et).getVisibility());

        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        Vibrator vibrator = (Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE);
        // Touch down vibrates at once with the pattern 0 then 100 ms.
        assertArrayEquals(new long[]{0, 100}, shadowOf(vibrator).getPattern());
        // Held down: the long press starts the recorder and shows the recording sheet.
        settle(() -> chat.getSupportFragmentManager().findFragmentByTag("AudioRecordDialog") != null);
        // Robolectric's MediaRecorder writes no file: put there what the microphone would have given.
        Field f = RecordManager.class.getDeclaredField("recordFile");
        f.setAccessible(true);
        File recording = (File) f.get(RecordManager.getInstance());
        byte[] audio = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'M', '4', 'A'};
        Files.write(recording.toPath(), audio);
        // A duration of 2500 ms for that path comes out as "2.50" on the row and 2.5 seconds in
        // the sent message.
        ShadowMediaMetadataRetriever.addMetadata(recording.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "2500");

        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        // Lifting the finger ends the recording, closes the sheet and sends exactly one audio row.
        settle(() -> rows(chat).equals(List.of("#13")));
        assertEquals(null, chat.getSupportFragmentManager().findFragmentByTag("AudioRecordDialog"));
        assertEquals("2.50", ((TextView) row(chat, 0).findViewById(R.id.tvSecond)).getText().toString());
        AVIMAudioMessage got = (AVIMAudioMessage) history(chatOf(peer, me)).get(0);
        assertEquals(2.5, got.getDuration(), 0.001);
        assertArrayEquals(audio, LocalCloud.getFileData(got.getFileUrl()));
    }

    @Test
    public void aRecordingWithoutAFileSendsNothing() throws Exception {
        NewChatActivity chat = openPrivateChat();
        // What the recorder reports after a failed or cancelled recording.
        Field f = RecordManager.class.getDeclaredField("recordResultListener");
        f.setAccessible(true);
        ((RecordResultListener) f.get(RecordManager.getInstance())).onResult(null);
        // Lets any posted work run before checking that no row and no message appeared.
        settle(() -> true);
        assertTrue(rows(chat).isEmpty());
        assertTrue(history(chat.getConversation()).isEmpty());
    }

    @Test
    public void playAndPauseReceivedVoice() throws Exception {
        // No preparation delay, so the shadow player can start straight away.
        NewChatActivity chat = openReceivedVoice(0);
        View row = row(chat, 0);
        click(row);
        MediaPlayer player = player(chat);
        assertTrue(player.isPlaying());
        // While the clip plays, the row's play icon is an animation.
        assertTrue(((ImageView) row.findViewById(R.id.iv_audio_play)).getDrawable() instanceof AnimationDrawable);
        // Taps alternate on the one player: the second pauses it and the third resumes it.
        click(row);
        assertFalse(player.isPlaying());
        click(row);
        assertTrue(player.isPlaying());
    }

    /** Find 54: a clip that takes a second to prepare does not hold up the tap. */
    @Test
    public void aSlowVoiceClipPlaysOnceReadyWithoutBlockingTheTap() throws Exception {
        NewChatActivity chat = openReceivedVoice(1000);
        View row = row(chat, 0);
        long before = android.os.SystemClock.uptimeMillis();
        click(row);
        // The tap has to return in under the 1000 ms preparation delay, so preparing must not
        // block the main thread; playing is then awaited.
        assertTrue(android.os.SystemClock.uptimeMillis() - before < 1000);
        MediaPlayer player = player(chat);
        settle(player::isPlaying);
    }

    /** A voice clip from the peer that takes preparationDelay ms to prepare, shown in the opened chat. */
    private NewChatActivity openReceivedVoice(int preparationDelay) throws Exception {
        File clip = new File(app().getCacheDir(), "voice.m4a");
        Files.write(clip.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        AVIMAudioMessage voice = new AVIMAudioMessage(clip);
        sendFrom(chatOf(peer, me), voice);
        // Registers a 2500 ms clip with the given preparation delay for the message's file URL,
        // which is the data source the adapter's player opens.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getFileUrl()), new ShadowMediaPlayer.MediaInfo(2500, preparationDelay));
        NewChatActivity chat = openPrivateChat();
        settle(() -> rows(chat).equals(List.of("#14")));
        return chat;
    }

    /** The chat adapter's player. */
    private static MediaPlayer player(NewChatActivity chat) throws Exception {
        // Reading the adapter's mediaPlayer field gives the same instance the rows start and
        // pause.
        Field f = chat.getAdapter().getClass().getDeclaredField("mediaPlayer");
        f.setAccessible(true);
        return (MediaPlayer) f.get(chat.getAdapter());
    }

    /** The emoji grid of the panel's shown page. */
    private static GridView shownGrid(View view) {
        // Depth-first search in which a grid counts only if shown and already holding children,
        // which skips the panel's hidden pages.
        if (view instanceof GridView && view.isShown() && ((GridView) view).getChildCount() > 0) {
            return (GridView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GridView g = shownGrid(((ViewGroup) view).getChildAt(i));
                if (g != null) {
                    return g;
                }
            }
        }
        // Returns null while no shown grid has items yet, and the settle in the emoji test retries
        // until one does.
        return null;
    }
}
