/*
 * Close-button handler of the storage dialog: passes the SafHelper holder to action as its payload
 * and runs it, whether or not access was granted.
 */
package quatero;

import android.content.DialogInterface;

import app.util.GuardedRunnable;

final class StorageGrantListener implements DialogInterface.OnClickListener{
    final GuardedRunnable action;
    final SafHelper holder;

    StorageGrantListener(GuardedRunnable action, SafHelper holder)
    {
        this.action = action;
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        action.setPayload(holder);
        action.run();
    }
}
