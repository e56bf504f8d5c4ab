/*
 * Fragment whose view holds a ListView. The view is built first, then onListViewCreated styles it,
 * then createAdapter supplies the adapter. Item clicks go back to that adapter's onItemClick when
 * it is an NVAdapter.
 */
package com.zalterix.list;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zalterix.app.NVFragment;

/**
 * A screen around a ListView: the view with id android.R.id.list, or a plain ListView. A row
 * click reaches the adapter's onItemClick.
 */
public class NVListFragment extends NVFragment {
    /**
     * Set in onViewCreated and null until then.
     */
    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An override of onCreateView must still contain a view with id android.R.id.list, because
        // onViewCreated looks it up.
        ListView listView = new ListView(getContext());
        listView.setId(android.R.id.list);
        return listView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = view.findViewById(android.R.id.list);
        // Styling runs before setAdapter, so overrides see the list without data.
        onListViewCreated(listView, savedInstanceState);
        // The default returns null and leaves the list empty; subclasses supply their adapter
        // here.
        final ListAdapter adapter = createAdapter(savedInstanceState);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks on other kinds of adapter are ignored; the item passed is the adapter's
                // own item for that position.
                if (adapter instanceof NVAdapter) {
                    ((NVAdapter) adapter).onItemClick(adapter, position, adapter.getItem(position), view, null);
                }
            }
        });
    }

    protected void onListViewCreated(ListView listView, Bundle savedInstanceState) {
        Drawable divider = getListDividerDrawable();
        if (divider != null) {
            listView.setDivider(divider);
        }
        Drawable selector = getListSelector();
        if (selector != null) {
            listView.setSelector(selector);
        }
    }

    protected ListAdapter createAdapter(Bundle savedInstanceState) {
        return null;
    }

    public ListView getListView() {
        return listView;
    }

    /**
     * null keeps the list's default.
     */
    public Drawable getListSelector() {
        return null;
    }

    /**
     * null keeps the list's default.
     */
    public Drawable getListDividerDrawable() {
        return null;
    }
}
