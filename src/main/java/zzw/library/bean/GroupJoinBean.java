package zzw.library.bean;

/**
 * A {code, message} error reply.
 */
public class GroupJoinBean extends BaseBean {
}
