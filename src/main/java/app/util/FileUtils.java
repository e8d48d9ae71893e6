/*
 * Static file and stream helpers that log failures through Log.logException instead of throwing.
 * The exception is copyStream, which passes IOException to its caller. The close helpers and
 * runSafely do nothing on null, and fileExists returns false for null. The path helpers split
 * strings at File.separator.
 */
package app.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import greh.log.Log;

public class FileUtils {

    public static void closeInput(InputStream is) {
        if (is != null) {
            try {
                is.close();
            } catch (Exception e) {
                Log.logException(e);
            }
        }
    }

    public static void closeOutput(OutputStream os) {
        if (os != null) {
            try {
                os.close();
            } catch (Exception e) {
                Log.logException(e);
            }
        }
    }

    public static void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        // Copies in 1024-byte chunks until read returns -1. Neither stream is closed here; closing
        // them stays with the caller.
        byte[] buff = new byte[1024];
        while (true) {
            int len = inputStream.read(buff);
            if (len == -1) {
                return;
            }
            outputStream.write(buff, 0, len);
        }
    }

    /**
     * Exceptions thrown by the runnable are logged and swallowed, so a failing task never reaches
     * the caller.
     */
    public static void runSafely(Runnable runnable) {
        if (runnable != null) {
            try {
                runnable.run();
                return;
            } catch (Exception e) {
                Log.logException(e);
            }
        }
    }

    public static void sortByName(File[] files) {
        Arrays.sort(files, new FileNameComparator());
    }

    public static boolean fileExists(String path) {
        if (path != null) {
            try {
                return new File(path).exists();
            } catch (Exception e) {
                Log.logException(e);
            }
        }
        return false;
    }

    public static String getFileName(String fullPath) {
        try {
            // For example, "/sdcard/a.sf2" gives "a.sf2", and a path ending in a separator gives
            // an empty string. A null path throws inside the try, is logged, and yields null.
            int index = fullPath.lastIndexOf(File.separator);
            if (index == -1) {
                return fullPath;
            }
            if (index < fullPath.length()) {
                return fullPath.substring(index + 1);
            }
        } catch (Exception e) {
            Log.logException(e);
        }
        return null;
    }

    /**
     * Takes the name after the last separator, then the text after its last dot. "/x/song.mid"
     * gives "mid", while a dotless name such as "README" comes back whole.
     */
    public static String getExtension(String fullPath) {
        try {
            String name = fullPath;
            if (name.contains(File.separator)) {
                name = name.substring(name.lastIndexOf(File.separator) + 1);
            }
            int iDot = name.lastIndexOf(".");
            if (iDot != -1) {
                name = name.substring(iDot + 1);
            }
            return name;
        } catch (Exception e) {
            Log.logException(e);
        }
        return fullPath;
    }

    /**
     * Appends File.separator only when it is missing, so on a "/" system "dir" becomes "dir/" and
     * "dir/" is unchanged. A null path is logged and returned as null.
     */
    public static String ensureTrailingSeparator(String path) {
        try {
            if (!path.endsWith(File.separator)) {
                path = path + File.separator;
            }
        } catch (Exception e) {
            Log.logException(e);
        }
        return path;
    }
}
