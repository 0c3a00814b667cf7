package zzw.library.bean;

/**
 * Nothing of this reply is read.
 */
public class CodeBean {
}
