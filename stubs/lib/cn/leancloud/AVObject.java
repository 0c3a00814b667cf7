// Stand-in for the LeanCloud Android SDK (cn.leancloud), which no registry serves; written from the
// app's calls. In-process: everything talks to the shared in-memory cloud in cn.leancloud.im.v2.LocalCloud.
package cn.leancloud;

import cn.leancloud.im.v2.LocalCloud;

import io.reactivex.Observable;

/** A cloud object. Saving has nowhere to go in-process, so it emits this object on the main thread. */
public class AVObject {

    public Observable<AVObject> saveInBackground() {
        return Observable.create(emitter -> LocalCloud.deliver(() -> {
            emitter.onNext(this);
            emitter.onComplete();
        }));
    }
}
