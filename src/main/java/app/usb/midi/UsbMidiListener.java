/*
 * Receives USB MIDI callbacks from its base class, reports device attach and detach to the user
 * and to SoundFontPlayer's usbMidi manager, and forwards channel messages to the SoundFont
 * handler. Each channel message is packed into a PooledMessage holding a status, the channel and
 * one or two values. That message is wrapped in an android.os.Message and passed to
 * handler.dispatchMessage, which runs the handler on the calling thread. Note on and note off also
 * update noteStates and activeNoteCount before dispatch. This class never recycles the pooled
 * messages it hands off.
 */
package app.usb.midi;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import e.a.a.a.a.h;
import e.a.a.a.a.j;

import greh.log.Log;
import quatero.AppHelper;

import org.belvavan.soundfontmidiplayer.FluidSynthUser;
import org.belvavan.soundfontmidiplayer.MainActivity;
import org.belvavan.soundfontmidiplayer.SoundFontPlayer;

public class UsbMidiListener extends e.a.a.a.c.d_2 {

    /**
     * Incremented on each note on and decremented on each note off with no floor, so a note off
     * without a matching note on takes it below zero.
     */
    private int activeNoteCount = 0;
    /**
     * Per-key flag that is 1 after note on and 0 after note off. It is indexed by key alone, so
     * channels share entries, and keys must fall in 0..255.
     */
    private int[] noteStates = new int[256];

    private Handler handler;

    public UsbMidiListener(Context context, Handler soundFontHandler) {

        super(context);

        handler = soundFontHandler;
        for (int i = 0; i < noteStates.length; i++) {
            noteStates[i] = 0;
        }
    }



    /**
     * Puts the status in status and the channel, key and value in data1, data2 and data3, then
     * wraps the pooled object in a Message from Android's global pool. Returns null if anything
     * throws, so callers check the result before dispatch.
     */
    public static Message obtainMessage(int type, int channel, int key, int value) {
        try {
            PooledMessage p = PooledMessage.obtain();
            p.status = type;
            p.data1 = channel;
            p.data2 = key;
            p.data3 = value;

            Message msg = Message.obtain();
            msg.obj = p;
            return msg;

        } catch (Exception ex) {
            Log.logException(ex);
        }
        return null;
    }

    /**
     * Called when a MIDI input device is attached.
     */
    @Override
    public void a(@NonNull h inputDevice) {

        try {
            String message = "";

            // Input attach: builds a multi-line description of the device and shows it only when
            // SoundFontPlayer has an activity, but updateDevice(true, ...) runs either way and
            // makes this the tracked device.
            UsbDevice device = inputDevice.b();

            message += device.getDeviceName() + "\n";

            // getManufacturerName and getProductName exist from API 21, so older systems show only
            // the device name and the two IDs.
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                message += device.getManufacturerName() + "\n";
                message += device.getProductName() + "\n";
            }

            message += "Product ID: " + device.getProductId() + "\n";
            message += "Vendor ID: " + device.getVendorId() + "\n";

            if (SoundFontPlayer.instance.hasActivity()) {
                MainActivity activity = SoundFontPlayer.instance.getActivity();

                AppHelper.showMessageIf("USB-Input-MIDI Device attached. " + message, activity, true, false);
            }
            SoundFontPlayer.instance.usbMidi.updateDevice(true, device);
        } catch (Exception ex) {
            Log.logException(ex);
        }
    }

    @Override
    public void b(@NonNull h inputDevice) {

        try {
            // Input detach: UsbMidiManager.updateDevice clears the tracked device only when its
            // vendor and product IDs both match this one.
            UsbDevice device = inputDevice.b();

            if (SoundFontPlayer.instance.hasActivity()) {
                MainActivity activity = SoundFontPlayer.instance.getActivity();

                AppHelper.showMessageIf("USB-Input-MIDI Device " + inputDevice.b().getDeviceName() + " detached.", activity, true, false);
            }
            SoundFontPlayer.instance.usbMidi.updateDevice(false, device);
        } catch (Exception ex) {
            Log.logException(ex);
        }
    }

    @Override
    public void c(@NonNull j outputDevice) {

        try {

            // Output detach also goes through updateDevice, so detaching an output with the same
            // vendor and product IDs as the tracked device clears it too.
            UsbDevice device = outputDevice.a();

            if (SoundFontPlayer.instance.hasActivity()) {
                MainActivity activity = SoundFontPlayer.instance.getActivity();

                AppHelper.showMessageIf("USB-Output-MIDI Device " + outputDevice.a().getDeviceName() + " detached.", activity, true, false);
            }
            SoundFontPlayer.instance.usbMidi.updateDevice(false, device);

        } catch (Exception ex) {
            Log.logException(ex);
        }
    }

    @Override
    public void d(@NonNull UsbDevice device) {
        Log.logTagged(null, "onDeviceAttached: " + device.toString());
    }

    @Override
    public void e(@NonNull j outputDevice) {

        try {
            // Output attach only informs the user; unlike a(), it does not call updateDevice, so
            // the tracked device is unchanged.
            UsbDevice device = outputDevice.a();

            String message = "";

            message += device.getDeviceName() + "\n";

            if (android.os.Build.VERSION.SDK_INT >= 21) {
                message += ", " + device.getManufacturerName() + "\n";
                message += device.getProductName() + "\n";
            }

            message += "Product ID: " + device.getProductId() + "\n";
            message += "Vendor ID: " + device.getVendorId() + "\n";

            if (SoundFontPlayer.instance.hasActivity()) {
                MainActivity activity = SoundFontPlayer.instance.getActivity();

                AppHelper.showMessageIf("USB-Output-MIDI Device attached. " + message, activity, true, false);
            }
        } catch (Exception ex) {
            Log.logException(ex);
        }
    }

    @Override
    public void f(@NonNull UsbDevice device) {
        Log.logTagged(null, "onDeviceDetached: " + device.toString());
    }

    @Override
    public void i(@NonNull h inputDevice, int cable, int channel, int value) {
        // channel pressure, status 0xD0; data3 of the pooled message is not set

        Message msg = null;
        try {
            PooledMessage p = PooledMessage.obtain();
            // The pool does not clear fields, so data3 keeps whatever a previous use of this
            // instance left in it.
            p.status = FluidSynthUser.CHANNEL_PRESSURE;
            p.data1 = channel;
            p.data2 = value;
            msg = Message.obtain();
            msg.obj = p;

        } catch (Exception ex) {
            Log.logException(ex);
            // Clearing msg keeps the second block from dispatching after a failed build.
            msg = null;
        }
        // Building and dispatch use separate try blocks, so an exception thrown inside the handler
        // is logged without affecting how the message was built.
        try {
            if (msg != null)
                handler.dispatchMessage(msg);
        } catch (Exception ex) {
            Log.logException(ex);
        }
    }

    @Override
    public void j(@NonNull h inputDevice, int cable, int channel, int control, int value) {
        // control change, status 0xB0

        Message msg = null;
        try {
            // obtainMessage() catches its own exceptions and returns null, so the null check below
            // is what actually stops a failed build.
            msg = obtainMessage(FluidSynthUser.CONTROL_CHANGE, channel, control, value);

        } catch (Exception ex) {
            Log.logException(ex);
        }
        try {
            if (msg != null)
                handler.dispatchMessage(msg);
        } catch (Exception ex) {
            Log.logException(ex);
        }
    }

    @Override
    public void k(@NonNull h inputDevice, int cable, int channel, int key, int velocity) {

        // note off, status 0x80

        activeNoteCount--;

        // A key outside 0..255 throws ArrayIndexOutOfBoundsException here, outside the try, so the
        // exception reaches the caller and no message is sent.
        noteStates[key] = 0;

        try

        {
            // The device's release velocity is forwarded unchanged in data3.
            Message msg = obtainMessage(FluidSynthUser.NOTE_OFF, channel, key, velocity);

            if (msg != null)
                handler.dispatchMessage(msg);
        } catch (Exception ex) {
            Log.logException(ex);
        }

    }

    @Override
    public void l(@NonNull h inputDevice, int cable, int channel, int key, int velocity) {
        // note on, status 0x90

        activeNoteCount++;

        // As in k(), an out-of-range key throws here before anything is dispatched, after
        // activeNoteCount has already been incremented.
        noteStates[key] = 1;

        try {
            // A note on with velocity 0 is still forwarded with the NOTE_ON status; no conversion
            // to note off happens here.
            Message msg = obtainMessage(FluidSynthUser.NOTE_ON, channel, key, velocity);

            if (msg != null)
                handler.dispatchMessage(msg);
        } catch (Exception ex) {
            Log.logException(ex);
        }
    }

    /**
     * data1 carries the channel argument and cable is ignored. n() does the same.
     */
    @Override
    public void m(@NonNull h inputDevice, int cable, int channel, int value) {

        // pitch bend, status 0xE0; data3 of the pooled message is not set

        Message msg = null;
        try {
            PooledMessage p = PooledMessage.obtain();
            p.status = FluidSynthUser.PITCH_BEND;
            // The bend value goes into data2 exactly as received; no range conversion is done
            // here.
            p.data1 = channel;
            p.data2 = value;
            msg = Message.obtain();
            msg.obj = p;

        } catch (Exception ex) {
            Log.logException(ex);
            msg = null;
        }
        try {
            if (msg != null)
                handler.dispatchMessage(msg);
        } catch (Exception ex) {
            Log.logException(ex);
        }

    }

    @Override
    public void n(@NonNull h inputDevice, int cable, int channel, int value) {
        // program change, status 0xC0; data3 of the pooled message is not set
        Message msg = null;
        try {
            PooledMessage p = PooledMessage.obtain();
            // The program number arrives as value and is forwarded in data2.
            p.status = FluidSynthUser.PROGRAM_CHANGE;
            p.data1 = channel;
            p.data2 = value;
            msg = Message.obtain();
            msg.obj = p;

        } catch (Exception ex) {
            Log.logException(ex);
            msg = null;
        }

        try {
            if (msg != null)
                handler.dispatchMessage(msg);
        } catch (Exception ex) {
            Log.logException(ex);
        }
    }

}
