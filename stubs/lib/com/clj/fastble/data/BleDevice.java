// Stand-in for the FastBle library (com.clj.fastble), which no registry serves; written from
// the app's calls. The app only keeps a reference of this type (DeviceBean.bleDevice) and
// prints it; it calls no member.
package com.clj.fastble.data;

public class BleDevice {
}
