/*
 * Finds a TextView under a root view by id and sets its text, as a Runnable so the update can be
 * queued to run later.
 */
package app.listeners;

import android.view.View;
import android.widget.TextView;

class SetTextRunnable implements Runnable {
    final View root;
    final int textId;
    final String text;

    SetTextRunnable(PanelPagerController owner, View root, int textId, String text) {
        this.root = root;
        this.textId = textId;
        this.text = text;
    }

    @Override
    public void run() {
        TextView t = root.findViewById(textId);
        // Nothing happens when the id is not found under this root.
        if (t != null)
            t.setText(text);//dado value
    }
}
