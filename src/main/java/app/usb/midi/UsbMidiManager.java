package app.usb.midi;

import android.hardware.usb.UsbDevice;

import greh.log.Log;

public class UsbMidiManager {

    public UsbDevice attachedDevice;
    UsbMidiListener midiHandler;
    private boolean stopped = false;

    /**
     * Attach always replaces the tracked device. Detach clears it only when vendor and product ID
     * both match, so another device detaching leaves it set.
     */
    public void updateDevice(boolean attached, UsbDevice device) {
        try {
            if (attached) {
                attachedDevice = device;
            } else {


                if (attachedDevice != null) {
                    if (attachedDevice.getVendorId() == device.getVendorId())
                        if (attachedDevice.getProductId() == device.getProductId())
                            attachedDevice = null;
                }
                // only one device is tracked; it is matched by vendor and product ID
            }
        } catch (Exception ex) {
            Log.logException(ex);
        }
    }

    /**
     * Acts only on the first call after init(); later calls do nothing until init() resets stopped.
     */
    public void shutdown() {

        if (stopped) {

        } else {
            stopped = true;

            if (midiHandler != null) {

                Log.runSafely(new DeviceStopTask(this));

                // With midiHandler cleared, the next init() builds a new listener.
                midiHandler = null;

            }

        }
    }

    public UsbMidiListener getMidiHandler() {
        return midiHandler;
    }

    public void init() {
        stopped = false;
        Log.runSafely(new DeviceInitTask(this));
    }
}
