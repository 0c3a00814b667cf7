// Stand-in for the LeanCloud Android SDK (cn.leancloud), which no registry serves; written from the
// app's calls. In-process: everything talks to the shared in-memory cloud in cn.leancloud.im.v2.LocalCloud.
package cn.leancloud;

import cn.leancloud.im.v2.LocalCloud;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * A file: either local (not yet uploaded, no url) or in the cloud (with a url). Uploading hands the
 * bytes to LocalCloud, which keeps them and answers a file:// url that Glide and MediaPlayer can open.
 */
public class AVFile {

    private final String name;
    private String url;
    private File localFile;

    /** A file already in the cloud. */
    public AVFile(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public static AVFile withFile(String name, File file) {
        AVFile f = new AVFile(name, null);
        f.localFile = file;
        return f;
    }

    public static AVFile withAbsoluteLocalPath(String name, String absoluteLocalPath) {
        return withFile(name, new File(absoluteLocalPath));
    }

    public String getName() {
        return name;
    }

    /** Null until the file is uploaded. */
    public String getUrl() {
        return url;
    }

    /** Uploads the local file; does nothing if it already has a url. */
    public void save() throws AVException {
        if (url != null) {
            return;
        }
        if (localFile == null) {
            throw new AVException(400, "file has neither data nor url");
        }
        try {
            url = LocalCloud.storeFile(name, Files.readAllBytes(localFile.toPath()));
        } catch (IOException e) {
            throw new AVException(400, "cannot read " + localFile + ": " + e.getMessage());
        }
    }
}
