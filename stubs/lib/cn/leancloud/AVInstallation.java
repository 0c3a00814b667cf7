// Stand-in for the LeanCloud Android SDK (cn.leancloud), which no registry serves; written from the
// app's calls. In-process: everything talks to the shared in-memory cloud in cn.leancloud.im.v2.LocalCloud.
package cn.leancloud;

import java.util.UUID;

/** This device's installation, one per process, with a random installation id. */
public class AVInstallation extends AVObject {

    private static AVInstallation current;

    private final String installationId = UUID.randomUUID().toString().replace("-", "");

    public static synchronized AVInstallation getCurrentInstallation() {
        if (current == null) {
            current = new AVInstallation();
        }
        return current;
    }

    public String getInstallationId() {
        return installationId;
    }
}
