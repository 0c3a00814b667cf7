// Stand-in for the LeanCloud Android SDK (cn.leancloud), which no registry serves; written from the
// app's calls. In-process: everything talks to the shared in-memory cloud in cn.leancloud.im.v2.LocalCloud.
package cn.leancloud.im.v2.messages;

import android.media.MediaMetadataRetriever;

import cn.leancloud.AVFile;

import java.io.File;
import java.io.IOException;

/** A voice message; its duration is read from the recorded file with MediaMetadataRetriever. */
public class AVIMAudioMessage extends AVIMFileMessage {

    public AVIMAudioMessage() {
    }

    public AVIMAudioMessage(File localFile) {
        super(AVFile.withFile(localFile.getName(), localFile));
        metaData.put("duration", readDuration(localFile));
    }

    @Override
    public int getMessageType() {
        return -3;
    }

    /** In seconds; 0 when the file's duration could not be read. */
    public double getDuration() {
        return metaData.getDoubleValue("duration");
    }

    private static double readDuration(File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return ms == null ? 0 : Long.parseLong(ms) / 1000.0;
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (IOException ignored) {
                // nothing held
            }
        }
    }
}
