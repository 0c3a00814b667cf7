// Stand-in for the ZlwAudioRecorder library (com.zlw.main.recorderlib), which no registry serves:
// written from the app's calls (NewChatActivity: getInstance, start, stop, setRecordResultListener).
package com.zlw.main.recorderlib;

import android.app.Application;
import android.media.MediaRecorder;
import android.util.Log;

import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;

import java.io.File;
import java.io.IOException;

/**
 * Records the microphone with Android's MediaRecorder (AAC in MPEG-4, .m4a) to a new file in the
 * record directory, which init sets to "record" under the app's cache directory. Needs
 * RECORD_AUDIO.
 */
public class RecordManager {

    private static final String TAG = "RecordManager";
    private static final RecordManager instance = new RecordManager();

    private File recordDir;
    private boolean showLog;
    private MediaRecorder recorder;
    private File recordFile;
    private RecordResultListener recordResultListener;

    public static RecordManager getInstance() {
        return instance;
    }

    /** Must run (e.g. in Application.onCreate) before the first start. */
    public void init(Application application, boolean showLog) {
        this.showLog = showLog;
        recordDir = new File(application.getCacheDir(), "record");
    }

    public void setRecordResultListener(RecordResultListener listener) {
        recordResultListener = listener;
    }

    public void start() {
        recordDir.mkdirs();
        recordFile = new File(recordDir, "record_" + System.currentTimeMillis() + ".m4a");
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOutputFile(recordFile.getAbsolutePath());
        try {
            recorder.prepare();
            recorder.start();
            if (showLog) Log.d(TAG, "start " + recordFile);
        } catch (IOException e) {
            Log.e(TAG, "start", e);
            recorder.release();
            recorder = null;
        }
    }

    /**
     * Stops the recording and hands the file to the result listener. A recording too short to hold
     * any audio makes MediaRecorder.stop fail; its file is deleted and no result is given.
     */
    public void stop() {
        if (recorder == null) return;
        boolean recorded = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            recorded = false;
            recordFile.delete();
            if (showLog) Log.d(TAG, "stop without audio", e);
        }
        recorder.release();
        recorder = null;
        if (showLog) Log.d(TAG, "stop " + recordFile);
        if (recorded && recordResultListener != null) recordResultListener.onResult(recordFile);
    }
}
