// Stand-in for the LeanCloud Android SDK (cn.leancloud), which no registry serves; written from the
// app's calls. In-process: everything talks to the shared in-memory cloud in cn.leancloud.im.v2.LocalCloud.
package cn.leancloud.im.v2.callback;

import cn.leancloud.AVException;
import cn.leancloud.callback.AVCallback;
import cn.leancloud.im.v2.AVIMClient;
import cn.leancloud.im.v2.AVIMException;

/** Subclassed by callers; done(...) runs on the main thread. */
public abstract class AVIMClientCallback extends AVCallback<AVIMClient> {

    public abstract void done(AVIMClient client, AVIMException e);

    @Override
    protected void internalDone0(AVIMClient t, AVException e) {
        done(t, (AVIMException) e);
    }
}
