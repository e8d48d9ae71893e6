package usbmidi.driver.usb.device.filter;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;

/**
 * A USB MIDI device added by hand: vendor, product, class, subclass and protocol ids, where -1
 * matches any value.
 */
public class UsbMidiDevice {
    public final int vendorId;
    public final int productId;
    public final int deviceClass;
    public final int deviceSubclass;
    public final int protocol;

    public UsbMidiDevice(int vendorId, int productId, int deviceClass, int deviceSubclass, int protocol) {
        this.vendorId = vendorId;
        this.productId = productId;
        this.deviceClass = deviceClass;
        this.deviceSubclass = deviceSubclass;
        this.protocol = protocol;
    }

    /**
     * The "v,p,c,s,pr" record in decimal that AppSettings.parseCustomMidiList reads back.
     */
    public String serialize() {
        return vendorId + "," + productId + "," + deviceClass + "," + deviceSubclass + "," + protocol;
    }

    /**
     * The five ids in hex, as typed in the add-device dialog; -1 stays -1.
     */
    public String getIdString() {
        return hex(vendorId) + ", " + hex(productId) + ", " + hex(deviceClass) + ", "
                + hex(deviceSubclass) + ", " + hex(protocol);
    }

    public String getName() {
        return "USB MIDI (" + getIdString() + ")";
    }

    /**
     * Vendor and product must match; class, subclass and protocol must match the device's own or
     * those of one of its interfaces.
     */
    public boolean matches(UsbDevice device) {
        if (vendorId != -1 && device.getVendorId() != vendorId) return false;
        if (productId != -1 && device.getProductId() != productId) return false;
        if (matches(device.getDeviceClass(), device.getDeviceSubclass(), device.getDeviceProtocol())) return true;
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface usbInterface = device.getInterface(i);
            if (matches(usbInterface.getInterfaceClass(), usbInterface.getInterfaceSubclass(),
                    usbInterface.getInterfaceProtocol())) return true;
        }
        return false;
    }

    private boolean matches(int usbClass, int usbSubclass, int usbProtocol) {
        return (deviceClass == -1 || deviceClass == usbClass)
                && (deviceSubclass == -1 || deviceSubclass == usbSubclass)
                && (protocol == -1 || protocol == usbProtocol);
    }

    private static String hex(int id) {
        return id == -1 ? "-1" : Integer.toHexString(id);
    }
}
