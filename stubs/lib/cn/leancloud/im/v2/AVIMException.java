// Stand-in for the LeanCloud Android SDK (cn.leancloud), which no registry serves; written from the
// app's calls. In-process: everything talks to the shared in-memory cloud in cn.leancloud.im.v2.LocalCloud.
package cn.leancloud.im.v2;

import cn.leancloud.AVException;

public class AVIMException extends AVException {

    public AVIMException(int code, String message) {
        super(code, message);
    }
}
