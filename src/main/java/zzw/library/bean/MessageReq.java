package zzw.library.bean;

/**
 * Typed only by a legacy endpoint of BpService that nothing calls; none of its fields is read.
 */
public class MessageReq {
}
