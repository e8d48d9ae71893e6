/*
 * Builds and shows a titled list dialog whose item taps go to listener. A null items array returns
 * without showing anything. Failures while building or showing the dialog are logged.
 */
package quatero;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import greh.log.Log;

final class ListDialogRunnable implements Runnable {
    final String[] items;
    final Activity activity;
    final String title;
    final DialogInterface.OnClickListener listener;

    ListDialogRunnable(String[] items,
                       Activity activity,
                       String title,
                       DialogInterface.OnClickListener listener) {
        this.items = items;
        this.activity = activity;
        this.title = title;
        this.listener = listener;
    }

    public void run() {
        try {
            if(this.items==null)
                return;
            // The dialog lists the array returned here, not items itself, so the index that
            // listener receives refers to this filtered array.
            String[] filteredItems = AppHelper.toStringArray(this.items);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(title).setItems(filteredItems, listener);
            AlertDialog alrt = builder.create();
            alrt.show();
        }catch (Exception e)
        {
            Log.logException(e);
        }
    }
}
