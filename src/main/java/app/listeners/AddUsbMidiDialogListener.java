/*
 * When OK is pressed, reads the custom USB device dialog, parses each filled field as hexadecimal,
 * registers the device through the player settings and confirms it with the device's id string.
 */
package app.listeners;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import greh.log.Log;
import quatero.AppHelper;
import org.belvavan.soundfontmidiplayer.R;
import org.belvavan.soundfontmidiplayer.SoundFontPlayer;
import usbmidi.driver.usb.device.filter.UsbMidiDevice;

class AddUsbMidiDialogListener
        implements DialogInterface.OnClickListener {

    final AddUsbDeviceListener parent;
    final View view;


    public void onClick(DialogInterface dialog, int which) {

        try {
            EditText v_id = ((EditText) view.findViewById(R.id.userusb_edit_vendorid));
            EditText p_id = (EditText) view.findViewById(R.id.userusb_edit_productid);

            EditText usbclass = (EditText) view.findViewById(R.id.userusb_edit_usbclass);
            EditText usbsubclass = (EditText) view.findViewById(R.id.userusb_edit_usbsubclass);
            EditText usbprotocol = (EditText) view.findViewById(R.id.userusb_edit_protocol);

            if (v_id == null || p_id == null)
                return;
            // Each optional field left blank stays -1. For example, an empty product field passes
            // -1 as productId.
            int productId = -1;
            int usbclass_int = -1;
            int usbsubclass_int = -1;
            int usbprotocol_int = -1;

            String vendorTxt = v_id.getText().toString().trim();
            String productTxt = p_id.getText().toString().trim();
            String usbclass_str = usbclass.getText().toString().trim();
            String usbsubclass_str = usbsubclass.getText().toString().trim();
            String usbprotocol_str = usbprotocol.getText().toString().trim();

            // A blank vendor ID makes the whole press a no-op: nothing is parsed, added or shown.
            if (vendorTxt.length() > 0) {
                if (productTxt.length() > 0)
                    productId = Integer.parseInt(productTxt, 16);
                if (usbclass_str.length() > 0)
                    usbclass_int = Integer.parseInt(usbclass_str, 16);
                if (usbsubclass_str.length() > 0)
                    usbsubclass_int = Integer.parseInt(usbsubclass_str, 16);
                if (usbprotocol_str.length() > 0)
                    usbprotocol_int = Integer.parseInt(usbprotocol_str, 16);
                UsbMidiDevice d = SoundFontPlayer.instance.settings.addCustomMidi(
                        Integer.parseInt(vendorTxt, 16),
                        productId, usbclass_int, usbsubclass_int, usbprotocol_int);

                // The returned device supplies the id string shown. The message goes to the parent
                // listener's activity.
                AppHelper.showMessage(parent.activity, null, "Added usb midi (VendorID, ProductID, Class, SubClass, Protocol) : " + d.getIdString(), "OK");
            }
        } catch (Exception exception) {
            // Any parse or settings failure is only logged. The dialog has already closed through
            // the button press.
            Log.logException(exception);
        }
    }

    AddUsbMidiDialogListener(AddUsbDeviceListener addUsbDeviceListener, View view) {
        parent = addUsbDeviceListener;
        this.view = view;
    }
}
