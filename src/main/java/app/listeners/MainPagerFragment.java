package app.listeners;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import org.belvavan.soundfontmidiplayer.R;

import quatero.ui.slidingtabs.SlidingTabLayout;

/**
 * Holds the main pager and its tabs. ViewPagerSetupRunnable wires them once the view is attached.
 */
public class MainPagerFragment extends Fragment {
    public PanelPagerController viewHolder;
    public ViewPager viewPager;
    public SlidingTabLayout slidingTabs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.pager, container, false);
        // Posted, so the activity has set its view holder by the time the pager is wired.
        root.post(new ViewPagerSetupRunnable(this, root));
        return root;
    }

    public FragmentActivity getLifecycleActivity() {
        return getActivity();
    }
}
