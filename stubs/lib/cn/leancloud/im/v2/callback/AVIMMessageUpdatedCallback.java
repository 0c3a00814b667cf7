// Stand-in for the LeanCloud Android SDK (cn.leancloud), which no registry serves; written from the
// app's calls. In-process: everything talks to the shared in-memory cloud in cn.leancloud.im.v2.LocalCloud.
package cn.leancloud.im.v2.callback;

import cn.leancloud.AVException;
import cn.leancloud.callback.AVCallback;
import cn.leancloud.im.v2.AVIMMessage;

/** Subclassed by callers; done(...) runs on the main thread. */
public abstract class AVIMMessageUpdatedCallback extends AVCallback<AVIMMessage> {

    public abstract void done(AVIMMessage message, AVException e);

    @Override
    protected void internalDone0(AVIMMessage t, AVException e) {
        done(t, e);
    }
}
