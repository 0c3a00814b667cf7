package zzw.library.bean;

/**
 * Plain holder for one follow relationship: the follower and target ids with their user objects,
 * an enabled flag, and whether both sides follow each other. Every value is set from outside.
 * Nothing ties followerId to follower or targetId to target, and bothFollowed is not derived from
 * the ids.
 */
public class FollowBean {

    /**
     * Unset fields keep Java defaults: 0 for ints, false for booleans and null for users.
     */
    private int id;
    private boolean enabled;
    private int followerId;
    private int targetId;
    private UserEntity follower;
    private UserEntity target;
    private boolean bothFollowed;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getFollowerId() {
        return followerId;
    }

    public void setFollowerId(int followerId) {
        this.followerId = followerId;
    }

    public int getTargetId() {
        return targetId;
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    public UserEntity getFollower() {
        return follower;
    }

    public void setFollower(UserEntity follower) {
        this.follower = follower;
    }

    public UserEntity getTarget() {
        return target;
    }

    public void setTarget(UserEntity target) {
        this.target = target;
    }

    public boolean isBothFollowed() {
        return bothFollowed;
    }

    public void setBothFollowed(boolean bothFollowed) {
        this.bothFollowed = bothFollowed;
    }
}
