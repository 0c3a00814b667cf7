package zzw.library.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A tag of a post (DynamicBean.tags). A tag with a description is a lamp and is shown as the post's
 * featured lamp row. Parcelable because DynamicBean is.
 */
public class TagsEntity implements Parcelable {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("description")
    private String description;
    @SerializedName("followCount")
    private int followCount;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getFollowCount() {
        return followCount;
    }

    public TagsEntity() {
    }

    /**
     * Reads the fields in writeToParcel order.
     */
    protected TagsEntity(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.description = in.readString();
        this.followCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeInt(this.followCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * DynamicBean passes this to createTypedArrayList to rebuild its tag list.
     */
    public static final Parcelable.Creator<TagsEntity> CREATOR = new Parcelable.Creator<TagsEntity>() {
        @Override
        public TagsEntity createFromParcel(Parcel source) {
            return new TagsEntity(source);
        }

        @Override
        public TagsEntity[] newArray(int size) {
            return new TagsEntity[size];
        }
    };
}
