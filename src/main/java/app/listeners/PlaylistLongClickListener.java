/*
 * Offers a four-item action menu on a long press of a playlist item, unless an export is running.
 * The chosen entry and the pressed position go to ExportOptionsListener.
 */
package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import quatero.AppHelper;
import org.belvavan.soundfontmidiplayer.MainActivity;

class PlaylistLongClickListener implements AdapterView.OnItemLongClickListener {
    final PanelPagerController panel;
    final MainActivity activity;

    PlaylistLongClickListener(PanelPagerController panelPagerController, MainActivity activity) {
        this.panel = panelPagerController;
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView adapterView, View view, int position, long id) {
        if (panel.blockIfExporting()) {
            // Returning true marks the long press as handled, both when blocked and after showing
            // the menu.
            return true;
        }

        String[] choices = {
                "Remove selected",
                "Clear playlist",
                "Export touched item as ogg file",
                "Export whole playlist as ogg file(s)"};

        // The dialog reports the choice as an index into this array, so ExportOptionsListener
        // depends on this order.
        AppHelper.showChoices(activity, choices, "", new ExportOptionsListener(this, position));

        return true;
    }
}
