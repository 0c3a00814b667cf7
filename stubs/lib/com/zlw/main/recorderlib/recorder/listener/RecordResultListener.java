// Stand-in for the ZlwAudioRecorder library (com.zlw.main.recorderlib), which no registry serves:
// written from the app's calls (NewChatActivity, AudioRecordResultListener).
package com.zlw.main.recorderlib.recorder.listener;

import java.io.File;

public interface RecordResultListener {
    /** Called when a recording is stopped, with the finished file. */
    void onResult(File result);
}
