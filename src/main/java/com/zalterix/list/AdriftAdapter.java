package com.zalterix.list;

import com.zalterix.app.NVContext;

/**
 * One row that belongs to no list of data.
 */
public abstract class AdriftAdapter extends NVAdapter {
    public AdriftAdapter(NVContext nvContext) {
        super(nvContext);
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
