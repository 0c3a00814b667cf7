// Stand-in for the LeanCloud Android SDK (cn.leancloud), which no registry serves; written from the
// app's calls. In-process: everything talks to the shared in-memory cloud in cn.leancloud.im.v2.LocalCloud.
package cn.leancloud.im.v2.messages;

import cn.leancloud.im.v2.AVIMTypedMessage;

public class AVIMTextMessage extends AVIMTypedMessage {

    @Override
    public int getMessageType() {
        return -1;
    }
}
