/*
 * Holds typed references to the home layout's root frame and its bottom navigation, view pager and
 * settings button. inflate builds the layout unattached, adds it to parent only when asked, then
 * hands the root to bind. bind looks up each child by id and wraps them all.
 */
package com.evtetec.activity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;
import com.evtetec.velmedex.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/** The binding of layout activity_home, as the view-binding generator writes it. */
public final class ActivityHomeBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final BottomNavigationView homeBottomNavigation;
    public final ViewPager homeViewPager;
    public final FloatingActionButton settingsFAB;

    private ActivityHomeBinding(FrameLayout rootView, BottomNavigationView homeBottomNavigation,
            ViewPager homeViewPager, FloatingActionButton settingsFAB) {
        this.rootView = rootView;
        this.homeBottomNavigation = homeBottomNavigation;
        this.homeViewPager = homeViewPager;
        this.settingsFAB = settingsFAB;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static ActivityHomeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attachment off leaves the attaching to the next line, so the root is
        // added to parent at most once.
        View root = inflater.inflate(R.layout.activity_home, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static ActivityHomeBinding bind(View rootView) {
        // The root must be a FrameLayout or the cast fails; each field takes whatever
        // findChildViewById returns, with no null check here.
        return new ActivityHomeBinding((FrameLayout) rootView,
                ViewBindings.findChildViewById(rootView, R.id.homeBottomNavigation),
                ViewBindings.findChildViewById(rootView, R.id.homeViewPager),
                ViewBindings.findChildViewById(rootView, R.id.settingsFAB));
    }
}
