// Stand-in for the LeanCloud Android SDK (cn.leancloud), which no registry serves; written from the
// app's calls. In-process: everything talks to the shared in-memory cloud in cn.leancloud.im.v2.LocalCloud.
package cn.leancloud.callback;

import cn.leancloud.AVException;

/** Result callback. The stand-in calls internalDone on the main thread. */
public abstract class AVCallback<T> {

    public void internalDone(T t, AVException e) {
        internalDone0(t, e);
    }

    protected abstract void internalDone0(T t, AVException e);
}
