/*
 * Carries one boolean read from the JSON key isOpen. It stays false when the key is missing.
 */
package zzw.library.bean;

import com.google.gson.annotations.SerializedName;

public class GroupIsOpenBean {

    @SerializedName("isOpen")
    private boolean isOpen;

    public void setIsOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }

    public boolean isIsOpen() {
        return isOpen;
    }
}
