/*
 * Stand-in for the EdgeEffectOverride library's grid view (not served by any registry): only the
 * members this app calls.
 */
package uk.co.androidalliance.edgeeffectoverride;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import uk.co.androidalliance.edgeeffectoverride.adapter.EdgeEffectBaseAdapter;

/**
 * GridView for an {@link EdgeEffectBaseAdapter}: its column count comes from the adapter, and the
 * spacer cells the adapter adds are hidden from the caller. Clicks and the "clickable" positions
 * are data positions (spacers excluded); the scroll callbacks are passed on as the GridView gives
 * them, in adapter positions (spacers included).
 * <p>
 * With any other adapter the positions are the adapter's own.
 */
public class EdgeEffectGridView extends GridView {

    private EdgeEffectListener mEdgeEffectListener;

    private final InternalListener mInternalListener = new InternalListener();

    public EdgeEffectGridView(Context context) {
        super(context);
        init();
    }

    public EdgeEffectGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EdgeEffectGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        super.setOnItemClickListener(mInternalListener);
        super.setOnScrollListener(mInternalListener);
    }

    /* ******************************************************************* *
     * API
     * ******************************************************************* */

    /**
     * Receives the clicks on data cells (with data positions) and the scroll callbacks.
     */
    public void setEdgeEffectListener(EdgeEffectListener listener) {
        mEdgeEffectListener = listener;
    }

    /**
     * Also sets the number of columns to the adapter's {@link EdgeEffectBaseAdapter#getColumnCount()}.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        if (adapter instanceof EdgeEffectBaseAdapter) {
            setNumColumns(((EdgeEffectBaseAdapter) adapter).getColumnCount());
        }
        super.setAdapter(adapter);
    }

    /**
     * @return the data position of the first data cell on screen, or
     *         {@link AdapterView#INVALID_POSITION} when none is.
     */
    public int getFirstClickableVisiblePosition() {
        if (getChildCount() == 0) {
            return INVALID_POSITION;
        }
        int last = getLastVisiblePosition();
        for (int position = getFirstVisiblePosition(); position <= last; position++) {
            int dataPosition = toDataPosition(position);
            if (dataPosition != INVALID_POSITION) {
                return dataPosition;
            }
        }
        return INVALID_POSITION;
    }

    /**
     * @return the data position of the last data cell on screen, or
     *         {@link AdapterView#INVALID_POSITION} when none is.
     */
    public int getLastClickableVisiblePosition() {
        if (getChildCount() == 0) {
            return INVALID_POSITION;
        }
        int first = getFirstVisiblePosition();
        for (int position = getLastVisiblePosition(); position >= first; position--) {
            int dataPosition = toDataPosition(position);
            if (dataPosition != INVALID_POSITION) {
                return dataPosition;
            }
        }
        return INVALID_POSITION;
    }

    /**
     * @param view
     *            A cell of this grid or any view inside one.
     * @return the data position of the cell, or {@link AdapterView#INVALID_POSITION} for a spacer
     *         or a view that is not (or no longer) in the grid.
     */
    public int getClickablePositionForView(View view) {
        int position = getPositionForView(view);
        if (position == INVALID_POSITION) {
            return INVALID_POSITION;
        }
        return toDataPosition(position);
    }

    /* ******************************************************************* *
     * CORE
     * ******************************************************************* */

    /**
     * @return the data position of an adapter position, INVALID_POSITION for a spacer.
     */
    private int toDataPosition(int adapterPosition) {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof EdgeEffectBaseAdapter) {
            return ((EdgeEffectBaseAdapter) adapter).getDataPosition(adapterPosition);
        }
        if (adapter == null || adapterPosition < 0 || adapterPosition >= adapter.getCount()) {
            return INVALID_POSITION;
        }
        return adapterPosition;
    }

    private class InternalListener implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            int dataPosition = toDataPosition(position);
            // Spacers are disabled, so this only guards against a click that lands on one anyway.
            if (dataPosition != INVALID_POSITION && mEdgeEffectListener != null) {
                mEdgeEffectListener.onItemClick(parent, view, dataPosition, id);
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (mEdgeEffectListener != null) {
                mEdgeEffectListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (mEdgeEffectListener != null) {
                mEdgeEffectListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }
    }

    /**
     * Clicks (data positions) and scroll callbacks of the grid.
     */
    public interface EdgeEffectListener extends AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
    }
}
