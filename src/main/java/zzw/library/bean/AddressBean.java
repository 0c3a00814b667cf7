package zzw.library.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A place found by location or keyword: its name and address.
 */
public class AddressBean {
    @SerializedName("name")
    private String name;
    @SerializedName("address")
    private String address;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}
