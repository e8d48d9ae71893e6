package org.belvavan.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import greh.log.Log;
import lib.io.streams.NativeHelper;

import org.belvavan.soundfontmidiplayer.R;

/**
 * Shows the legal text from the EULA.txt asset in a scrolling view.
 */
public class ActivityLegal extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.legal);
        TextView text = findViewById(R.id.legal_text);
        // A missing asset is only logged and leaves the view empty.
        try {
            text.setText(new String(NativeHelper.readBytes(getAssets().open("EULA.txt"))));
        } catch (Exception e) {
            Log.logException(e);
        }
    }
}
