package zzw.library.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A login reply wrapped as {code, message, entity}; code -1 means refused.
 */
public class MobileLoginBean extends BaseBean {
    @SerializedName("entity")
    private LoginBean entity;

    public LoginBean getEntity() {
        return entity;
    }
}
