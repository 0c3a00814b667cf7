package zzw.library.bean;

/**
 * Holds a single integer role value with a plain getter and setter.
 */
public class GroupRoleBean {

    private int role;

    public void setRole(int role) {
        this.role = role;
    }

    public int getRole() {
        return role;
    }
}
