/*
 * Deletes the custom USB device at the given position from the delete dialog's device list, then
 * saves the custom device settings.
 */
package app.listeners;

import org.belvavan.soundfontmidiplayer.SoundFontPlayer;

class RemoveUsbDeviceRunnable implements Runnable {
    final DeleteDeviceDialogListener parent;
    final int index;

    public void run() {
        parent.devices.remove(index);
        SoundFontPlayer.instance.settings.saveCustomMidis();
    }

    RemoveUsbDeviceRunnable(final DeleteDeviceDialogListener deleteDeviceDialogListener, int position) {
        super();
        parent = deleteDeviceDialogListener;
        index = position;
    }
}
