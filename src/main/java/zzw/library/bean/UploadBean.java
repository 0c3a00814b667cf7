package zzw.library.bean;

import com.google.gson.annotations.SerializedName;

/**
 * An uploaded file: {data: {small, medium, origin}} with its URLs.
 */
public class UploadBean {
    @SerializedName("data")
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean extends AddCircleRequest.ImageEntity {
    }
}
