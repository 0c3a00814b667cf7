/*
 * Carries a connection flag, plus a hasData flag that starts false and is assigned directly.
 */
package zzw.library.bean;

public class BleEvent {
    public boolean isConnect = false;
    public boolean hasData = false;

    public BleEvent(boolean isConnect) {
        this.isConnect = isConnect;
    }
}
