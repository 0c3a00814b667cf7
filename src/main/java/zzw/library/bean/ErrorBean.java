package zzw.library.bean;

/**
 * A {code, message} error reply.
 */
public class ErrorBean extends BaseBean {
}
