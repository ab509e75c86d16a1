/*
 * A ListView that browses folders but cannot leave one root. setRootDir fixes the root and opens
 * it, and openDir rebuilds the entries list for a folder and refreshes the inner adapter.
 * onItemClick moves up, moves into a folder or records the tapped audio file. The click handler
 * and EntryAdapter both index the shared entries list, so a row's position and its entry match.
 * selectedFile survives folder changes and is highlighted wherever it appears.
 */
package com.telnelia.wzzyy.bl.fileselect;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * A list that browses the folders under a root folder and lets the user pick one audio file.
 * Each folder shows its sub-folders first, then its audio files, both by name; below the root a
 * ".." row leads up a level. Hidden entries are left out.
 */
public class FileSelectView extends ListView implements AdapterView.OnItemClickListener {

    /** Extensions taken for audio, lower case. */
    static final List<String> AUDIO_EXTENSIONS = Arrays.asList("mp3", "wav", "aac", "m4a", "flac", "amr", "ogg", "wma");

    /**
     * Told when the user taps an audio file, so the host can preview it.
     */
    public interface OnFileSelectListener {
        void onFileSelected(File file);
    }

    /**
     * Set by setRootDir. openDir compares folders with it using File.equals, which compares path
     * names, so the ".." row is left out only when a folder's path equals this one.
     */
    private File rootDir;
    private File currentDir;
    /**
     * Stays set when the user changes folder; only a tap on another audio file replaces it.
     */
    private File selectedFile;
    /** Entries of currentDir; a null entry is the ".." row. */
    private final List<File> entries = new ArrayList<>();
    private final EntryAdapter adapter = new EntryAdapter();
    private OnFileSelectListener listener;

    public FileSelectView(Context context) {
        super(context);
        init();
    }

    public FileSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FileSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Shared by all three constructors, so the adapter and click handler exist however the view is
     * built or inflated.
     */
    private void init() {
        setAdapter(adapter);
        setOnItemClickListener(this);
    }

    public void setOnFileSelectListener(OnFileSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the folder the user cannot leave and shows it.
     */
    public void setRootDir(File dir) {
        // dir must not be null, because openDir calls dir.equals on it; calling this again resets
        // the view to the new root.
        rootDir = dir;
        openDir(dir);
    }

    /**
     * The audio file picked last, or null when none is picked.
     */
    public File getSelectedFile() {
        return selectedFile;
    }

    private void openDir(File dir) {
        currentDir = dir;
        entries.clear();
        // The null marker goes in first, so ".." is always position 0 below the root; at the root
        // there is no row leading higher.
        if (!dir.equals(rootDir)) {
            entries.add(null);
        }
        List<File> dirs = new ArrayList<>();
        List<File> files = new ArrayList<>();
        // listFiles returns null when dir is not a readable folder; the view then shows only the
        // ".." row, or nothing at the root, instead of failing.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isHidden()) {
                    continue;
                }
                if (child.isDirectory()) {
                    dirs.add(child);
                } else if (isAudio(child)) {
                    files.add(child);
                }
            }
        }
        // Case is ignored, so "b.mp3" sorts before "C.mp3". Names that differ only in case keep
        // the listing's order, because Collections.sort is stable.
        Comparator<File> byName = new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return a.getName().compareToIgnoreCase(b.getName());
            }
        };
        Collections.sort(dirs, byName);
        Collections.sort(files, byName);
        // Folders go before files, after the optional null at the front.
        entries.addAll(dirs);
        entries.addAll(files);
        adapter.notifyDataSetChanged();
        // Scrolls back to the top, since the old scroll position belonged to the previous folder.
        setSelection(0);
    }

    /**
     * Takes the text after the last dot and lower-cases it with Locale.US, so the check does not
     * depend on the device language. "Song.MP3" gives "mp3" and passes; "notes.txt" and "README"
     * (no dot) fail.
     */
    private static boolean isAudio(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot >= 0 && AUDIO_EXTENSIONS.contains(name.substring(dot + 1).toLowerCase(Locale.US));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        File entry = entries.get(position);
        if (entry == null) {
            // Reached only below the root, because the null row is added only there, so the user
            // can climb back as far as the root and no further.
            openDir(currentDir.getParentFile());
        } else if (entry.isDirectory()) {
            openDir(entry);
        } else {
            selectedFile = entry;
            // Redraws the rows so the highlight moves to the new file before the listener runs.
            adapter.notifyDataSetChanged();
            if (listener != null) {
                listener.onFileSelected(entry);
            }
        }
    }

    /**
     * Reads entries directly, so openDir must call notifyDataSetChanged after every change to that
     * list.
     */
    private class EntryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return entries.size();
        }

        @Override
        public Object getItem(int position) {
            return entries.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are plain TextViews built once and then reused through convertView. Only a
            // newly built row gets its padding (14dp), text size and single-line setting.
            TextView row = (TextView) convertView;
            if (row == null) {
                row = new TextView(getContext());
                int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                        getResources().getDisplayMetrics());
                row.setPadding(padding, padding, padding, padding);
                row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                row.setSingleLine(true);
            }
            File entry = entries.get(position);
            if (entry == null) {
                row.setText("..");
            } else if (entry.isDirectory()) {
                row.setText(entry.getName() + "/");
            } else {
                row.setText(entry.getName());
            }
            // Text colour and background are set on every call and for both states, because a
            // recycled row may still carry the highlight of the file it showed before.
            boolean selected = entry != null && entry.equals(selectedFile);
            row.setTextColor(selected ? Color.parseColor("#3F7CFF") : Color.parseColor("#333333"));
            row.setBackgroundColor(selected ? Color.parseColor("#EAF1FF") : Color.TRANSPARENT);
            return row;
        }
    }
}
