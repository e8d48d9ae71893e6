/*
 * Launches the main activity with no intent and checks its start-up layout: the drawer's entry
 * count, the four pager pages and their titles in order, one button on each page, and that the
 * synth becomes available within twenty seconds.
 */
package org.belvavan.soundfontmidiplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;

public class MainScreenTest extends AppTestBase {
    @Test
    public void startShowsDrawerAndFourPagesWithTheirButtons() throws Exception {
        launch(null);
        ListView drawer = activity.findViewById(R.id.main_drawer_list);
        assertEquals(13, drawer.getAdapter().getCount());
        ViewPager pager = activity.findViewById(R.id.main_viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        String[] titles = {"Player", "Piano", "Setting", "Extra"};
        for (int i = 0; i < 4; i++) assertEquals(titles[i], pager.getAdapter().getPageTitle(i));
        int[] buttons = {R.id.btn_playmidi, R.id.btn_select_instrument, R.id.btn_select_gain, R.id.btn_store};
        for (int i = 0; i < 4; i++) {
            // Pages are looked up by title in the view holder's map, and a missing button fails
            // with that title as the message.
            assertNotNull(titles[i], activity.viewHolder.pageViews.get(titles[i]).findViewById(buttons[i]));
        }
        assertTrue(waitFor(20000, () -> SoundFontPlayer.instance.hasSynth()));
    }
}
