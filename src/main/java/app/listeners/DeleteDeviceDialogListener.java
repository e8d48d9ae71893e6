/*
 * Answers a tap on one entry in the list of manually added USB MIDI devices by asking for
 * confirmation before deleting it.
 */
package app.listeners;

import android.content.DialogInterface;

import java.util.ArrayList;

import quatero.AppHelper;

class DeleteDeviceDialogListener implements DialogInterface.OnClickListener {
    final UsbDeviceDeleteListener parent;
    final ArrayList devices;
    final String[] deviceNames;

    DeleteDeviceDialogListener(UsbDeviceDeleteListener owner, ArrayList deviceList, String[] names) {
        parent = owner;
        devices = deviceList;
        deviceNames = names;
    }

    public void onClick(DialogInterface dialogInterface, int index) {
        // The index matches both deviceNames and devices because UsbDeviceDeleteListener builds
        // the names in list order. RemoveUsbDeviceRunnable receives this listener and that index.
        AppHelper.showConfirm(parent.activity, new RemoveUsbDeviceRunnable(this, index), null, "Delete: " + deviceNames[index], "Yes", "No");
    }
}
