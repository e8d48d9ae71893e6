/*
 * Lists the manually added USB MIDI devices from settings and lets the user pick one to delete. An
 * empty list shows a notice and stops. Otherwise names are built in list order, so picker index i
 * refers to devices.get(i), and both go to DeleteDeviceDialogListener.
 */
package app.listeners;

import android.view.View;

import java.util.ArrayList;

import org.belvavan.soundfontmidiplayer.MainActivity;
import org.belvavan.soundfontmidiplayer.SoundFontPlayer;

import quatero.AppHelper;
import usbmidi.driver.usb.device.filter.UsbMidiDevice;

class UsbDeviceDeleteListener implements View.OnClickListener {
    final MainActivity activity;

    UsbDeviceDeleteListener(PanelPagerController panel, MainActivity mainActivity) {
        activity = mainActivity;
    }

    public void onClick(View view) {
        ArrayList devices = SoundFontPlayer.instance.settings.getCustomMidis();
        if (devices.size() < 1) {
            AppHelper.showMessage(activity, null, "No Manually added USB MIDI input device found", "OK");
            return;
        }
        String[] names = new String[devices.size()];
        int i = 0;
        while (i < devices.size()) {
            // The list is raw, so each element is cast to UsbMidiDevice here to read its name.
            names[i] = ((UsbMidiDevice) devices.get(i)).getName();
            i++;
        }
        AppHelper.showChoices(activity, names, "Select device to delete", new DeleteDeviceDialogListener(this, devices, names));
    }
}
