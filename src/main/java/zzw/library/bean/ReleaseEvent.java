/*
 * Event carrying a single int type, stored unchecked by the constructor.
 */
package zzw.library.bean;

public class ReleaseEvent {

    public int type;

    public ReleaseEvent(int type) {
        this.type =type;
    }
}
