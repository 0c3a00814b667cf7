// Stand-in for the LeanCloud Android SDK (cn.leancloud), which no registry serves; written from the
// app's calls. In-process: everything talks to the shared in-memory cloud in cn.leancloud.im.v2.LocalCloud.
package cn.leancloud.im.v2.messages;

import cn.leancloud.AVFile;
import cn.leancloud.im.v2.AVIMTypedMessage;

import com.alibaba.fastjson.JSONObject;

/**
 * A message carrying a file. Sending uploads the file first; the content then holds
 * "_lcfile": {"url", "metaData": {"name", ...}}.
 */
public abstract class AVIMFileMessage extends AVIMTypedMessage {

    private AVFile file;
    protected JSONObject metaData = new JSONObject();

    public AVIMFileMessage() {
    }

    public AVIMFileMessage(AVFile file) {
        this.file = file;
    }

    public AVFile getAVFile() {
        return file;
    }

    /** Null until the file is uploaded (sent). */
    public String getFileUrl() {
        return file == null ? null : file.getUrl();
    }

    @Override
    protected void writeContent(JSONObject content) {
        JSONObject f = new JSONObject();
        f.put("url", getFileUrl());
        JSONObject meta = new JSONObject(metaData);
        if (file != null) {
            meta.put("name", file.getName());
        }
        f.put("metaData", meta);
        content.put("_lcfile", f);
    }

    @Override
    protected void readContent(JSONObject content) {
        JSONObject f = content.getJSONObject("_lcfile");
        if (f == null) {
            return;
        }
        JSONObject meta = f.getJSONObject("metaData");
        metaData = meta == null ? new JSONObject() : meta;
        file = new AVFile(metaData.getString("name"), f.getString("url"));
    }
}
