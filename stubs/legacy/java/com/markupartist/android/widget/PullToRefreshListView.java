/*
 * Unlike the markupartist widget, which keeps a tap-to-refresh header and hides it by scrolling
 * past it, this header collapses to zero height at rest, ignores taps and shows only fixed English
 * text, with no arrow or progress bar.
 */
package com.markupartist.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

/**
 * Stand-in for PullToRefreshListView (com.markupartist, not served), built on the pinned-header
 * list as this app casts one view to both: pulling the list down from its top past a threshold
 * and releasing calls the OnRefreshListener; onRefreshComplete() hides the refresh header again.
 * At rest the refresh header takes no room.
 */
public class PullToRefreshListView extends PinnedHeaderListView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private final LinearLayout header;
    private final TextView label;
    private final TextView lastUpdated;
    private final int threshold;
    private final int touchSlop;
    private OnRefreshListener onRefreshListener;
    private boolean refreshing;
    private float downY = -1;
    private int pull;

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new LinearLayout(context);
        header.setOrientation(LinearLayout.VERTICAL);
        header.setGravity(Gravity.CENTER);
        label = new TextView(context);
        lastUpdated = new TextView(context);
        header.addView(label);
        header.addView(lastUpdated);
        header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(header, null, false);
        setPull(0);
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    /** Ends the refresh the listener started: the refresh header hides. */
    public void onRefreshComplete() {
        refreshing = false;
        setPull(0);
    }

    public void setLastUpdated(CharSequence text) {
        lastUpdated.setText(text);
        setPull(pull);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = atTop() && !refreshing ? event.getY() : -1;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && downY >= 0
                && event.getY() - downY > touchSlop) {
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE && downY >= 0 && atTop() && (event.getY() > downY || pull > 0)) {
            setPull(Math.max(0, (int) ((event.getY() - downY) / 2)));
            return true;
        }
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && pull > 0 && !refreshing) {
            downY = -1;
            if (action == MotionEvent.ACTION_UP && pull >= threshold) {
                refreshing = true;
                setPull(threshold);
                if (onRefreshListener != null) {
                    onRefreshListener.onRefresh();
                }
            } else {
                setPull(0);
            }
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        return super.onTouchEvent(event);
    }

    private boolean atTop() {
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    private void setPull(int height) {
        pull = height;
        label.setText(refreshing ? "Loading..." : height >= threshold ? "Release to refresh" : "Pull to refresh");
        // A ListView measures a header of height 0 by its content: at rest the header has none.
        label.setVisibility(height > 0 ? View.VISIBLE : View.GONE);
        lastUpdated.setVisibility(height > 0 && lastUpdated.length() > 0 ? View.VISIBLE : View.GONE);
        header.getLayoutParams().height = height;
        header.requestLayout();
    }
}
