/*
 * Two nested picker activities that MainActivity.openFilePicker starts before Android 10: request
 * code 2 opens the SoundFont one, codes 3 and 4 the MIDI one. Each overrides c to build a new p,
 * hand it an extension list, then the start path, mode, multiple and create flags, and return it.
 */
package org.belvavan.soundfontmidiplayer;

import com.nononsenseapps.filepicker.a;
import com.nononsenseapps.filepicker.j;
import com.nononsenseapps.filepicker.p;

/**
 * The file picker activities of the pre-Android-10 path, one per kind of file.
 */
public class FileWork {

    public static class MyMidiPickerActivity extends a {

        @Override
        protected j c(final String startPath, final int mode,
                                                    boolean allowMultiple, boolean canCreateFiles) {
            p frag = new p();
            frag.u(MidiFileUtils.SUPPORTED_EXTENSIONS);
            frag.n(startPath, mode, allowMultiple, canCreateFiles);
            return frag;
        }
    }

    public static class MySF2PickerActivity extends a {
        /**
         * The single extension passed on in c; the MIDI picker passes
         * MidiFileUtils.SUPPORTED_EXTENSIONS instead.
         */
        private String[] fileExtensions = {".sf2"};

        @Override
        protected j c(final String startPath, final int mode,
                                                    boolean allowMultiple, boolean canCreateFiles) {
            p frag = new p();
            frag.u(fileExtensions);
            frag.n(startPath, mode, allowMultiple, canCreateFiles);
            return frag;
        }
    }
}
