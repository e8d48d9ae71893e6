// Stand-in for the file picker library's picker activity (the pre-Android-10 path): shows the
// fragment that the subclass's c(...) builds, and returns the picked file or folder as a file:// Uri
// in the result intent's data.
package com.nononsenseapps.filepicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;

public abstract class a extends Activity {
    /** Intent extras read at start: folder to start in, mode, multiple selection, folder creation. */
    public static final String EXTRA_START_PATH = "nononsense.intent.START_PATH";
    public static final String EXTRA_MODE = "nononsense.intent.MODE";
    public static final String EXTRA_ALLOW_MULTIPLE = "android.intent.extra.ALLOW_MULTIPLE";
    public static final String EXTRA_ALLOW_CREATE_DIR = "nononsense.intent.ALLOW_CREATE_DIR";
    /** Modes: pick a file, or pick a folder. */
    public static final int MODE_FILE = 0;
    public static final int MODE_DIR = 1;

    protected abstract j c(String startPath, int mode, boolean allowMultiple, boolean allowCreateDir);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frame = new FrameLayout(this);
        frame.setId(View.generateViewId());
        setContentView(frame);
        if (savedInstanceState != null) {
            return;
        }
        Intent intent = getIntent();
        String startPath = intent.getStringExtra(EXTRA_START_PATH);
        if (startPath == null) {
            startPath = Environment.getExternalStorageDirectory().getPath();
        }
        j fragment = c(startPath, intent.getIntExtra(EXTRA_MODE, MODE_FILE),
                intent.getBooleanExtra(EXTRA_ALLOW_MULTIPLE, false),
                intent.getBooleanExtra(EXTRA_ALLOW_CREATE_DIR, false));
        getFragmentManager().beginTransaction().add(frame.getId(), fragment).commit();
    }
}
