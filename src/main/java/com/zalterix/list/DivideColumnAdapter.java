/*
 * Wraps an inner NVAdapter and lays its items out in rows of a fixed number of equal-width
 * columns, forwarding the inner adapter's change notices. Each row is a new horizontal
 * LinearLayout filled with item views from the inner adapter. The row itself is disabled, and
 * clicks are wired on each enabled item instead.
 */
package com.zalterix.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zalterix.app.NVContext;

/**
 * Shows the items of another adapter several to a row. A tap on an item reaches that adapter's
 * onItemClick.
 */
public class DivideColumnAdapter extends NVAdapter {
    private final int paddingSide;
    private final int dividerWidth;
    private final int paddingTop;
    private final int paddingBottom;
    private NVAdapter adapter;
    private int columns = 1;

    /**
     * All in pixels: left and right of a row, between two items, above and below a row.
     */
    public DivideColumnAdapter(NVContext nvContext, int paddingSide, int dividerWidth, int paddingTop, int paddingBottom) {
        super(nvContext);
        this.paddingSide = paddingSide;
        this.dividerWidth = dividerWidth;
        this.paddingTop = paddingTop;
        this.paddingBottom = paddingBottom;
    }

    public void setAdapter(NVAdapter adapter, int columns) {
        this.adapter = adapter;
        this.columns = columns;
        followChangesOf(adapter);
    }

    @Override
    public int getCount() {
        // Rows round up: 7 items in 3 columns give (7 + 2) / 3 = 3 rows. setAdapter must have been
        // called first, because the inner adapter is read here.
        return (adapter.getCount() + columns - 1) / columns;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = new LinearLayout(getContext());
        row.setPadding(paddingSide, paddingTop, paddingSide, paddingBottom);
        for (int column = 0; column < columns; column++) {
            // Row 2 with 3 columns holds indices 6, 7 and 8; past the inner count, an empty View
            // keeps the columns aligned.
            final int index = position * columns + column;
            View item = index < adapter.getCount() ? adapter.getView(index, null, row) : new View(getContext());
            int height = item.getLayoutParams() != null ? item.getLayoutParams().height : ViewGroup.LayoutParams.WRAP_CONTENT;
            // Width 0 with weight 1 splits the row evenly, and only the columns after the first
            // get the divider as a left margin.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, height, 1);
            params.leftMargin = column == 0 ? 0 : dividerWidth;
            row.addView(item, params);
            if (index < adapter.getCount() && adapter.isEnabled(index)) {
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adapter.onItemClick(adapter, index, adapter.getItem(index), v, null);
                    }
                });
            }
        }
        return row;
    }
}
