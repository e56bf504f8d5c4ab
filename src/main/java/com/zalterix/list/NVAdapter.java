/*
 * Base adapter that knows its NVContext and by default gives rows that stand for their positions.
 * It routes both row clicks and clicks on views inside rows to one onItemClick hook. Wrapping
 * adapters use followChangesOf to pass an inner adapter's change notices on to their own
 * observers.
 */
package com.zalterix.list;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.zalterix.app.NVContext;

public abstract class NVAdapter extends BaseAdapter {
    protected final NVContext nvContext;

    /**
     * For views inside a row: a click reaches onItemClick with the row and the clicked view.
     */
    protected final View.OnClickListener subviewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Climbs from the clicked view to the ancestor whose parent is the list, which is the
            // row; a view that is not inside an AbsListView is ignored.
            View row = v;
            while (row.getParent() instanceof View && !(row.getParent() instanceof AbsListView)) {
                row = (View) row.getParent();
            }
            if (row.getParent() instanceof AbsListView) {
                AbsListView list = (AbsListView) row.getParent();
                int position = list.getPositionForView(row);
                // The item comes from the list, so under a wrapping adapter it is the wrapper's
                // item for that position.
                onItemClick(NVAdapter.this, position, list.getItemAtPosition(position), row, v);
            }
        }
    };

    public NVAdapter(NVContext nvContext) {
        this.nvContext = nvContext;
    }

    public Context getContext() {
        return nvContext.getContext();
    }

    /**
     * Rows that stand for no data: each item is its position.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Tells this adapter's observers whenever the given adapter changes.
     */
    protected void followChangesOf(ListAdapter adapter) {
        // Only onChanged is forwarded; an invalidation of the inner adapter is not passed on.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * The convert view when there is one, else the layout inflated.
     */
    protected View createView(int layout, ViewGroup parent, View convertView) {
        // A convert view is reused as it is, so the caller must rebind it.
        return convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layout, parent, false);
    }

    /**
     * @param subview the clicked view inside the row, or null for the row itself
     * @return true when the click was handled
     */
    public boolean onItemClick(ListAdapter adapter, int position, Object obj, View view, View subview) {
        return false;
    }
}
