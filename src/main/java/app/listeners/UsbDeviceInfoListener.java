/*
 * Shows details of the attached USB MIDI device in an OK dialog.
 */
package app.listeners;

import android.hardware.usb.UsbDevice;
import android.view.View;

import quatero.AppHelper;
import org.belvavan.soundfontmidiplayer.MainActivity;
import org.belvavan.soundfontmidiplayer.SoundFontPlayer;

class UsbDeviceInfoListener implements View.OnClickListener {

    final MainActivity activity;

    UsbDeviceInfoListener(final PanelPagerController panel, MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        // The device is read at each click, so the dialog reflects the current attachment.
        UsbDevice d = SoundFontPlayer.instance.usbMidi.attachedDevice;
        // UsbDevice.toString lists the device's fields. With no attached device, the dialog says
        // N/A instead.
        String info = d != null ? d.toString() : "N/A";
        AppHelper.showMessage(activity, null, info, "OK");
    }
}
