/*
 * An empty class with no fields or methods, usable only as a type.
 */
package zzw.library.bean;

public class ImInitEvent {
}
