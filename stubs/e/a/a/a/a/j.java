/*
 * Stand-in for e.a.a.a.a.j of the USB MIDI driver: a MIDI output device (a device with a MIDI OUT
 * endpoint). The app only reports it, so it sends nothing.
 */
package e.a.a.a.a;

import android.hardware.usb.UsbDevice;

public class j {

    private final UsbDevice device;

    public j(UsbDevice device) {
        this.device = device;
    }

    public UsbDevice a() {
        return device;
    }
}
