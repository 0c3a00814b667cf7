/*
 * Holds one group member from JSON: an integer role, the member id and the member's user object.
 * The role is passed through as a bare number. memberId and member are set independently, and
 * nothing keeps them consistent.
 */
package zzw.library.bean;

import com.google.gson.annotations.SerializedName;

public class GroupMemberBean {

    @SerializedName("role")
    private int role;
    @SerializedName("member")
    private UserEntity member;
    @SerializedName("memberId")
    private int memberId;

    public void setRole(int role) {
        this.role = role;
    }

    public void setMember(UserEntity member) {
        this.member = member;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public int getRole() {
        return role;
    }

    public UserEntity getMember() {
        return member;
    }

    public int getMemberId() {
        return memberId;
    }
}
