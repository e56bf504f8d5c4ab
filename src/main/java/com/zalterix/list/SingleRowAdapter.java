/*
 * Base for an adapter with exactly one row; its item is 0, from NVAdapter's position-as-item
 * default.
 */
package com.zalterix.list;

import com.zalterix.app.NVContext;

/**
 * One row that belongs to no list of data.
 */
public abstract class SingleRowAdapter extends NVAdapter {
    public SingleRowAdapter(NVContext nvContext) {
        super(nvContext);
    }

    @Override
    public int getCount() {
        return 1;
    }
}
