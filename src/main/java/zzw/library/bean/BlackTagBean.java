package zzw.library.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A tag the user has shielded; enabled false means it was taken off the shield list.
 */
public class BlackTagBean {
    @SerializedName("blackTagId")
    private int blackTagId;
    @SerializedName("blackTagName")
    private String blackTagName;
    @SerializedName("enabled")
    private boolean enabled;
    @SerializedName("userId")
    private int userId;

    public void setBlackTagId(int blackTagId) {
        this.blackTagId = blackTagId;
    }

    public String getBlackTagName() {
        return blackTagName;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
