/*
 * Button handler inside the storage dialog: opens the system folder picker for holder.
 * SafHelper.onActivityResult expects the result under request code 1000.
 */
package quatero;

import android.app.Activity;
import android.view.View;

final class SafButtonListener implements View.OnClickListener{
    final Activity activity;
    final SafHelper holder;

    SafButtonListener(Activity activity, SafHelper holder)
    {
        this.activity = activity;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        SafHelper.launchTreePicker(activity, holder);
    }
}
