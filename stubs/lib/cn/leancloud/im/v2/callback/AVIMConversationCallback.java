// Stand-in for the LeanCloud Android SDK (cn.leancloud), which no registry serves; written from the
// app's calls. In-process: everything talks to the shared in-memory cloud in cn.leancloud.im.v2.LocalCloud.
package cn.leancloud.im.v2.callback;

import cn.leancloud.AVException;
import cn.leancloud.callback.AVCallback;
import cn.leancloud.im.v2.AVIMException;

/** Subclassed by callers; done(...) runs on the main thread. */
public abstract class AVIMConversationCallback extends AVCallback<Void> {

    public abstract void done(AVIMException e);

    @Override
    protected void internalDone0(Void t, AVException e) {
        done((AVIMException) e);
    }
}
