/*
 * Orders File objects by name alone, ignoring case and parent directory, so file listings sort
 * alphabetically.
 */
package app.util;

import java.io.File;
import java.util.Comparator;

final class FileNameComparator implements Comparator {

    @Override
    public int compare(Object a, Object b) {
        File aa = (File) a;
        File bb = (File) b;
        return aa.getName().compareToIgnoreCase(bb.getName());
    }
}
