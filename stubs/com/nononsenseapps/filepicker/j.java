// Stand-in for the file picker library's picker fragment: lists a folder (folders first, then the
// files it shows), opens folders on tap, and hands the tapped file (file mode) or the shown folder
// (folder mode, "Choose this folder") back to its activity as the result. One item per pick.
package com.nononsenseapps.filepicker;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class j extends Fragment {
    File folder;
    int mode;
    final List<File> entries = new ArrayList<>();
    ArrayAdapter<String> adapter;

    /**
     * Sets the start folder and the mode (a.MODE_FILE or a.MODE_DIR); the two flags are accepted,
     * and a pick is always one item in an existing folder.
     */
    public void n(String startPath, int mode, boolean allowMultiple, boolean allowCreateDir) {
        args().putString(a.EXTRA_START_PATH, startPath);
        args().putInt(a.EXTRA_MODE, mode);
    }

    /**
     * The fragment's arguments (kept across re-creation), made on first use.
     */
    Bundle args() {
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
        return getArguments();
    }

    /**
     * Whether a file (not a folder) is listed. Folder mode lists none.
     */
    protected boolean shows(File file) {
        return mode == a.MODE_FILE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mode = args().getInt(a.EXTRA_MODE);
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        if (mode == a.MODE_DIR) {
            Button choose = new Button(getActivity());
            choose.setText("Choose this folder");
            choose.setOnClickListener(new ChooseFolderListener(this));
            layout.addView(choose);
        }
        ListView list = new ListView(getActivity());
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new EntryClickListener(this));
        layout.addView(list);
        show(new File(args().getString(a.EXTRA_START_PATH)));
        return layout;
    }

    /**
     * Lists a folder: ".." for its parent, its folders, then the files shows() accepts, by name.
     */
    void show(File newFolder) {
        folder = newFolder;
        entries.clear();
        adapter.clear();
        if (folder.getParentFile() != null) {
            entries.add(folder.getParentFile());
            adapter.add("..");
        }
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File f : files) {
            if (f.isDirectory()) {
                entries.add(f);
                adapter.add(f.getName() + "/");
            }
        }
        for (File f : files) {
            if (f.isFile() && shows(f)) {
                entries.add(f);
                adapter.add(f.getName());
            }
        }
    }

    /**
     * Ends the picker with the file as its result.
     */
    void pick(File file) {
        Activity activity = getActivity();
        activity.setResult(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        activity.finish();
    }

    /**
     * Opens a tapped folder, picks a tapped file.
     */
    static class EntryClickListener implements AdapterView.OnItemClickListener {
        final j fragment;

        EntryClickListener(j fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            File file = fragment.entries.get(position);
            if (file.isDirectory()) {
                fragment.show(file);
            } else {
                fragment.pick(file);
            }
        }
    }

    /**
     * Picks the folder shown.
     */
    static class ChooseFolderListener implements View.OnClickListener {
        final j fragment;

        ChooseFolderListener(j fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            fragment.pick(fragment.folder);
        }
    }
}
