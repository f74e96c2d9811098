/*
 * Holds the overflow row layout's root and its progress bar, menu icon and title views, found once
 * by id, so callers use fields instead of repeated lookups.
 */
package com.evtetec.prinotia.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.evtetec.velmedex.R;

/** The binding of layout overflow_component, as the view-binding generator writes it. */
public final class OverflowComponentBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final ProgressBar downloadProgressBar;
    public final ImageView menuIcon;
    public final TextView title;

    private OverflowComponentBinding(LinearLayout rootView, ProgressBar downloadProgressBar, ImageView menuIcon, TextView title) {
        this.rootView = rootView;
        this.downloadProgressBar = downloadProgressBar;
        this.menuIcon = menuIcon;
        this.title = title;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Casts rootView to LinearLayout, which throws for any other view; each child is looked up
     * below it by id, and a missing id leaves that field null instead of failing.
     */
    public static OverflowComponentBinding bind(View rootView) {
        return new OverflowComponentBinding((LinearLayout) rootView,
                ViewBindings.findChildViewById(rootView, R.id.downloadProgressBar),
                ViewBindings.findChildViewById(rootView, R.id.menuIcon),
                ViewBindings.findChildViewById(rootView, R.id.title));
    }
}
