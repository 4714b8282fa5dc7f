/*
 * Keeps the home screen's pages and their titles in two parallel lists for a ViewPager. The
 * activity adds each page with its title through addFragment, and the pager then reads the count,
 * pages and titles from those lists. Later the activity calls updatePlayList, volumeChange or
 * setTimer, and each one passes the update only to the pages that implement the matching interface
 * or class. instantiateItem swaps in whichever fragment the fragment manager really shows, so
 * these updates reach live fragments.
 */
package com.lorvenex.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.lorvenex.fragments.ViewPagerNowPlayingTab;
import com.lorvenex.interfaces.UpdatePlayListListener;
import com.lorvenex.interfaces.VolumeControllerListener;
import com.lorvenex.model.RadioUpcomingModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen's pages and their tab titles; hands the activity's updates on to the pages.
 */
public class HomePageViewPagerAdapter extends FragmentPagerAdapter {

    /**
     * Index i of each list belongs to page i. addFragment is the only method that grows the lists,
     * and it grows both together, so they stay the same length.
     */
    private final List<Fragment> mFragmentList = new ArrayList<>();
    private final List<String> mFragmentTitleList = new ArrayList<>();

    public HomePageViewPagerAdapter(FragmentManager manager) {
        super(manager);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    /**
     * After a recreate the pager shows the page its fragment manager restored, not the one
     * getItem gives: keep that one, so that the updates reach the page on screen.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // Only the instance at this position changes: the list's length and order stay the same,
        // so getCount and the titles still match.
        mFragmentList.set(position, fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mFragmentTitleList.get(position);
    }

    public void addFragment(Fragment fragment, String title) {
        mFragmentList.add(fragment);
        mFragmentTitleList.add(title);
    }

    public void updatePlayList(List<RadioUpcomingModel> radioUpcomingModelList) {
        // A page that implements none of the interfaces is skipped. With no pages, nothing is
        // called.
        for (Fragment fragment : mFragmentList) {
            if (fragment instanceof UpdatePlayListListener) {
                ((UpdatePlayListListener) fragment).updatePlayList(radioUpcomingModelList);
            }
        }
    }

    public void volumeChange() {
        for (Fragment fragment : mFragmentList) {
            if (fragment instanceof VolumeControllerListener) {
                ((VolumeControllerListener) fragment).volumeChange();
            }
        }
    }

    public void setTimer() {
        for (Fragment fragment : mFragmentList) {
            // Only pages of this exact fragment class get the timer update; the test is by class
            // rather than by an interface.
            if (fragment instanceof ViewPagerNowPlayingTab) {
                ((ViewPagerNowPlayingTab) fragment).setTimer();
            }
        }
    }
}
