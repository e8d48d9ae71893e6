/*
 * Runnable posted by AppHelper.showItemList that shows the items in an AlertDialog through a
 * ListView with the platform's select_dialog_item layout. Null entries are removed first, so the
 * listener gets positions in the filtered array. A null items array shows nothing, and exceptions
 * are logged.
 */
package quatero;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import greh.log.Log;

final class ShowListDialogRunnable implements Runnable {

    final Activity activity;
    final AdapterView.OnItemClickListener listener;
    final String[] items;
    final String title;

    ShowListDialogRunnable(String[] items, Activity activity, AdapterView.OnItemClickListener listener, String title) {
        this.items = items;
        this.activity = activity;
        this.listener = listener;
        this.title = title;
    }

    @Override
    public void run() {
        try {
            if (items == null) {
                return;
            }

            // The filtering keeps the adapter from receiving null entries. With {"a", null, "b"},
            // a tap on "b" reports position 1, not 2.
            final String[] filteredItems = AppHelper.toStringArray(items);

            AlertDialog.Builder builderSingle = new AlertDialog.Builder(activity);
            ListView list = new ListView(activity);
            list.setAdapter(new ArrayAdapter(
                    activity,
                    android.R.layout.select_dialog_item,
                    filteredItems));
            // The listener is attached to the ListView, not to the dialog, so the dialog is not
            // dismissed by a tap unless the listener does it.
            list.setOnItemClickListener(listener);
            builderSingle.setView(list);
            builderSingle.setTitle(title);
            builderSingle.create().show();
        } catch (Exception e) {
            Log.logException(e);
        }
    }
}
