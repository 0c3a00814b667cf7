// Stand-in for the LeanCloud Android SDK (cn.leancloud), which no registry serves; written from the
// app's calls. In-process: everything talks to the shared in-memory cloud in cn.leancloud.im.v2.LocalCloud.
package cn.leancloud.im.v2;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * A message with a type, text and attrs, encoded as {"_lctype", "_lctext", "_lcattrs", ...}.
 * Read back, attrs is a fastjson JSONObject: numbers come back as Integer/Long, nested objects as
 * JSONObject, lists as JSONArray.
 */
public abstract class AVIMTypedMessage extends AVIMMessage {

    private String text;
    private Map<String, Object> attrs;

    public abstract int getMessageType();

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Map<String, Object> getAttrs() {
        return attrs;
    }

    public void setAttrs(Map<String, Object> attrs) {
        this.attrs = attrs;
    }

    @Override
    public String getContent() {
        JSONObject o = new JSONObject();
        o.put("_lctype", getMessageType());
        if (text != null) {
            o.put("_lctext", text);
        }
        if (attrs != null) {
            o.put("_lcattrs", attrs);
        }
        writeContent(o);
        return o.toJSONString();
    }

    @Override
    public void setContent(String content) {
        JSONObject o = JSON.parseObject(content);
        text = o.getString("_lctext");
        attrs = o.getJSONObject("_lcattrs");
        readContent(o);
    }

    /** Adds the subclass's own fields to the encoded content. */
    protected void writeContent(JSONObject content) {
    }

    /** Reads the subclass's own fields from decoded content. */
    protected void readContent(JSONObject content) {
    }
}
