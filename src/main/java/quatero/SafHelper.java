package quatero;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.documentfile.provider.DocumentFile;

import org.belvavan.soundfontmidiplayer.R;

import app.util.GuardedRunnable;
import greh.log.Log;

/**
 * Helper for SAF.
 */
public class SafHelper {
    /**
     * Tree URI.
     */
    public Uri docUri;

    /**
     * Notified with payload 1 when the tree is confirmed writable, and with 0 when the picked tree
     * is not writable.
     */
    private final GuardedRunnable callback;

    /**
     * Try to select initial dir.
     */
    public Uri initialUri; // Used only with O 26+

    /**
     * User has access to docUri if true.
     */
    public boolean hasAccess;

    /**
     * Decides whether picker grants and taken permissions are made persistable across restarts.
     */
    private boolean persistable;

    private SafDialogHolder dialogHolder;

    /**
     * payload and docUri are not stored; docUri stays null until requestAccess or onActivityResult
     * sets it.
     */
    public SafHelper(GuardedRunnable callback, Object payload, boolean persistable, Uri docUri)
    {
        this.callback = callback;
        hasAccess = false;
        this.persistable = persistable;
        initialUri = null;
    }

    /**
     * Find file inside tree.
     *
     * @param root root tree, received as docUri when getting write permission.
     * @param name name of file/directory
     * @return DocumentFile, null if file not found.
     */
    public static DocumentFile findExistingChild(DocumentFile root, String name) {
        try {
            // Returns null for a null root, a file root, a missing child, or any thrown exception.
            if (root == null) {
                return null;
            }
            if (root.isFile()) {
                return null;
            }
            DocumentFile doc = root.findFile(name);
            // Only an entry that still exists is returned.
            if (doc != null && doc.exists()) {
                return doc;
            }
        } catch (Exception e) {
            Log.logException(e);
        }
        return null;
    }


    /**
     * Grants the requested access to this package and optionally persists it. Returns the tree
     * URI, or null if no URI came back or a grant failed.
     */
    public static Uri takePersistableUri(Activity activity,
                                         Intent data, boolean read,
                                         boolean write, boolean persistentRead, boolean persistentWrite) {

        int grantFlags, persistFlags;

        // read and write control the temporary grant; persistentRead and persistentWrite control
        // what is persisted.
        grantFlags = read ? Intent.FLAG_GRANT_READ_URI_PERMISSION : 0;
        persistFlags = persistentRead ? Intent.FLAG_GRANT_READ_URI_PERMISSION : 0;

        if (data.getData() != null) {
            try {
                Uri treeUri = data.getData();
                ContentResolver resolver = activity.getContentResolver();

                if (write) {
                    grantFlags |= Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
                }

                try {
                    if (grantFlags != 0) {
                        activity.grantUriPermission(activity.getPackageName(),
                                treeUri,
                                grantFlags);
                    }
                    if (persistentWrite) {
                        persistFlags |= Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
                    }
                    // Persistable URI permissions exist only from API 19; below that only the
                    // temporary grant is made.
                    if (persistFlags != 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // Throws SecurityException if the picker did not offer these flags as
                        // persistable. That is caught below, and the method returns null.
                        resolver.takePersistableUriPermission(treeUri, persistFlags);
                    }

                    return treeUri;
                } catch (SecurityException se) {
                    Log.logException(se);
                }
            } catch (Exception e) {
                Log.logException(e);
            }
        }
        return null;
    }

    /**
     * Find or create directory
     *
     * @param parent   parent directory
     * @param child    child to check.
     * @param fallback return parent if cannot find/create directory under root.
     * @return dir file, parent or null in case it could not find nor create new one.
     */
    public static DocumentFile findOrCreateDirectory(DocumentFile parent, String child,
                                                     boolean fallback) {
        // A null parent throws; the exception is logged and the method returns null.
        try {
            DocumentFile dir = parent.findFile(child);
            // A missing child is created. With fallback set, a failed create returns parent.
            if (dir == null) {
                dir = parent.createDirectory(child);
                if (dir == null && fallback) {
                    return parent;
                }
                return dir;
            }
            // If an existing entry with this name is not a directory, the method returns parent
            // with fallback, otherwise null.
            if (dir.isDirectory()) {
                return dir;
            }
            if (fallback) {
                return parent;
            }
        } catch (Exception e) {
            Log.logException(e);
        }
        return null;
    }

    /**
     * True only if the URI resolves to a directory the app can write now. Any exception counts as
     * false.
     */
    public static boolean canWriteTree(Context context, Uri treeUri) {
        try {
            if (treeUri == null) {
                return false;
            }
            DocumentFile root = DocumentFile.fromTreeUri(context, treeUri);
            if (root == null) {
                return false;
            }

            return root.isDirectory() && root.canWrite();
        } catch (Exception e) {
            Log.logException(e);
        }
        return false;
    }

    /**
     * Handle permission result
     *
     * @param activity    activity.
     * @param requestCode request code.
     * @param resultCode  result code.
     * @param data        data.
     * @param holder      holder object, will be written when function completed.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static void onActivityResult(Activity activity, int requestCode, int resultCode,
                                        Intent data, SafHelper holder) {
        // Ignores results with no holder, no data, or a request code other than the 1000 used by
        // launchTreePicker. A cancelled pick notifies no one.
        if (holder == null) {
            return;
        }
        if (data == null) {
            return;
        }
        if (requestCode != 1000) {
            return;
        }

        if (resultCode == Activity.RESULT_OK) {
            // Always grants read and write for this session; persistence follows persistable.
            holder.docUri = takePersistableUri(activity, data,
                    true, true,
                    holder.persistable, holder.persistable);

            if (canWriteTree(activity, holder.docUri)) {
                holder.hasAccess = true;
                // Dismiss dialog.
                SafDialogHolder dialogHolder = holder.dialogHolder;
                // requestAccess must have set dialogHolder before the picker result arrives.
                if (dialogHolder.dialog.isShowing()) {
                    dialogHolder.dialog.dismiss();
                }

                // Payload 1 signals a writable tree; requestAccess uses the same set, reset, run
                // order.
                holder.callback.setPayload(1);
                holder.callback.reset();
                holder.callback.run();
                holder.dialogHolder = null;
            } else {
                // Payload 0 means a tree was picked but is not writable. The dialog stays open for
                // another try.
                holder.callback.setPayload(0);
                holder.callback.reset();
                holder.callback.run();
            }
        }
    }

    /**
     * Launches the content explorer.
     *
     * @param activity activity object
     * @param holder holder
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static void launchTreePicker(Activity activity,
                                        SafHelper holder) {
        try {
            // Asks for read and write, plus persistable when so set, so takePersistableUri can keep
            // the grant.
            int flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
            flags |= (holder.persistable ? Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION : 0);

            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            intent.addFlags(flags);
            intent.putExtra("android.content.extra.SHOW_ADVANCED", true);
            // The initial-location extra is honoured only from API 26.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (holder.initialUri != null) {
                    intent.putExtra("android.provider.extra.INITIAL_URI", holder.initialUri);
                }
            }
            // The result returns through onActivityResult, which accepts only request code 1000.
            activity.startActivityForResult(intent, 1000);
        } catch (Exception e) {
            Log.logException(e);
        }
    }

    /**
     * Check if given docUri has enough rights, and if not, request.
     *  @param docUri tree uri.
     * @param holder request holder, will be informed when the app receives permission
     * @param force request permission even if already allowed, to try to change the
     * permission.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static void requestAccess(Uri docUri, SafHelper holder,
                                     boolean force,
                                     String message, String yesMsg,
                                     Activity activity, GuardedRunnable accessAction) {
        try {
            // Stored before the check, so the picker and the callback see it even when the dialog is
            // shown.
            holder.docUri = docUri;
            // The dialog appears when forced, when no URI is known, or when the known tree is not
            // writable. Otherwise the callback runs at once with payload 1.
            if (force || docUri == null || !canWriteTree(activity, docUri)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                View dialogLayout = View.inflate(activity,
                        R.layout.grehlib_android_q_startup_storage_permission,
                        null);

                StorageGrantListener dismissListener =
                        new StorageGrantListener(accessAction, holder);

                // Close runs accessAction with the helper as payload and does not change
                // hasAccess.
                builder.setView(dialogLayout)
                        .setPositiveButton("Close", dismissListener);

                AlertDialog alrt = builder.create();

                TextView info = dialogLayout.findViewById(R.id.grehlib_saf_txt_info);
                info.setText(message);

                TextView userText = dialogLayout.findViewById(R.id.grehlib_saf_txt_usertxt);
                userText.setText(yesMsg);

                final Button button = dialogLayout
                        .findViewById(R.id.grehlib_saf_btn_permission);

                button.setOnClickListener(new SafButtonListener(activity, holder));
                // Stored so onActivityResult can dismiss this dialog once access is confirmed.
                holder.dialogHolder = new SafDialogHolder(alrt);


                // Back cannot dismiss it; only Close or a successful pick ends it.
                alrt.setCancelable(false);
                alrt.show();
            } else {
                // docUri is non-null here, because a null URI always takes the dialog branch.
                Log.logTagged(null, "Uri already has write access. Uri: " + docUri.getEncodedPath());
                holder.hasAccess = true;
                holder.callback.setPayload(1);
                holder.callback.reset();
                holder.callback.run();
            }

        }catch (Exception e)
        {
            Log.logException(e);
        }
    }

}
