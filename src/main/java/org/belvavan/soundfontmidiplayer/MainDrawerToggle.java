package org.belvavan.soundfontmidiplayer;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

/**
 * Rebuilds the options menu whenever the drawer settles open or closed, so menu items can follow
 * the drawer state.
 */
class MainDrawerToggle extends ActionBarDrawerToggle {
    final MainActivity mainActivity;

    MainDrawerToggle(final MainActivity mainActivity, final Activity owner, final DrawerLayout drawerLayout, final int open, final int close) {
        super(owner, drawerLayout, open, close);
        // The toggle is bound to the owner argument, while menu invalidation goes to the main
        // activity.
        this.mainActivity = mainActivity;
    }

    @Override
    public void onDrawerClosed(final View view) {
        super.onDrawerClosed(view);
        mainActivity.invalidateOptionsMenu();
    }

    /**
     * Called when a drawer has settled in a completely open state.
     * The drawer is interactive at this point.
     *
     * @param drawerView The drawer view that was opened.
     */
    @Override
    public void onDrawerOpened(final View drawerView) {
        super.onDrawerOpened(drawerView);
        mainActivity.invalidateOptionsMenu();
    }

}
