/*
 * Stand-in for e.a.a.a.c.d_2 of the USB MIDI driver, over android.hardware.usb: o() follows
 * attach/detach broadcasts and, on the main thread, opens the MIDI devices attached (so that devices
 * added to the filter right after o() count), g() closes them all. Per device it
 * reports d() and a() (input, e.a.a.a.a.h) and e() (output, e.a.a.a.a.j); f(), b() and c() when it
 * goes. The inputs report their channel messages to i() ... n().
 */
package e.a.a.a.c;

import android.content.Context;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;

import e.a.a.a.a.h;
import e.a.a.a.a.j;

public abstract class d_2 {

    private final Context context;
    private final UsbManager usbManager;
    private final UsbMidiDeviceFilter deviceFilter = new UsbMidiDeviceFilter();
    private UsbAttachReceiver receiver;

    /** Open devices by device name. */
    private final HashMap<String, UsbDevice> devices = new HashMap<>();
    private final HashMap<String, UsbDeviceConnection> connections = new HashMap<>();
    private final HashMap<String, h> inputs = new HashMap<>();
    private final HashMap<String, j> outputs = new HashMap<>();

    public d_2(Context context) {
        this.context = context;
        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
    }

    public UsbMidiDeviceFilter getDeviceFilter() {
        return deviceFilter;
    }

    /** Input attached. */
    public abstract void a(h input);

    /** Input detached. */
    public abstract void b(h input);

    /** Output detached. */
    public abstract void c(j output);

    /** MIDI device attached. */
    public abstract void d(UsbDevice device);

    /** Output attached. */
    public abstract void e(j output);

    /** MIDI device detached. */
    public abstract void f(UsbDevice device);

    /** Channel pressure. */
    public abstract void i(h input, int cable, int channel, int pressure);

    /** Control change. */
    public abstract void j(h input, int cable, int channel, int control, int value);

    /** Note off. */
    public abstract void k(h input, int cable, int channel, int key, int velocity);

    /** Note on (velocity 0 as sent). */
    public abstract void l(h input, int cable, int channel, int key, int velocity);

    /** Pitch bend, 0..16383 (8192 centre). */
    public abstract void m(h input, int cable, int channel, int amount);

    /** Program change. */
    public abstract void n(h input, int cable, int channel, int program);

    /**
     * Follows attach/detach and, posted to the main thread as the driver watches devices apart
     * from its caller, opens the MIDI devices attached (those not open yet).
     */
    public synchronized void o() {
        if (receiver == null) {
            receiver = new UsbAttachReceiver(this);
            IntentFilter filter = new IntentFilter(UsbManager.ACTION_USB_DEVICE_ATTACHED);
            filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
            if (Build.VERSION.SDK_INT >= 33) {
                context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                context.registerReceiver(receiver, filter);
            }
        }
        new Handler(Looper.getMainLooper()).post(new AttachedScan(this));
    }

    /** Opens the devices attached now, while the driver follows attach/detach. */
    synchronized void openAttached() {
        if (receiver == null) {
            return;
        }
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            open(device);
        }
    }

    /** Stops following attach/detach and closes every open device. */
    public synchronized void g() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
        for (UsbDevice device : new ArrayList<>(devices.values())) {
            close(device);
        }
    }

    /**
     * Opens the device when a matching interface has a bulk or interrupt endpoint and the app has
     * permission for it; the first IN endpoint becomes the input, the first OUT one the output.
     */
    synchronized void open(UsbDevice device) {
        String name = device.getDeviceName();
        if (connections.containsKey(name) || !usbManager.hasPermission(device)) {
            return;
        }
        UsbInterface inInterface = null;
        UsbInterface outInterface = null;
        UsbEndpoint inEndpoint = null;
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface usbInterface = device.getInterface(i);
            if (!deviceFilter.matches(device, usbInterface)) {
                continue;
            }
            for (int e = 0; e < usbInterface.getEndpointCount(); e++) {
                UsbEndpoint endpoint = usbInterface.getEndpoint(e);
                if (endpoint.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK
                        && endpoint.getType() != UsbConstants.USB_ENDPOINT_XFER_INT) {
                    continue;
                }
                if (endpoint.getDirection() == UsbConstants.USB_DIR_IN && inEndpoint == null) {
                    inInterface = usbInterface;
                    inEndpoint = endpoint;
                } else if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT && outInterface == null) {
                    outInterface = usbInterface;
                }
            }
        }
        if (inInterface == null && outInterface == null) {
            return;
        }
        UsbDeviceConnection connection = usbManager.openDevice(device);
        if (connection == null) {
            return;
        }
        devices.put(name, device);
        connections.put(name, connection);
        d(device);
        if (inInterface != null && connection.claimInterface(inInterface, true)) {
            h input = new h(this, device, connection, inEndpoint);
            inputs.put(name, input);
            a(input);
        }
        if (outInterface != null
                && (outInterface == inInterface || connection.claimInterface(outInterface, true))) {
            j output = new j(device);
            outputs.put(name, output);
            e(output);
        }
    }

    /** Closes the device if it is open. */
    synchronized void close(UsbDevice device) {
        String name = device.getDeviceName();
        UsbDeviceConnection connection = connections.remove(name);
        if (connection == null) {
            return;
        }
        devices.remove(name);
        h input = inputs.remove(name);
        j output = outputs.remove(name);
        f(device);
        if (input != null) {
            input.stop();
            b(input);
        }
        if (output != null) {
            c(output);
        }
        connection.close();
    }
}
