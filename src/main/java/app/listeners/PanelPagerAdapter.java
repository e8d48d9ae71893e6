/*
 * Pager adapter whose pages are built by owner.viewHolder.createPage. The page view itself is the
 * key object returned from instantiateItem, so isViewFromObject is a plain identity check and
 * destroyItem can cast the key back to a View and remove it.
 */
package app.listeners;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Serves pages built by owner.viewHolder. The count and titles follow its pageTitles array.
 */
public class PanelPagerAdapter extends PagerAdapter {
    public MainPagerFragment owner;

    public PanelPagerAdapter(MainPagerFragment owner) {
        this.owner = owner;
   }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View postView = (View) object;
        container.removeView(postView);
    }

    @Override
    public int getCount() {
        return owner.viewHolder.pageTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return owner.viewHolder.pageTitles[position];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {


        // The created view must be added to the container here, because inflation in the page
        // builder does not attach it.
        View postView = owner.viewHolder.createPage(container, position);
        container.addView(postView);
        return postView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return object == view;
    }
}
