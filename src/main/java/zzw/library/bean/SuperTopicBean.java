/*
 * Gson and Parcelable model of a lamp: its id, text, image, creator and follow counts. Only
 * followed and followCount have setters, so they are the only fields code can change after the
 * bean is built; everything else comes from the server JSON or from a Parcel. writeToParcel and
 * the Parcel constructor must stay in step field by field.
 */
package zzw.library.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a lamp (super topic). Parcelable because it is shared into a private chat through
 * intent extras (ShareCircleDialog, ShareActivity, NewChatActivity DATA_FOUR).
 */
public class SuperTopicBean implements Parcelable {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("description")
    private String description;
    @SerializedName("image")
    private ImagesEntity image;
    @SerializedName("followed")
    private boolean followed;
    @SerializedName("followCount")
    private int followCount;
    @SerializedName("momentsCount")
    private int momentsCount;
    @SerializedName("createdByUser")
    private UserEntity createdByUser;

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public ImagesEntity getImage() {
        return image;
    }

    public boolean isFollowed() {
        return followed;
    }

    public int getFollowCount() {
        return followCount;
    }

    public int getMomentsCount() {
        return momentsCount;
    }

    public UserEntity getCreatedByUser() {
        return createdByUser;
    }

    public SuperTopicBean() {
    }

    /**
     * Reads the fields in writeToParcel order. A null image or user comes back as null.
     */
    protected SuperTopicBean(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.description = in.readString();
        this.image = in.readParcelable(ImagesEntity.class.getClassLoader());
        this.followed = in.readByte() != 0;
        this.followCount = in.readInt();
        this.momentsCount = in.readInt();
        this.createdByUser = in.readParcelable(UserEntity.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.description);
        // writeParcelable records the class name before the contents, so the constructor needs a
        // class loader that can find ImagesEntity.
        dest.writeParcelable(this.image, flags);
        // The boolean goes out as one byte, 1 for true and 0 for false; the constructor reads any
        // non-zero byte as true.
        dest.writeByte(this.followed ? (byte) 1 : (byte) 0);
        dest.writeInt(this.followCount);
        dest.writeInt(this.momentsCount);
        // Last field written, so it is the last read; inserting a field anywhere means inserting
        // its read at the same place.
        dest.writeParcelable(this.createdByUser, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The framework uses CREATOR to rebuild beans from intent extras and to size arrays of them.
     */
    public static final Parcelable.Creator<SuperTopicBean> CREATOR = new Parcelable.Creator<SuperTopicBean>() {
        @Override
        public SuperTopicBean createFromParcel(Parcel source) {
            return new SuperTopicBean(source);
        }

        @Override
        public SuperTopicBean[] newArray(int size) {
            return new SuperTopicBean[size];
        }
    };
}
