/*
 * List adapter for playlist items that labels each row and gives the row at the selected index a
 * different text colour. For each row, getView treats the view from the superclass as a TextView.
 * It uses the item's display name or, when that is missing, the path of an available item (only
 * the file name when localized is set) or "N/A" for an unavailable item. It then applies one of
 * the two colours set through setColors.
 */
package org.belvavan.soundfontmidiplayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import app.util.FileUtils;
import greh.log.Log;

import java.util.List;

// changes the text color
public class TextColorArrayAdapter extends ArrayAdapter {

    protected Context context;
    /**
     * This starts at row 0, so the first row gets the selected colour until setSelectedIndex is
     * called.
     */
    protected int selectedIndex = 0;
    /**
     * Both colours stay 0 until setColors is called.
     */
    protected int normalColor;
    protected int selectedColor;
    protected boolean localized = false;

    public TextColorArrayAdapter(Context context, int resource, List objects) {
        super(context, resource, objects);
        this.context = context;
        LayoutInflater.from(context);
    }

    public void setColors(int normal, int selected) {
        normalColor = normal;
        selectedColor = selected;
    }

    public void setSelectedIndex(int i) {
        selectedIndex = i;
        // notifyDataSetChanged rebinds the rows, so the highlight moves to the new index.
        notifyDataSetChanged();
    }

    public void setLocalized(boolean isLocalized) {
        localized = isLocalized;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        try {
            // Items must be PlaylistItem and rows must be TextView. Otherwise the exception is
            // logged and the row is returned without a new label or colour.
            PlaylistItem item = (PlaylistItem) getItem(position);
            if (item == null) {
                return v;
            }
            String label = item.getDisplayName(context);
            TextView tv = (TextView) v;
            if (label == null) {
                if (item.isAvailable()) {
                    label = item.getPath();
                    if (localized) {
                        String fileName = FileUtils.getFileName(label);
                        // If FileUtils.getFileName returns null, the full path stays as the label.
                        if (fileName != null) {
                            label = fileName;
                        }
                    }
                } else {
                    label = "N/A";
                }
            }
            tv.setText(label);
            // The colour is set on every bind because recycled convertViews would otherwise keep a
            // previous row's colour.
            if (selectedIndex == position) {
                tv.setTextColor(selectedColor);
            } else {
                tv.setTextColor(normalColor);
            }

        } catch (Exception e) {
            Log.logException(e);
        }
        return v;
    }
}
