package com.renmefen.delivery.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter for the delivery tabs. Pages are added in tab order with addFrag. The fragment the
 * pager actually shows for a position can be one the fragment manager kept from before (for
 * example after the activity was recreated) rather than the one added here, so it is recorded when
 * the page is instantiated and handed back by getRegisteredFragment.
 */
public class ViewPageAdapter extends FragmentPagerAdapter {

    /**
     * Both lists are filled only by addFrag, so they stay the same length and a position indexes
     * both.
     */
    private final List<Fragment> fragmentList = new ArrayList<>();
    private final List<String> fragmentTitleList = new ArrayList<>();
    private final SparseArray<Fragment> registeredFragments = new SparseArray<>();

    public ViewPageAdapter(FragmentManager manager) {
        super(manager);
    }

    /**
     * Adds a page at the next position, with the title shown on its tab.
     */
    public void addFrag(Fragment fragment, String title) {
        fragmentList.add(fragment);
        fragmentTitleList.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        // The pager calls this only when its fragment manager has no fragment for the position;
        // otherwise it uses the kept one.
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragmentTitleList.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // Record the fragment the pager really uses, which may be a kept one rather than the one
        // in fragmentList.
        registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removed so getRegisteredFragment returns null for a page whose fragment is being taken
        // down.
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * Returns the fragment the pager made for the position, or null if that page has not been
     * shown yet.
     */
    public Fragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }
}
