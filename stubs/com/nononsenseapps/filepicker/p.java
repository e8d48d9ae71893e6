// Stand-in for the file picker library's filtering fragment: lists only files whose names end
// with one of the given extensions.
package com.nononsenseapps.filepicker;

import java.io.File;
import java.util.Locale;

public class p extends j {
    /**
     * Sets the extensions shown, e.g. ".sf2"; case is ignored.
     */
    public void u(String[] extensions) {
        args().putStringArray("extensions", extensions);
    }

    @Override
    protected boolean shows(File file) {
        if (!super.shows(file)) {
            return false;
        }
        String name = file.getName().toLowerCase(Locale.ROOT);
        for (String extension : args().getStringArray("extensions")) {
            if (name.endsWith(extension.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }
}
