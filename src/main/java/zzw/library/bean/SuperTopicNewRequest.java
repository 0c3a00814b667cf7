/*
 * Body for creating a lamp, filled through setters and then serialized by Gson, which names each
 * field by its SerializedName rather than by the Java field name.
 */
package zzw.library.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Request body of superTopic_new, serialized by the app's Gson: a new lamp with its name,
 * description and cover image.
 */
public class SuperTopicNewRequest {
    /**
     * Name and description are plain strings; nothing here checks that they are non-empty.
     */
    @SerializedName("name")
    private String name;
    @SerializedName("description")
    private String description;
    /**
     * A nested object rather than a plain URL; if never set, it stays null.
     */
    @SerializedName("image")
    private ImageEntity image;

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImage(ImageEntity image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public ImageEntity getImage() {
        return image;
    }

    /**
     * The cover image's URLs, one per size.
     */
    public static class ImageEntity {
        /**
         * Each key here must match the server's image field names; renaming a Java field is
         * harmless while its annotation stays.
         */
        @SerializedName("small")
        private String small;
        @SerializedName("medium")
        private String medium;
        @SerializedName("origin")
        private String origin;

        public void setSmall(String small) {
            this.small = small;
        }

        public void setMedium(String medium) {
            this.medium = medium;
        }

        public void setOrigin(String origin) {
            this.origin = origin;
        }

        public String getSmall() {
            return small;
        }

        public String getMedium() {
            return medium;
        }

        public String getOrigin() {
            return origin;
        }
    }
}
