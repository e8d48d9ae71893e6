/*
 * Static helpers for Android screens and files: they build and post ongoing notifications, resolve
 * content URIs to paths or display names, copy URI content or bundled assets into folders, open
 * the document picker, and show dialogs. Most dialog helpers hand a Runnable to
 * Activity.runOnUiThread, so they can be called from worker threads. copyUriToFile chooses how to
 * name its file with isAndroid10OrLater, using getDisplayName or getFilePath, and then checks the
 * result with isInsideFolder before writing. Almost every method catches exceptions, logs them
 * through Log.logException and returns null, "unknown", "" or nothing instead of throwing.
 */
package quatero;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.WindowManager;
import android.widget.AdapterView;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.util.FileUtils;
import org.belvavan.soundfontmidiplayer.PathList;
import greh.log.Log;

public class AppHelper {
    /**
     * Computed once when the class loads; it picks the naming path in copyUriToFile.
     */
    public static final boolean isAndroid10OrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;

    /**
     * Returns null when there is no NotificationManager or when any step throws, so callers must
     * check the result, as showNotification does.
     */
    public static Notification buildNotification(Class activityClass, Context context, String title, String message, int iconId, String channelId, String channelName, int importance) {
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager == null) {
                return null;
            }
            Intent intent = new Intent(context, activityClass);
            intent.setAction(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Request code 0 with FLAG_UPDATE_CURRENT means every call for the same activity class
            // reuses one PendingIntent and updates it, rather than piling up separate ones.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // Channels exist only from API 26, so on older devices channelId is passed to the
            // builder but no channel is created.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // -3 maps to high, -1 to default, anything else to low importance
                int channelImportance = NotificationManager.IMPORTANCE_LOW;
                if (importance == -3) {
                    channelImportance = NotificationManager.IMPORTANCE_HIGH;
                } else if (importance == -1) {
                    channelImportance = NotificationManager.IMPORTANCE_DEFAULT;
                }
                notificationManager.createNotificationChannel(new NotificationChannel(channelId, channelName, channelImportance));
            }
            // The 1 passed with the icon is the icon level, and setOngoing(true) keeps the user
            // from swiping the notification away.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId).setSmallIcon(iconId, 1).setTicker(title).setContentTitle(title).setContentText(message).setOngoing(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder.setColor(Color.BLACK);
            }
            builder.setContentIntent(pendingIntent);
            return builder.build();
        } catch (Exception e) {
            Log.logException(e);
            return null;
        }
    }

    /**
     * Gives a best-effort file path: null is mapped to "unknown", except when the query returns no
     * cursor; then uri.getPath() is returned as is and may be null.
     */
    public static String getFilePath(Uri uri, ContentResolver cr) {
        String filePath;
        Cursor cursor = null;
        try {
            // Only "content" URIs are looked up through the resolver; a "file" URI or one with no
            // scheme uses its own path directly.
            if (uri.getScheme() != null && uri.getScheme().compareTo("content") == 0) {
                cursor = cr.query(uri, null, null, null, null);
                if (cursor == null) {
                    return uri.getPath();
                }
                if (cursor.moveToFirst()) {
                    // Reads the "_data" column of the first row; getColumnIndexOrThrow throws if
                    // the provider lacks that column, which leads to the catch block below.
                    filePath = Uri.parse(cursor.getString(cursor.getColumnIndexOrThrow("_data"))).getPath();
                } else {
                    // A cursor with no rows leaves filePath null, which becomes "unknown" below.
                    filePath = null;
                }
                cursor.close();
            } else {
                filePath = uri.getPath();
            }
            if (filePath == null) {
                return "unknown";
            }
            return filePath;
        } catch (Exception e) {
            // The cursor is closed here because the exception skipped the close in the try block.
            if (cursor != null) cursor.close();
            filePath = uri.getPath();
            Log.logException(e);
            if (filePath == null) {
                return "unknown";
            }
            return filePath;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void openDocument(Activity activity, Uri initialUri, String mimeType, String[] extraMimeTypes, boolean localOnly, boolean allowMultiple, int requestCode) {
        try {
            Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
            intent.setType(mimeType);
            // extraMimeTypes lets the picker accept several MIME types besides the one given to
            // setType.
            intent.putExtra("android.intent.extra.MIME_TYPES", extraMimeTypes);
            if (initialUri != null) {
                intent.putExtra("android.provider.extra.INITIAL_URI", initialUri);
            }
            // allowMultiple decides whether several documents may be picked.
            intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", allowMultiple);
            intent.putExtra("android.intent.extra.LOCAL_ONLY", localOnly);
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            Log.logException(e);
        }
    }

    /**
     * Copies only the direct entries of assetsPath, flat, into outputPath. For example, assetsPath
     * "sf" with entry "a.sf2" and outputPath "/x" writes "/x/a.sf2".
     */
    public static void extractAssets(Context context, String assetsPath, String outputPath) {
        AssetManager aM = context.getAssets();
        // Adding the separator lets the file name be appended directly: "/x" becomes "/x/".
        if (!outputPath.endsWith(File.separator)) {
            outputPath = outputPath + File.separator;
        }
        try {
            // A missing folder yields an empty or null list, so nothing is copied.
            String[] files = aM.list(assetsPath);
            if (files == null) {
                return;
            }
            for (int i = 0; i < files.length; i++) {
                InputStream is = null;
                OutputStream os = null;
                try {
                    String assetFile = assetsPath + "/" + files[i];
                    String outputFile = outputPath + files[i];
                    Log.write(String.format("Extracting asset %s to %s\n", assetFile, outputFile));
                    is = aM.open(assetFile);
                    os = new FileOutputStream(outputFile);
                    FileUtils.copyStream(is, os);
                    os.flush();
                } catch (Exception e) {
                    Log.logException(e);
                }
                // These close calls run after every entry, whether or not the copy succeeded.
                FileUtils.closeInput(is);
                FileUtils.closeOutput(os);
            }
        } catch (IOException e2) {
            Log.logException(e2);
        }
    }

    /**
     * Returns null if the package manager cannot find this app's own package name.
     */
    public static PackageInfo getPackageInfo(Activity act) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = act.getPackageManager().getPackageInfo(act.getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            Log.logException(e);
        }
        return packageInfo;
    }

    public static void setKeepScreenOn(Activity act, boolean set) {
        try {
            if (set) {
                act.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                act.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        } catch (Exception e) {
            Log.logException(e);
        }
    }

    /**
     * Each call builds a fresh notification, and posting under the same notificationId replaces
     * the one already shown with that id.
     */
    public static void showNotification(Class activityClass, Context context, String title, String message, int iconId, String channelId, String channelName, int importance, int notificationId) {
        try {
            Notification notification = buildNotification(activityClass, context, title, message, iconId, channelId, channelName, importance);
            if (notification != null) {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    notificationManager.notify(notificationId, notification);
                }
            }
        } catch (Exception e) {
            Log.logException(e);
        }
    }

    /**
     * Each call starts a new thread that runs the DelayedRunnable built from delayMs and action,
     * so the caller returns at once.
     */
    public static void runDelayed(Runnable action, long delayMs) {
        DelayedRunnable delayedRunnable = new DelayedRunnable(delayMs, action);
        try {
            new Thread(delayedRunnable).start();
        } catch (Exception e) {
            Log.logException(e);
        }
    }

    /**
     * A confirm dialog is always cancelable; use showDialog to pass false.
     */
    public static void showConfirm(Activity activity, Runnable yesAction, Runnable noAction, String question, String yesLabel, String noLabel) {
        showDialog(activity, yesAction, noAction, question, yesLabel, noLabel, true);
    }

    public static void showDialog(Activity activity, Runnable yesAction, Runnable noAction, String question, String yesLabel, String noLabel, boolean cancelable) {
        activity.runOnUiThread(new ConfirmDialogRunnable(activity, question, cancelable, yesLabel, yesAction, noLabel, noAction));
    }

    public static void showMessage(Activity activity, Runnable action, String message, String btnTitle) {
        try {
            activity.runOnUiThread(new AlertRunnable(activity, message, btnTitle, action));
        } catch (Exception e) {
            Log.logException(e);
        }
    }

    public static void showOkMessage(Activity activity, String msg) {
        showMessage(activity, null, msg, "OK");
    }

    /**
     * Unlike the other dialog helpers, this one does not go through runOnUiThread, so it must be
     * called on the UI thread. Null lines are dropped by toStringArray, so the dialog's positions
     * index the filtered array.
     */
    public static void showMultiChoice(Context context, String[] lines, boolean[] selected, String title, String ok, String cancel, Runnable action, Runnable cancelAction) {
        try {
            String[] items = toStringArray(lines);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(title).setMultiChoiceItems(items, selected, new MultiChoiceListener(selected)).setPositiveButton(ok, new RunOnClickListener(action)).setNegativeButton(cancel, new RunnableClickListener(cancelAction)).create().show();
        } catch (Exception e) {
            Log.logException(e);
        }
    }

    public static void showChoices(Activity activity, String[] titles, String title, DialogInterface.OnClickListener action) {
        activity.runOnUiThread(new ListDialogRunnable(titles, activity, title, action));
    }

    public static void showItemList(Activity activity, String[] items, String title, AdapterView.OnItemClickListener listener) {
        activity.runOnUiThread(new ShowListDialogRunnable(items, activity, listener, title));
    }

    public static void showProgress(Activity activity, String title, String message, Runnable finishAction, Runnable action) {
        activity.runOnUiThread(new ProgressRunnable(activity, title, message, action, finishAction));
    }

    /**
     * Returns the path of the copied file, or null when the name escapes targetDir, the source
     * cannot be read, or any step throws.
     */
    public static String copyUriToFile(Context context, Uri uri, String targetDir) {
        String filePath;
        String fileName;
        boolean fileCopied = false;
        String output = null;
        try {
            String targetFolder = FileUtils.ensureTrailingSeparator(targetDir);
            // On Android 10 and later the provider's display name is used. Older versions take the
            // name from the resolved file path.
            if (isAndroid10OrLater) {
                fileName = getDisplayName(context, uri);
            } else {
                filePath = getFilePath(uri, context.getContentResolver());
                fileName = FileUtils.getFileName(filePath);
            }
            filePath = targetFolder + fileName;
            // Rejects names that escape the folder. For example, folder "/sd/f/" with name "../x"
            // gives "/sd/f/../x", whose canonical form "/sd/x" does not start with "/sd/f/", so
            // the method returns null.
            if (!isInsideFolder(targetFolder, filePath)) {
                return null;
            }
            // The target file is opened before the source, so it already exists when the source
            // fails. The delete below removes it in that case.
            FileOutputStream out = new FileOutputStream(filePath);
            InputStream inp = null;
            try {
                inp = context.getContentResolver().openInputStream(uri);
                if (inp != null) {
                    FileUtils.copyStream(inp, out);
                    fileCopied = true;
                }
            } catch (Exception e) {
                Log.logException(e);
            }
            FileUtils.closeInput(inp);
            FileUtils.closeOutput(out);
            if (fileCopied) {
                output = filePath;
            } else {
                new File(filePath).delete();
            }
            return output;
        } catch (Exception e) {
            Log.logException(e);
            return null;
        }
    }

    /**
     * Compares canonical paths, so ".." and symbolic links are resolved first. An empty folder
     * means the current directory.
     */
    private static boolean isInsideFolder(String folder, String filePath) throws IOException {
        String basePath = new File(folder.isEmpty() ? "." : folder).getCanonicalPath();
        // The trailing separator stops "/a/b" from matching a sibling such as "/a/bc/file".
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        return new File(filePath).getCanonicalPath().startsWith(basePath);
    }

    /**
     * Nothing is posted unless doIt is true. shortDuration is handed to ToastRunnable unchanged.
     */
    public static void showMessageIf(String text, Activity activity, boolean doIt, boolean shortDuration) {
        if (doIt) {
            activity.runOnUiThread(new ToastRunnable(activity, text, shortDuration));
        }
    }

    /**
     * Copies the non-null entries in order. For example, {"a", null, "b"} gives {"a", "b"}. A null
     * array gives null, and an array of only nulls gives an empty array.
     */
    public static String[] toStringArray(String[] lines) {
        if (lines == null) {
            return null;
        }
        PathList stringList = new PathList();
        for (String line : lines) {
            if (line != null) {
                stringList.add(line);
            }
        }
        String[] result = new String[stringList.size()];
        int size = stringList.size();
        for (int counter = 0; counter < size; counter++) {
            result[counter] = (String) stringList.get(counter);
        }
        return result;
    }

    /**
     * Returns "" when the URI has no scheme, the query gives no cursor, there is no path to fall
     * back on, or an exception escapes.
     */
    public static String getDisplayName(Context context, Uri returnUri) {
        String scheme = returnUri.getScheme();
        if (scheme == null) {
            return "";
        }
        try {
            String filename = null;
            if (scheme.equals("content")) {
                Cursor returnCursor = null;
                try {
                    returnCursor = context.getContentResolver().query(returnUri, null, null, null, null);
                    if (returnCursor == null) {
                        return "";
                    }
                    // Takes the "_display_name" column of the first row; an empty cursor gives
                    // null.
                    String name = returnCursor.moveToFirst() ? returnCursor.getString(returnCursor.getColumnIndex("_display_name")) : null;
                    returnCursor.close();
                    filename = name;
                } catch (Exception e) {
                    // A failed query is logged here and not rethrown, so the code falls back to
                    // the last part of the URI path.
                    Log.logException(e);
                    if (returnCursor != null) returnCursor.close();
                }
            }
            if (filename != null) {
                return filename;
            }
            String path = returnUri.getPath();
            if (path == null) {
                return "";
            }
            return FileUtils.getFileName(path);
        } catch (Exception e2) {
            Log.logException(e2);
            return "";
        }
    }
}
