/*
 * Chains several list adapters into one list. It maps each outer position to an adapter and a
 * local position by walking the adapters in order and subtracting their counts. View types are
 * offset the same way, so every adapter keeps its own type range, and changes in every added
 * adapter are forwarded.
 */
package com.zalterix.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.zalterix.app.NVContext;

import java.util.ArrayList;

/**
 * The rows of several adapters one after another, in the order they were added. Add them all
 * before the list gets this adapter.
 */
public class MergeAdapter extends NVAdapter {
    private final ArrayList<ListAdapter> adapters = new ArrayList<>();

    public MergeAdapter(NVContext nvContext) {
        super(nvContext);
    }

    public void addAdapter(ListAdapter adapter) {
        adapters.add(adapter);
        followChangesOf(adapter);
    }

    @Override
    public int getCount() {
        int count = 0;
        for (ListAdapter adapter : adapters) {
            count += adapter.getCount();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        for (ListAdapter adapter : adapters) {
            if (position < adapter.getCount()) {
                return adapter.getItem(position);
            }
            position -= adapter.getCount();
        }
        return null;
    }

    @Override
    public int getViewTypeCount() {
        // The sum fixes the type range; a ListView reads it when the adapter is set, which is why
        // all adapters must be added beforehand.
        int count = 0;
        for (ListAdapter adapter : adapters) {
            count += adapter.getViewTypeCount();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: A has 3 rows and 2 types, and B has 1 type. Position 4 skips A's 3 rows and 2
        // types, giving B's local position 1 and type 2 plus B's own type.
        int typeOffset = 0;
        for (ListAdapter adapter : adapters) {
            if (position < adapter.getCount()) {
                return typeOffset + adapter.getItemViewType(position);
            }
            position -= adapter.getCount();
            typeOffset += adapter.getViewTypeCount();
        }
        return IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // false makes the list ask isEnabled for each row, since the parts differ.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        for (ListAdapter adapter : adapters) {
            if (position < adapter.getCount()) {
                return adapter.isEnabled(position);
            }
            position -= adapter.getCount();
        }
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        for (ListAdapter adapter : adapters) {
            if (position < adapter.getCount()) {
                // The list recycles views only within a type, so any convert view here came from
                // this same adapter.
                return adapter.getView(position, convertView, parent);
            }
            position -= adapter.getCount();
        }
        return null;
    }
}
