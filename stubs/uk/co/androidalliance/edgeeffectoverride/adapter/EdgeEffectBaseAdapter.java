/*
 * Stand-in for the EdgeEffectOverride library's grid adapter (not served by any registry): only
 * the members this app calls, plus the position mapping its EdgeEffectGridView stand-in needs.
 */
package uk.co.androidalliance.edgeeffectoverride.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

/**
 * Grid adapter that puts a row of empty spacer cells (one per column, spacerHeight pixels high)
 * before and after the data, so the first and last rows can scroll clear of the grid's edges.
 * <p>
 * Adapter positions count the spacers: with c columns, adapter position c is data position 0 and
 * {@link #getCount()} is {@code getItemCount() + 2 * c}. Subclasses only deal with data positions.
 * Spacer cells are disabled (not clickable) and have their own view type, the last one.
 */
public abstract class EdgeEffectBaseAdapter extends BaseAdapter {

    protected Context mContext;

    private final int mSpacerHeight;

    /**
     * @param context
     *            Kept as given in {@link #mContext}.
     * @param spacerHeightPx
     *            Height of the spacer rows, in pixels.
     */
    public EdgeEffectBaseAdapter(Context context, int spacerHeightPx) {
        mContext = context;
        mSpacerHeight = spacerHeightPx;
    }

    /* ******************************************************************* *
     * TO IMPLEMENT
     * ******************************************************************* */

    /**
     * @return the number of data items, spacers not included.
     */
    protected abstract int getItemCount();

    /**
     * The view of a data item, as {@link #getView(int, View, ViewGroup)} would give it.
     */
    protected abstract View getItemView(int dataPosition, View convertView, ViewGroup parent);

    /**
     * @return the number of columns of the grid, also the number of spacer cells in each spacer
     *         row.
     */
    public abstract int getColumnCount();

    /**
     * @return the number of view types of the data items.
     */
    protected int getSubViewTypeCount() {
        return 1;
    }

    /**
     * @return the view type of a data item, from 0 to {@link #getSubViewTypeCount()} - 1.
     */
    protected int getSubItemViewType(int dataPosition) {
        return 0;
    }

    /* ******************************************************************* *
     * POSITIONS
     * ******************************************************************* */

    private int getSpacerCount() {
        return Math.max(getColumnCount(), 0);
    }

    /**
     * @return the data position of an adapter position, or {@link AdapterView#INVALID_POSITION}
     *         for a spacer or a position outside the adapter.
     */
    public int getDataPosition(int adapterPosition) {
        int dataPosition = adapterPosition - getSpacerCount();
        if (dataPosition < 0 || dataPosition >= getItemCount()) {
            return AdapterView.INVALID_POSITION;
        }
        return dataPosition;
    }

    /**
     * @return true for the spacer cells before and after the data.
     */
    public boolean isSpacer(int adapterPosition) {
        return getDataPosition(adapterPosition) == AdapterView.INVALID_POSITION;
    }

    /* ******************************************************************* *
     * ADAPTER
     * ******************************************************************* */

    @Override
    public int getCount() {
        return getItemCount() + 2 * getSpacerCount();
    }

    /**
     * @return the data position (as an Integer) of a data cell, null for a spacer.
     */
    @Override
    public Object getItem(int position) {
        int dataPosition = getDataPosition(position);
        return dataPosition == AdapterView.INVALID_POSITION ? null : Integer.valueOf(dataPosition);
    }

    /**
     * @return the data position of a data cell, {@link AdapterView#INVALID_ROW_ID} for a spacer.
     */
    @Override
    public long getItemId(int position) {
        int dataPosition = getDataPosition(position);
        return dataPosition == AdapterView.INVALID_POSITION ? AdapterView.INVALID_ROW_ID : dataPosition;
    }

    @Override
    public int getViewTypeCount() {
        // One more type for the spacers.
        return getSubViewTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        int dataPosition = getDataPosition(position);
        return dataPosition == AdapterView.INVALID_POSITION ? getSubViewTypeCount() : getSubItemViewType(dataPosition);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return !isSpacer(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int dataPosition = getDataPosition(position);
        if (dataPosition != AdapterView.INVALID_POSITION) {
            return getItemView(dataPosition, convertView, parent);
        }

        // Spacers have their own view type, so a recycled view here is always a spacer.
        View spacer = convertView;
        if (spacer == null) {
            spacer = new View(mContext);
            spacer.setClickable(false);
            spacer.setFocusable(false);
        }
        spacer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mSpacerHeight));
        return spacer;
    }
}
