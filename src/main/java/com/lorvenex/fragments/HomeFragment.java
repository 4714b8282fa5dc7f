/*
 * Shows a tabbed home screen whose one page, a now-playing tab, is built from schedule and
 * upcoming lists given to newInstance. Those lists are kept in static fields, so they must be set
 * before the view is created, and every instance shares them. onCreateView sets up the pager, its
 * adapter and the tab strip, changes the tab label font, and links a button that opens the timer
 * screen. Play-list, volume and timer calls go on to the adapter, which exists only once the view
 * is built.
 */
package com.lorvenex.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvenex.R;
import com.lorvenex.activities.TimerActivity;
import com.lorvenex.adapters.HomePageViewPagerAdapter;
import com.lorvenex.interfaces.UpdatePlayListListener;
import com.lorvenex.interfaces.VolumeControllerListener;
import com.lorvenex.model.RadioScheduleModel;
import com.lorvenex.model.RadioUpcomingModel;

import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class HomeFragment extends Fragment implements UpdatePlayListListener, VolumeControllerListener {
    /**
     * These are static, so a value set through any instance is seen by all instances.
     */
    private static List<RadioScheduleModel> mRadioScheduleModelList;
    private static List<RadioUpcomingModel> mRadioUpcomingModelList;
    private HomePageViewPagerAdapter adapter;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    public HomeFragment() {
        // Required empty public constructor
    }

    /**
     * The arguments bundle stays empty, and the lists go into the static fields instead, so a
     * restored fragment sees whatever was stored there last.
     */
    public static HomeFragment newInstance(List<RadioScheduleModel> scheduleModelList, List<RadioUpcomingModel> upcomingModelList) {
        HomeFragment myFragment = new HomeFragment();
        Bundle args = new Bundle();
        myFragment.setRadioScheduleModelList(scheduleModelList);
        myFragment.setRadioUpcomingModelList(upcomingModelList);
        myFragment.setArguments(args);
        return myFragment;
    }

    public void setRadioScheduleModelList(List<RadioScheduleModel> radioScheduleModelList) {
        HomeFragment.mRadioScheduleModelList = radioScheduleModelList;
    }

    public void setRadioUpcomingModelList(List<RadioUpcomingModel> radioUpcomingModelList) {
        HomeFragment.mRadioUpcomingModelList = radioUpcomingModelList;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        mTabLayout = view.findViewById(R.id.homeActivityTab);
        mViewPager = view.findViewById(R.id.homeActivityViewPager);
        initUI();
        // This runs after initUI because the tab views it changes exist only once
        // setupWithViewPager has created them.
        changeTabsFont();
        view.findViewById(R.id.timerButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer screen's result comes back to HomeActivity as request code 1.
                getActivity().startActivityForResult(new Intent(getActivity(), TimerActivity.class), 1);
            }
        });
        return view;
    }

    private void changeTabsFont() {
        // The tab strip is the TabLayout's first child, and each of its children is one tab view
        // whose TextView children hold the labels.
        ViewGroup vg = (ViewGroup) mTabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf"), Typeface.BOLD);
                }
            }
        }
    }

    private void initUI() {
        // Pages up to three positions away from the current one are kept alive instead of being
        // destroyed.
        mViewPager.setOffscreenPageLimit(3);
        setupViewPager(mViewPager);
        // Creates one tab per adapter page and keeps the selected tab and the selected page in
        // step.
        mTabLayout.setupWithViewPager(mViewPager);
        mViewPager.setCurrentItem(0);
    }

    private void setupViewPager(ViewPager viewPager) {
        adapter = new HomePageViewPagerAdapter(getChildFragmentManager());
        // The static lists are read here, when the view is created, so they must be set before
        // then.
        adapter.addFragment(ViewPagerNowPlayingTab.newInstance(mRadioScheduleModelList, mRadioUpcomingModelList), getString(R.string.tab_now_playing));
        viewPager.setAdapter(adapter);
    }

    @Override
    public void updatePlayList(List<RadioUpcomingModel> radioUpcomingModelList) {
        // adapter is assigned only in setupViewPager, so this method and the next two need
        // onCreateView to have run first.
        adapter.updatePlayList(radioUpcomingModelList);
    }

    @Override
    public void volumeChange() {
        adapter.volumeChange();
    }

    public void setTimer() {
        adapter.setTimer();
    }

    /**
     * For an out-of-range position, getTabAt returns null, and the exception is caught and logged,
     * so nothing is selected.
     */
    public void setSelection(int position) {
        try {
            mTabLayout.getTabAt(position).select();
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }
    }

}
