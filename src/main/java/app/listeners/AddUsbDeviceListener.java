/*
 * Opens a dialog for entering a custom USB MIDI device. It inflates the input layout, limits the
 * vendor and product ID fields with a hex filter, and wires the OK button to
 * AddUsbMidiDialogListener, which reads the same inflated view.
 */
package app.listeners;

import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import greh.log.Log;
import org.belvavan.soundfontmidiplayer.MainActivity;
import org.belvavan.soundfontmidiplayer.R;

class AddUsbDeviceListener implements View.OnClickListener {
    final PanelPagerController owner;
    final MainActivity activity;


    public void onClick(View button) {
        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(owner.activity);
            View v = owner.activity.getLayoutInflater().inflate(R.layout.user_usb_input, null);

            EditText v_id = ((EditText) v.findViewById(R.id.userusb_edit_vendorid));
            EditText p_id = ((EditText) v.findViewById(R.id.userusb_edit_productid));
            if (v_id != null && p_id != null) {
                // One filter array is shared by both ID fields. The class, subclass and protocol
                // fields get no filter here.
                InputFilter filters[] = new InputFilter[1];
                filters[0] = new HexInputFilter(true);
                v_id.setFilters(filters);
                p_id.setFilters(filters);
            }

            // The inflated view goes to the OK listener, so it reads the values typed into this
            // very dialog.
            builder.setView(v)
                    .setPositiveButton("OK", new AddUsbMidiDialogListener(this, v));
            builder.create().show();
        } catch (Exception exception) {
            Log.logException(exception);
        }
    }

    AddUsbDeviceListener(PanelPagerController instance, MainActivity activity) {
        super();
        owner = instance;
        this.activity = activity;
    }
}
