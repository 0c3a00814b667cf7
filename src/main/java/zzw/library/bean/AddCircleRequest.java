/*
 * Collects the values for a new post into a fastjson-annotated bean: begin and finish times,
 * address, speaker, title, text, a visibility flag, a type, a list of campus ids and a list of
 * images. Callers fill it through the setters, a serializer reads it back, and nothing is
 * validated or derived.
 */
package zzw.library.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class AddCircleRequest {
    @JSONField(name = "activityBeginTime")
    private String activityBeginTime;
    private String address;
    @JSONField(name = "activityFinishTime")
    private String activityFinishTime;
    private List<ImageEntity> image;
    /**
     * The annotation pins the JSON key to isOpen to match the field, while the accessors are named
     * setIsOpen and isIsOpen.
     */
    @JSONField(name = "isOpen")
    private boolean isOpen;
    private int type;
    /**
     * Unlike the single int campusId in ActivityBean, this holds a list, so one request carries
     * several ids. Null and empty lists are passed through unchanged.
     */
    @JSONField(name = "campusId")
    private List<Integer> campusId;
    private String speaker;
    @JSONField(name = "textContent")
    private String textContent;
    private String title;
    /**
     * Stores the caller's list reference rather than a copy.
     */
    public void setImage(List<ImageEntity> image) {
        this.image = image;
    }
    public void setAddress(String address) {
        this.address = address;
    }
    public void setIsOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }
    public void setActivityBeginTime(String activityBeginTime) {
        this.activityBeginTime = activityBeginTime;
    }
    public void setSpeaker(String speaker) {
        this.speaker = speaker;
    }
    public void setCampusId(List<Integer> campusId) {
        this.campusId = campusId;
    }
    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public void setActivityFinishTime(String activityFinishTime) {
        this.activityFinishTime = activityFinishTime;
    }
    public void setType(int type) {
        this.type = type;
    }
    public List<ImageEntity> getImage() {
        return image;
    }
    public String getAddress() {
        return address;
    }
    public boolean isIsOpen() {
        return isOpen;
    }
    public String getActivityBeginTime() {
        return activityBeginTime;
    }
    public String getSpeaker() {
        return speaker;
    }
    public List<Integer> getCampusId() {
        return campusId;
    }
    public String getTextContent() {
        return textContent;
    }
    public String getTitle() {
        return title;
    }
    public String getActivityFinishTime() {
        return activityFinishTime;
    }
    public int getType() {
        return type;
    }

    /**
     * Static nested, so it can be created with new AddCircleRequest.ImageEntity() without a
     * request instance. It carries only the three size strings small, origin and medium.
     */
    public static class ImageEntity {
        private String small;
        private String origin;
        private String medium;
        public void setSmall(String small) {
            this.small = small;
        }
        public void setOrigin(String origin) {
            this.origin = origin;
        }
        public void setMedium(String medium) {
            this.medium = medium;
        }
        public String getSmall() {
            return small;
        }
        public String getOrigin() {
            return origin;
        }
        public String getMedium() {
            return medium;
        }
    }
}
