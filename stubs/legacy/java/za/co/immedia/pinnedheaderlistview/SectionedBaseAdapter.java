/*
 * Maps flat list positions to sections by walking the sections from the first on every call, each
 * taking one header row plus its item count; with counts 2 and 3, position 3 is section 1's header
 * and position 5 is its item 1.
 */
package za.co.immedia.pinnedheaderlistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Stand-in for PinnedHeaderListView's SectionedBaseAdapter (za.co.immedia, not served): a
 * ListAdapter over sections; each section is its header row followed by its item rows.
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {

    public abstract Object getItem(int section, int position);

    public abstract long getItemId(int section, int position);

    public abstract int getSectionCount();

    public abstract int getCountForSection(int section);

    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    public int getItemViewType(int section, int position) {
        return 0;
    }

    public int getItemViewTypeCount() {
        return 1;
    }

    @Override
    public final int getCount() {
        int count = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            count += 1 + getCountForSection(section);
        }
        return count;
    }

    /** The section of the row at a list position. */
    public final int getSectionForPosition(int position) {
        int start = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            start += 1 + getCountForSection(section);
            if (position < start) {
                return section;
            }
        }
        return getSectionCount() - 1;
    }

    /** The item's position in its section, or -1 for the section's header row. */
    final int getPositionInSection(int position) {
        int start = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            int end = start + 1 + getCountForSection(section);
            if (position < end) {
                return position - start - 1;
            }
            start = end;
        }
        return -1;
    }

    final boolean isSectionHeader(int position) {
        return getPositionInSection(position) < 0;
    }

    @Override
    public final Object getItem(int position) {
        return isSectionHeader(position) ? null : getItem(getSectionForPosition(position), getPositionInSection(position));
    }

    @Override
    public final long getItemId(int position) {
        return isSectionHeader(position) ? -1 : getItemId(getSectionForPosition(position), getPositionInSection(position));
    }

    /** Item types come first; the header rows take the last type. */
    @Override
    public final int getItemViewType(int position) {
        return isSectionHeader(position) ? getItemViewTypeCount()
                : getItemViewType(getSectionForPosition(position), getPositionInSection(position));
    }

    @Override
    public final int getViewTypeCount() {
        return getItemViewTypeCount() + 1;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        int section = getSectionForPosition(position);
        return isSectionHeader(position) ? getSectionHeaderView(section, convertView, parent)
                : getItemView(section, getPositionInSection(position), convertView, parent);
    }
}
