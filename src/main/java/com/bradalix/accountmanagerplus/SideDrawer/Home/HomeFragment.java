/*
 * Inflates the home layout and links its ViewPager to a TabLayout, so each page supplied by
 * HomeTabsAdapter gets its own tab, and the tab strip scrolls sideways when the tabs don't fit.
 */
package com.bradalix.accountmanagerplus.SideDrawer.Home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.bradalix.accountmanagerplus.R;


public class HomeFragment extends Fragment {

    public ViewPager viewPager;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_home,container,false);

        // The child fragment manager is used because the pages are fragments nested in this one,
        // so they are created and destroyed along with this fragment's view rather than the
        // activity.
        HomeTabsAdapter homeTabsAdapter = new HomeTabsAdapter(getActivity(),getChildFragmentManager());

        viewPager = v.findViewById(R.id.view_pager);
        viewPager.setAdapter(homeTabsAdapter);

        TabLayout accountTabs = v.findViewById(R.id.tabs);

        accountTabs.setupWithViewPager(viewPager);
        accountTabs.setTabMode(TabLayout.MODE_SCROLLABLE);

        return v;
    }
}
