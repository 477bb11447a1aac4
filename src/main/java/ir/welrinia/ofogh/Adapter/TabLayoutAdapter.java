/*
 * Serves a tabbed pager from two parallel lists. AddFargment appends a fragment and its title
 * together, so index i in each list describes the same page, and getItem and getPageTitle read by
 * that index. The page count comes from the title list, which stays the same size as the fragment
 * list because only AddFargment adds to either.
 */
package ir.welrinia.ofogh.Adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TabLayoutAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragmentList = new ArrayList<>();
    private List<String> titileList = new ArrayList<>();

    public TabLayoutAdapter(@NonNull FragmentManager fm) {
        super(fm);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titileList.get(position);
    }

    @Override
    public int getCount() {

        return titileList.size();
    }

    /**
     * Add all pages before the adapter is attached to a pager; if the count changes later,
     * notifyDataSetChanged must be called.
     */
    public void AddFargment(Fragment fragment, String title) {
        fragmentList.add(fragment);
        titileList.add(title);
    }
}
