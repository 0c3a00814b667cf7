// Stand-in for the LeanCloud Android SDK (cn.leancloud), which no registry serves; written from the
// app's calls. In-process: everything talks to the shared in-memory cloud in cn.leancloud.im.v2.LocalCloud.
package cn.leancloud.im.v2.messages;

import cn.leancloud.AVFile;

public class AVIMImageMessage extends AVIMFileMessage {

    public AVIMImageMessage() {
    }

    public AVIMImageMessage(AVFile file) {
        super(file);
    }

    @Override
    public int getMessageType() {
        return -2;
    }
}
