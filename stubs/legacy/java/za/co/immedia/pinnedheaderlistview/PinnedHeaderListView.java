/*
 * Draws the section header of the first visible row over the list after the list's own drawing, at
 * the list's inner width, shifted up as far as the next row overlaps it when that row is a header;
 * the same header view is reused across draws.
 */
package za.co.immedia.pinnedheaderlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Stand-in for PinnedHeaderListView (za.co.immedia, not served): a ListView that, over a
 * {@link SectionedBaseAdapter}, keeps the header of the top section drawn at its top until the
 * next section's header pushes it away.
 */
public class PinnedHeaderListView extends ListView {

    private boolean pinHeaders = true;
    private boolean useDefaultListView;
    private View pinnedHeader;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPinHeaders(boolean pinHeaders) {
        this.pinHeaders = pinHeaders;
        invalidate();
    }

    /** With true, the list behaves as a plain ListView: no header is pinned. */
    public void setUseDefaultListView(boolean useDefaultListView) {
        this.useDefaultListView = useDefaultListView;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        int position = getFirstVisiblePosition() - getHeaderViewsCount();
        if (!pinHeaders || useDefaultListView || !(adapter instanceof SectionedBaseAdapter) || position < 0
                || position >= adapter.getCount() || getChildCount() == 0) {
            return;
        }
        SectionedBaseAdapter sections = (SectionedBaseAdapter) adapter;
        pinnedHeader = sections.getSectionHeaderView(sections.getSectionForPosition(position), pinnedHeader, this);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = pinnedHeader.getLayoutParams() != null ? pinnedHeader.getLayoutParams().height : 0;
        pinnedHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), height > 0
                ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        pinnedHeader.layout(0, 0, width, pinnedHeader.getMeasuredHeight());

        int offset = 0;
        View next = getChildAt(1);
        if (next != null && position + 1 < sections.getCount() && sections.isSectionHeader(position + 1)) {
            offset = Math.min(0, next.getTop() - getPaddingTop() - pinnedHeader.getMeasuredHeight());
        }
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
        pinnedHeader.draw(canvas);
        canvas.restore();
    }
}
