/*
 * Stand-in for the device filter of the USB MIDI driver (e.a.a.a.c.d_2.getDeviceFilter()): MIDI
 * streaming interfaces, plus the devices added by hand.
 */
package e.a.a.a.c;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import usbmidi.driver.usb.device.filter.UsbMidiDevice;

public class UsbMidiDeviceFilter {

    /** Devices added by hand; all their interfaces count as MIDI. */
    public final List<UsbMidiDevice> customDevices = new CopyOnWriteArrayList<>();

    /** True for a MIDI streaming interface (audio class 1, subclass 3) or a device added by hand. */
    public boolean matches(UsbDevice device, UsbInterface usbInterface) {
        if (usbInterface.getInterfaceClass() == 1 && usbInterface.getInterfaceSubclass() == 3) {
            return true;
        }
        for (UsbMidiDevice customDevice : customDevices) {
            if (customDevice.matches(device)) {
                return true;
            }
        }
        return false;
    }
}
