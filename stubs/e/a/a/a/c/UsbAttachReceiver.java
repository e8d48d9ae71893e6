/*
 * Stand-in for the attach/detach receiver of the USB MIDI driver: hands attached and detached
 * devices to e.a.a.a.c.d_2.
 */
package e.a.a.a.c;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

class UsbAttachReceiver extends BroadcastReceiver {

    private final d_2 driver;

    UsbAttachReceiver(d_2 driver) {
        this.driver = driver;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
        if (device == null) {
            return;
        }
        if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(intent.getAction())) {
            driver.open(device);
        } else {
            driver.close(device);
        }
    }
}
