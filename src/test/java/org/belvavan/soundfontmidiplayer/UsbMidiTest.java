/*
 * Robolectric tests of USB MIDI input. plug() registers a fake device with the shadow UsbManager,
 * and broadcast() delivers attach or detach intents. send() feeds 4-byte USB-MIDI packets into the
 * handler's open connection, so the player sounds and the recorder stores events, and
 * clickForMessage() reads the alert that an info button opens. The second test drives the add,
 * list and delete dialogs for manually entered vendor and product ids and checks what lands in the
 * "s_custom_midi" preference. send() works only after an attach, because it looks up the
 * connection opened for NAME.
 */
package org.belvavan.soundfontmidiplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import android.widget.Toast;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UsbMidiTest extends AppTestBase {

    /**
     * Every fake device gets this name, so send() and the toast checks can find it; two plugged
     * devices could not be told apart.
     */
    private static final String NAME = "/dev/bus/usb/001/002";

    /** A device with one interface (class, subclass) holding a bulk IN endpoint, plugged in with permission. */
    private static UsbDevice plug(int vendor, int product, int usbClass, int subclass) {
        // Protocol 0. With class 1 and subclass 3 this is the USB Audio class's MIDI Streaming
        // interface, which the first test uses; class 255 is vendor-specific.
        UsbInterface itf = new UsbInterface(0, 0, "midi", usbClass, subclass, 0);
        // Address 0x81 has the direction bit set, so this is IN endpoint 1; its 4-byte max packet
        // holds exactly one USB-MIDI event packet.
        itf.setEndpoints(new Parcelable[]{new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 4, 0)});
        UsbConfiguration config = new UsbConfiguration(1, "config", 0, 50);
        config.setInterfaces(new Parcelable[]{itf});
        UsbDevice device = new UsbDevice.Builder(NAME, vendor, product, 0, 0, 0, "Maker", "Keys", "1.0",
                new UsbConfiguration[]{config}, "1", false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "1";
                    }
                });
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
        return device;
    }

    private static void broadcast(String action, UsbDevice device) {
        org.robolectric.RuntimeEnvironment.getApplication()
                .sendBroadcast(new Intent(action).putExtra(UsbManager.EXTRA_DEVICE, device));
        // Runs the main looper so the receivers have acted before the caller checks toasts or
        // state.
        idle();
    }

    /** USB-MIDI event packets: code index, status|channel, data, data. */
    private static void send(int... bytes) {
        // The handler's private map from device name to open connection; until an attach has
        // opened the device, connections.get(NAME) gives null.
        Map<String, UsbDeviceConnection> connections =
                ReflectionHelpers.getField(SoundFontPlayer.instance.usbMidi.getMidiHandler(), "connections");
        byte[] packets = new byte[bytes.length];
        // Values above 127, such as 0x90, wrap to negative bytes on the cast, which keeps the bit
        // pattern the packet needs.
        for (int i = 0; i < bytes.length; i++) packets[i] = (byte) bytes[i];
        // The shadow connection hands these bytes to the handler's next reads from the device.
        shadowOf(connections.get(NAME)).writeIncomingData(packets);
    }

    private static List<String> recorded() {
        // Reads the recorder's private second track and lists its events by class simple name, in
        // stored order.
        Object track = ReflectionHelpers.getField(SoundFontPlayer.instance.midiRecorder, "secondTrack");
        List<String> kinds = new ArrayList<>();
        for (Object event : (List<?>) ReflectionHelpers.getField(track, "events")) {
            kinds.add(event.getClass().getSimpleName());
        }
        return kinds;
    }

    private View piano() {
        return activity.viewHolder.pageViews.get("Piano");
    }

    private String clickForMessage(View page, int id) {
        page.findViewById(id).performClick();
        idle();
        // Takes the newest framework alert, so the clicked button must have opened one; dismissing
        // it closes it before the next step opens another.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        dialog.dismiss();
        return message;
    }

    @Test
    public void keyboardAttachPlaysRecordsAndDetaches() throws Exception {
        launch(null);
        // With no device attached, the info dialog reports N/A.
        assertEquals("N/A", clickForMessage(piano(), R.id.btn_usb_midi_info));
        // Waits until the synth is up and audio samples flow, so the loudness check below has
        // running output to watch.
        assertTrue(waitFor(20000, () -> SoundFontPlayer.instance.hasSynth() && PcmTap.samples > 0));

        UsbDevice keys = plug(0x0763, 0x2027, 1, 3);
        broadcast(UsbManager.ACTION_USB_DEVICE_ATTACHED, keys);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast()
                .startsWith("USB-Input-MIDI Device attached. " + NAME));
        // The info dialog now names the device by its product string "Keys".
        assertTrue(clickForMessage(piano(), R.id.btn_usb_midi_info).contains("Keys"));

        // Recording starts before the packets are sent, so their events land in the track.
        piano().findViewById(R.id.btn_record_midi).performClick();
        // Reset so that only sound from the packets below can make the count positive.
        PcmTap.loudSamples = 0;
        // note on C4, control (volume), program, pitch bend, channel pressure, note off
        send(0x09, 0x90, 60, 100, 0x0B, 0xB0, 7, 120, 0x0C, 0xC0, 5, 0, 0x0E, 0xE0, 0, 0x50, 0x0D, 0xD0, 64, 0);
        assertTrue(waitFor(5000, () -> PcmTap.loudSamples > 0));
        // The note off (code index 8) goes separately, after the note was heard.
        send(0x08, 0x80, 60, 0);
        // the program change from start(), then the device's events (channel pressure is not recorded)
        assertTrue(waitFor(5000, () -> recorded().size() == 6));
        assertEquals(List.of("g", "e_2", "b", "g", "f_2", "d_2"), recorded());

        broadcast(UsbManager.ACTION_USB_DEVICE_DETACHED, keys);
        assertEquals("USB-Input-MIDI Device " + NAME + " detached.", ShadowToast.getTextOfLatestToast());
        assertEquals("N/A", clickForMessage(piano(), R.id.btn_usb_midi_info));

        View extra = activity.viewHolder.pageViews.get("Extra");
        // Toggling the shadow's USB host feature lets the test check both answers of the Extra
        // page's check button.
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_USB_HOST, true);
        assertTrue(clickForMessage(extra, R.id.btn_setting_check_usbhost).startsWith("This device has USB HOST"));
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_USB_HOST, false);
        assertTrue(clickForMessage(extra, R.id.btn_setting_check_usbhost).startsWith("USB HOST support is either"));
    }

    private void addUsb(String vendor, String product) {
        piano().findViewById(R.id.btn_add_usb).performClick();
        idle();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.userusb_edit_vendorid)).setText(vendor);
        ((EditText) dialog.findViewById(R.id.userusb_edit_productid)).setText(product);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private String storedDevices() {
        return activity.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("s_custom_midi", null);
    }

    @Test
    public void addedDeviceIsStoredMatchedAtNextStartAndDeleted() throws Exception {
        // a vendor-specific device (class 255) that only an added entry matches, plugged before start
        plug(0x1A2B, 0x5678, 255, 0);
        launch(null);
        // Class 255 matches no built-in USB MIDI rule, so nothing attaches at start.
        assertNull(SoundFontPlayer.instance.usbMidi.attachedDevice);

        // An empty vendor id stores nothing, so the preference stays unset (null).
        addUsb("", "5678");
        assertNull(storedDevices());
        addUsb("1a2b", "5678");
        // The ids are typed in hex and stored in decimal: 0x1a2b is 6699 and 0x5678 is 22136.
        assertEquals("Z6699,22136,-1,-1,-1", storedDevices());
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .endsWith(": 1a2b, 5678, -1, -1, -1"));

        // Releasing the player and launching again makes the next start read the stored entry and
        // match the device that is still plugged.
        releasePlayer();
        launch(null);
        assertEquals(0x1A2B, SoundFontPlayer.instance.usbMidi.attachedDevice.getVendorId());
        // Other messages of the start may come after it.
        boolean attached = false;
        // Scans every toast shown, because the latest one may be another start message.
        for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            // The toast's text is read from a private field of its shadow by reflection.
            attached |= ((String) ReflectionHelpers.getField(shadowOf(t), "text")).startsWith("USB-Input-MIDI Device attached.");
        }
        assertTrue(attached);

        piano().findViewById(R.id.btn_edit_usb).performClick();
        idle();
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        // The list shows the stored entry in hex with its three -1 fields.
        assertEquals("USB MIDI (1a2b, 5678, -1, -1, -1)", list.getListView().getAdapter().getItem(0));
        shadowOf(list).clickOnItem(0);
        idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete: USB MIDI (1a2b, 5678, -1, -1, -1)", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Deleting the last entry leaves an empty string in the preference, not null.
        assertEquals("", storedDevices());
        // With no entries, the edit button opens only a message instead of the list.
        assertEquals("No Manually added USB MIDI input device found", clickForMessage(piano(), R.id.btn_edit_usb));
    }
}
