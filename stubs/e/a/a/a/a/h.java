/*
 * Stand-in for e.a.a.a.a.h of the USB MIDI driver: a MIDI input device. A thread reads the 4-byte
 * USB-MIDI event packets of the IN endpoint and hands the channel messages to the driver's
 * callbacks (e.a.a.a.c.d_2).
 */
package e.a.a.a.a;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbRequest;

import java.nio.ByteBuffer;
import java.util.Arrays;

import e.a.a.a.c.d_2;

public class h implements Runnable {

    private final d_2 listener;
    private final UsbDevice device;
    private final UsbDeviceConnection connection;
    private final UsbEndpoint endpoint;
    private final UsbRequest request = new UsbRequest();
    private final Thread thread;
    private volatile boolean running = true;

    /** Starts reading the endpoint; its interface must be claimed on the connection. */
    public h(d_2 listener, UsbDevice device, UsbDeviceConnection connection, UsbEndpoint endpoint) {
        this.listener = listener;
        this.device = device;
        this.connection = connection;
        this.endpoint = endpoint;
        request.initialize(connection, endpoint);
        thread = new Thread(this, "USB MIDI input " + device.getDeviceName());
        thread.setDaemon(true);
        thread.start();
    }

    public UsbDevice b() {
        return device;
    }

    /**
     * Ends reading. The pending transfer is cancelled (on a device) or the wait interrupted (on
     * the JVM host), and the thread closes the request.
     */
    public void stop() {
        running = false;
        request.cancel();
        thread.interrupt();
    }

    /**
     * Each transfer fills a zeroed buffer of one packet size; the empty 4-byte slots left are
     * packets of kind 0, which carry nothing.
     */
    @Override
    public void run() {
        ByteBuffer buffer = ByteBuffer.allocate(endpoint.getMaxPacketSize());
        byte[] packets = buffer.array();
        while (running) {
            Arrays.fill(packets, (byte) 0);
            buffer.clear();
            if (!request.queue(buffer, packets.length)) {
                break;
            }
            if (connection.requestWait() != request || !running) {
                break;
            }
            for (int i = 0; i + 3 < packets.length; i += 4) {
                dispatch(packets, i);
            }
        }
        request.close();
    }

    /**
     * One USB-MIDI event packet: cable number and code index, then the MIDI status and two data
     * bytes. Kinds without a callback are skipped.
     */
    private void dispatch(byte[] packet, int i) {
        int cable = (packet[i] >> 4) & 0x0F;
        int channel = packet[i + 1] & 0x0F;
        int data1 = packet[i + 2] & 0x7F;
        int data2 = packet[i + 3] & 0x7F;
        switch (packet[i] & 0x0F) {
            case 0x8:
                listener.k(this, cable, channel, data1, data2);
                break;
            case 0x9:
                listener.l(this, cable, channel, data1, data2);
                break;
            case 0xB:
                listener.j(this, cable, channel, data1, data2);
                break;
            case 0xC:
                listener.n(this, cable, channel, data1);
                break;
            case 0xD:
                listener.i(this, cable, channel, data1);
                break;
            case 0xE:
                listener.m(this, cable, channel, data1 | (data2 << 7));
                break;
            default:
                break;
        }
    }
}
