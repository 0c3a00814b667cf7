package zzw.library.bean;

/**
 * Typed only by a legacy endpoint of BpService and by TaskBean, which nothing uses; none of its
 * fields is read.
 */
public class BusinessBean {

    public static class Succeed_connectEntity {
    }
}
