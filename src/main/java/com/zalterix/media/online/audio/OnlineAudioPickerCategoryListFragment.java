/*
 * Shows the sound categories of one section as a two-column grid, loaded page by page from the
 * global "/asset/sound/category" endpoint filtered by the section's name. The section arrives as
 * JSON in the "categorySection" parameter. Tapping a category opens OnlineAudioPickerListFragment
 * with that category as JSON. When that screen returns RESULT_OK, this one passes the same data
 * upward and finishes, so a picked sound travels through both screens back to the original caller.
 */
package com.zalterix.media.online.audio;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalterix.app.NVContext;
import com.zalterix.lib.R;
import com.zalterix.list.DivideColumnAdapter;
import com.zalterix.list.NVListFragment;
import com.zalterix.list.NVPagedAdapter;
import com.zalterix.media.online.audio.model.AssetCategory;
import com.zalterix.media.online.audio.model.AssetSection;
import com.zalterix.media.online.audio.model.QuerySoundCategoryResponse;
import com.zalterix.model.Media;
import com.zalterix.util.JacksonUtils;
import com.zalterix.util.Utils;
import com.zalterix.util.http.ApiRequest;
import com.zalterix.widget.NVImageView;

public class OnlineAudioPickerCategoryListFragment extends NVListFragment {

    /**
     * Matches the result of the sound list screen in onActivityResult.
     */
    private static final int REQUEST_AUDIO_LIST = 256;

    private AssetSection section;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Parsed before super.onCreate, so the section is already set when the base class's
        // creation work runs.
        section = JacksonUtils.readAs(getStringParam("categorySection"), AssetSection.class);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onListViewCreated(ListView listView, Bundle savedInstanceState) {
        super.onListViewCreated(listView, savedInstanceState);
        listView.setDivider(null);
    }

    @Override
    protected ListAdapter createAdapter(Bundle savedInstanceState) {
        // The three spacing values are converted from 7, 7 and 15 dp to pixels. setAdapter with 2
        // places the categories two per row.
        DivideColumnAdapter a = new DivideColumnAdapter(this, (int) Utils.dpToPx(getContext(), 7), (int) Utils.dpToPx(getContext(), 7), (int) Utils.dpToPx(getContext(), 15), 0);
        a.setAdapter(new AssetCategoryAdapter(this), 2);
        return a;
    }

    private class AssetCategoryAdapter extends NVPagedAdapter<AssetCategory, QuerySoundCategoryResponse> {

        private AssetCategoryAdapter(NVContext nvContext) {
            super(nvContext);
        }

        @Override
        protected Class<AssetCategory> dataType() {
            return AssetCategory.class;
        }

        @Override
        protected Class<QuerySoundCategoryResponse> responseType() {
            return QuerySoundCategoryResponse.class;
        }

        @Override
        protected ApiRequest createRequest(boolean refresh) {
            ApiRequest.Builder builder = ApiRequest.builder().global().path("/asset/sound/category");
            // Every page request is limited to this section; section must be non-null by the time
            // the list loads.
            builder.param("section", section.name);
            return builder.build();
        }

        @Override
        protected View getItemView(Object obj, View convertView, ViewGroup parent) {
            View v = createView(R.layout.media_audio_online_picker_category_list_item, parent, convertView);
            if (obj instanceof AssetCategory) {
                AssetCategory c = (AssetCategory) obj;
                ((TextView) v.findViewById(R.id.track_album_name)).setText(c.title);
                TextView countView = v.findViewById(R.id.track_count);
                // A count of exactly 1 uses its own singular string; any other count, 0 included,
                // is formatted into track_count, so 5 fills the template with 5.
                if (c.totalCount == 1) {
                    countView.setText(getString(R.string.track_count_one));
                } else {
                    countView.setText(getString(R.string.track_count, c.totalCount));
                }
                NVImageView coverView = v.findViewById(R.id.category_background);
                coverView.setBackgroundColor(c.getCoverBackgroundColor());
                Media media = c.getCoverMediaCover();
                if (media != null) {
                    coverView.setImageMedia(media);
                } else {
                    // Clears the cover that a recycled row may still show.
                    coverView.setImageMedia(null);
                }
            }
            return v;
        }

        @Override
        public boolean onItemClick(ListAdapter adapter, int position, Object obj, View target, View clickTarget) {
            if (obj instanceof AssetCategory) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("ndc://fragment/" + OnlineAudioPickerListFragment.class.getName()));
                intent.putExtra("category", JacksonUtils.writeAsString(obj));
                OnlineAudioPickerCategoryListFragment.this.startActivityForResult(intent, REQUEST_AUDIO_LIST);
            }
            // Returns true for every row, so the base adapter never handles a click here.
            return true;
        }

        @Override
        protected int getItemType(Object obj) {
            return 0;
        }

        @Override
        protected int getItemTypeCount() {
            return 1;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or unrelated result leaves this screen open. The base class still sees every
        // result.
        if(requestCode == REQUEST_AUDIO_LIST && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public String getPageName() {
        if(section != null) {
            // "music" maps to "Music" and "SFX" stays "SFX"; any other section falls back to the
            // base page name.
            switch (section.name) {
                case "music":
                    return "Music";
                case "SFX":
                    return "SFX";
            }
        }
        return super.getPageName();
    }

    @Override
    public Drawable getListSelector() {
        // No selector is drawn on tap.
        return null;
    }
}
