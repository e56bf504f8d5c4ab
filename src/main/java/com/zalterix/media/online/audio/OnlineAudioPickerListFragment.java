/*
 * Lists the sounds of one category from the global "/asset/sound" endpoint and lets the user
 * preview, download and pick one. Tapping a row plays it through MusicPlayer and starts a download
 * on Wi-Fi when the file is missing. The list is then rebound so that only the playing row shows
 * the seek bar, the play status and the download controls. AudioDownloader reports progress,
 * completion and errors through this fragment's callback methods. These update the playing row
 * through currentSelectItemView, which getItemView sets, or rebind the whole list. Picking a
 * downloaded sound returns a Media copy pointing at the local file, with the sound's type, data
 * and the original category, then finishes.
 */
package com.zalterix.media.online.audio;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalterix.app.NVContext;
import com.zalterix.lib.R;
import com.zalterix.list.NVListFragment;
import com.zalterix.list.NVPagedAdapter;
import com.zalterix.logging.ActSemantic;
import com.zalterix.logging.LogEvent;
import com.zalterix.media.online.audio.model.AssetCategory;
import com.zalterix.media.online.audio.model.AssetData;
import com.zalterix.media.online.audio.model.AssetListResponse;
import com.zalterix.media.online.audio.model.Sound;
import com.zalterix.model.Media;
import com.zalterix.model.NVObject;
import com.zalterix.util.JacksonUtils;
import com.zalterix.util.Log;
import com.zalterix.util.NVToast;
import com.zalterix.util.TimeUtils;
import com.zalterix.util.Utils;
import com.zalterix.util.http.ApiRequest;
import com.zalterix.util.statusbar.StatusBarUtils;
import com.zalterix.util.text.TextUtils;
import com.zalterix.widget.CircleProgressBar;

import java.io.File;
import java.util.ArrayList;

public class OnlineAudioPickerListFragment extends NVListFragment implements AudioDownloader.AudioDownloaderCallback {

    private AssetCategory category;
    private MusicPlayer musicPlayer;
    private SoundAssetAdapter adapter;
    /**
     * Row view last bound for the playing sound. Because rows are recycled, it is reassigned on
     * every bind of that row, and onProgressUpdate writes into it.
     */
    private View currentSelectItemView;
    private AudioDownloader audioDownloader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        category = JacksonUtils.readAs(getStringParam("category"), AssetCategory.class);
        // Without a usable category the screen closes early, leaving musicPlayer and
        // audioDownloader null; onPause and onDestroyView check for that.
        if (category == null) {
            finish();
            return;
        }
        StatusBarUtils.setTranslucentStatusBar(this, new ColorDrawable(Color.BLACK));
        setTitle(category.title);
        musicPlayer = new MusicPlayer(this);
        audioDownloader = getService("audioDownloader");
        // Sets the inherited wifiActive flag, which onItemClick reads to decide whether to
        // download automatically.
        updateWifiActive();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.media_audio_online_picker_list, container, false);
    }

    @Override
    protected void completePageViewEvent(LogEvent.Builder builder, boolean active) {
        super.completePageViewEvent(builder, active);
        // Guarded because a page event may be built after an early finish with no category.
        builder.extraParam("musicCategory", category != null ? category.title : null);
    }

    @Override
    protected void onListViewCreated(ListView listView, Bundle savedInstanceState) {
        super.onListViewCreated(listView, savedInstanceState);
        listView.setDividerHeight(Utils.dpToPxInt(getContext(), 1.5f));
    }

    @Override
    public Drawable getListDividerDrawable() {
        // A white divider drawn at alpha 0x1a, a faint line over the black background.
        return new ColorDrawable(0x1affffff);
    }

    @Override
    public Drawable getListSelector() {
        return new ColorDrawable(Color.TRANSPARENT);
    }

    @Override
    protected ListAdapter createAdapter(Bundle savedInstanceState) {
        adapter = new SoundAssetAdapter(this);
        return adapter;
    }

    private class SoundAssetAdapter extends NVPagedAdapter<AssetData, AssetListResponse> {

        public SoundAssetAdapter(NVContext nvContext) {
            super(nvContext);
        }

        @Override
        protected Class<AssetData> dataType() {
            return AssetData.class;
        }

        @Override
        protected Class<? extends AssetListResponse> responseType() {
            return AssetListResponse.class;
        }

        @Override
        protected ApiRequest createRequest(boolean refresh) {
            ApiRequest.Builder builder = ApiRequest.builder().global().path("/asset/sound");
            // Every page is limited to this category's id.
            builder.param("categoryId", category.id);
            return builder.build();
        }

        @Override
        protected View getItemView(Object obj, View convertView, ViewGroup parent) {
            View v = createView(R.layout.media_audio_online_picker_list_item, parent, convertView);
            NVObject refObject = null;

            if (obj instanceof AssetData) {
                refObject = ((AssetData) obj).getRefObject();
            }

            // Rows whose asset does not reference a Sound are returned without binding any field.
            if (!(refObject instanceof Sound)) {
                return v;
            }

            Sound m = (Sound) refObject;
            ((TextView) v.findViewById(R.id.track_name)).setText(m.title);
            TextView artist = v.findViewById(R.id.track_artist);
            artist.setText(m.artist);
            artist.setVisibility(TextUtils.isEmpty(m.artist) ? View.GONE : View.VISIBLE);
            ((TextView) v.findViewById(R.id.track_duration)).setText(TimeUtils.formatTimeDuration(m.getDurationInMs()));

            MusicSliderView seekBar = v.findViewById(R.id.music_seekbar);
            MusicPlayStatusView statusView = v.findViewById(R.id.playing_status);
            View downloadContainer = v.findViewById(R.id.music_download_container);
            // Only the currently playing sound gets the seek bar, status and download controls;
            // all other rows hide them.
            if (musicPlayer.isCurrentPlayMusic(m)) {
                currentSelectItemView = v;
                downloadContainer.setVisibility(View.VISIBLE);
                seekBar.setVisibility(View.VISIBLE);
                // The seek bar gets the subview listener so that onItemClick can handle taps on it
                // by its id.
                seekBar.setOnClickListener(subviewClickListener);
                statusView.setVisibility(View.VISIBLE);
                // Hands this row's views to the player so its progress and status show here.
                musicPlayer.bindViews(seekBar, statusView);
                CircleProgressBar downloadProgressBar = downloadContainer.findViewById(R.id.music_download_progress);
                View downloadView = downloadContainer.findViewById(R.id.music_download_download);
                View pickView = downloadContainer.findViewById(R.id.music_download_pick);
                // -2: not downloaded, -1: downloaded, otherwise the download progress
                int downloadProgress = audioDownloader.getDownloadState(m);
                if (downloadProgress == -2) {
                    downloadView.setVisibility(View.VISIBLE);
                    pickView.setVisibility(View.GONE);
                    downloadProgressBar.setVisibility(View.GONE);
                    downloadView.setOnClickListener(subviewClickListener);
                } else if (downloadProgress == -1) {
                    pickView.setVisibility(View.VISIBLE);
                    downloadProgressBar.setVisibility(View.GONE);
                    downloadView.setVisibility(View.GONE);
                    pickView.setOnClickListener(subviewClickListener);
                } else {
                    // Any other value is the download percentage, from 0 to 100, as
                    // onProgressUpdate computes it.
                    downloadProgressBar.setVisibility(View.VISIBLE);
                    pickView.setVisibility(View.GONE);
                    downloadView.setVisibility(View.GONE);
                    downloadProgressBar.setProgress(downloadProgress);
                }
            } else {
                seekBar.setVisibility(View.GONE);
                statusView.setVisibility(View.GONE);
                downloadContainer.setVisibility(View.GONE);
            }
            return v;
        }

        @Override
        public boolean onItemClick(ListAdapter adapter, int position, Object obj, View view, View subview) {
            NVObject refObject = null;
            if (obj instanceof AssetData) {
                refObject = ((AssetData) obj).getRefObject();
            }
            if (!(refObject instanceof Sound)) {
                return false;
            }
            Sound m = (Sound) refObject;
            // A null subview means the row itself was tapped rather than one of its controls.
            if (subview == null) {
                musicPlayer.play(m);
                // Downloads automatically only on Wi-Fi and only when the state is -2, not yet
                // downloaded.
                if (wifiActive && audioDownloader.getDownloadState(m) == -2) {
                    startDownload(m, view);
                }
                // Rebinding moves the player controls from the previously playing row to this one.
                notifyDataSetChanged();
                return true;
            }

            if (subview.getId() == R.id.music_seekbar) {
                // A tap on the seek bar toggles between pause and resume and does not rebind the
                // list.
                if (musicPlayer.isPlaying()) {
                    musicPlayer.pause();
                } else {
                    musicPlayer.resume();
                }
                return true;
            }
            if (subview.getId() == R.id.music_download_download) {
                startDownload(m, view);
            } else if (subview.getId() == R.id.music_download_pick) {
                Media media = m.getMedia();
                File file = audioDownloader.getDownloadedFile(m);
                if (media == null) {
                    Log.e("OnlineAudioPicker sound media is null");
                    return true;
                }
                // Writing to JSON and reading back yields a separate Media, so pointing its url at
                // the local file leaves the Sound's own media unchanged.
                Media localMedia = JacksonUtils.readAs(JacksonUtils.writeAsString(media), Media.class);
                localMedia.url = Uri.fromFile(file).toString();
                Intent intent = new Intent();
                ArrayList<Media> mediaList = new ArrayList<>();
                mediaList.add(localMedia);
                // The result lists each hold exactly one entry, in the same order: the media, its
                // sound type and the full sound data.
                intent.putExtra("mediaList", JacksonUtils.writeAsString(mediaList));
                ArrayList<Integer> typeList = new ArrayList<>();
                typeList.add(m.type);
                intent.putExtra("soundTypeList", JacksonUtils.writeAsString(typeList));
                ArrayList<Sound> soundDataList = new ArrayList<>();
                soundDataList.add(m);
                intent.putExtra("soundDataList", JacksonUtils.writeAsString(soundDataList));
                // Passes back the category JSON exactly as this screen received it.
                intent.putExtra("category", OnlineAudioPickerListFragment.this.getStringParam("category"));
                OnlineAudioPickerListFragment.this.setResult(Activity.RESULT_OK, intent);
                OnlineAudioPickerListFragment.this.finish();
            } else {
                // Taps on any other control fall back to the base adapter's handling.
                return super.onItemClick(adapter, position, obj, view, subview);
            }
            return true;
        }

        private void startDownload(Sound m, View view) {
            // Switches the given row to a progress ring at 0 before the download starts, so the
            // button cannot be tapped twice.
            CircleProgressBar downloadProgressBar = view.findViewById(R.id.music_download_progress);
            View downloadView = view.findViewById(R.id.music_download_download);
            View pickView = view.findViewById(R.id.music_download_pick);
            downloadProgressBar.setVisibility(View.VISIBLE);
            pickView.setVisibility(View.GONE);
            downloadView.setVisibility(View.GONE);
            downloadProgressBar.setProgress(0);
            // The fragment is passed twice; onDestroyView removes the callbacks registered under
            // this fragment as the tag.
            audioDownloader.loadAudioFile(m, OnlineAudioPickerListFragment.this, OnlineAudioPickerListFragment.this);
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
    public void onPause() {
        // Stops the preview whenever the screen leaves the foreground. The player is null when
        // onCreate finished early without a category.
        if (musicPlayer != null) {
            musicPlayer.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (audioDownloader != null) {
            // Stops downloader callbacks from reaching views that no longer exist; downloads that
            // finish later cannot update this screen.
            audioDownloader.removeCallbackByTag(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Any failure while releasing is swallowed, including the null player left by an early
            // finish in onCreate.
            musicPlayer.release();
        } catch (Exception e) {}
    }

    @Override
    public void onProgressUpdate(Sound sound, int progress, int max) {//下载进度更新
        // Progress is scaled to a percentage with integer math, for example 30 of 120 gives 3000 /
        // 120 = 25. Only the playing sound's row is updated, through currentSelectItemView.
        if (musicPlayer.isCurrentPlayMusic(sound)) {
            CircleProgressBar downloadProgressBar = currentSelectItemView.findViewById(R.id.music_download_progress);
            downloadProgressBar.setProgress(progress * 100 / max);
        }
    }

    @Override
    public void onPostExecute(File file, Sound sound) {
        // Logs the finished download with the sound's title. The rebind then lets getDownloadState
        // switch the row to the pick button.
        LogEvent.clickBuilder(this, ActSemantic.downloaded).area("MusicList").extraParam("musicName", sound.title).send();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onError(Sound sound, Exception e) {
        // After the toast, the rebind restores whatever state getDownloadState now reports for the
        // row.
        NVToast.makeText(getContext(), R.string.download_audio_error, Toast.LENGTH_SHORT).show();
        adapter.notifyDataSetChanged();
    }

    @Override
    public String getPageName() {
        // A fixed page name, whatever the category.
        return "MusicCategory";
    }
}
