/*
 * Backs a ViewPager with fragments and tab titles that are added in pairs. addFragment appends to
 * two parallel lists, so index i gives both the page and its title, and the page count is the
 * number of fragments.
 */
package app.status;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TabsAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;
    private final List<String> titles;

    public TabsAdapter(FragmentManager manager) {
        super(manager);
        fragments = new ArrayList<>();
        titles = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * The order of these calls sets the tab order.
     */
    public void addFragment(Fragment frag, String title) {
        fragments.add(frag);
        titles.add(title);
    }
}
