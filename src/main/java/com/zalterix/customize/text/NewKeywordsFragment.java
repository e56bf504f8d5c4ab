/*
 * Edits a community's searchable flag and its list of user-added keyword topics, then posts both
 * to the community settings endpoint. The list merges three adapters in order: a top row with the
 * searchable toggle and a remaining-character counter, a single tag-editing row shown only while
 * the toggle is on, and server suggestions for the text being typed. topicTags mirrors the tags in
 * the edit flow view. It is compared with originalTags and the stored searchable flag to enable
 * the action-bar save button, and that enabled state also decides whether back shows a save
 * prompt. Typing is debounced before each suggestion request, and each new request aborts the
 * previous one.
 */
package com.zalterix.customize.text;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalterix.amino.manager.R;
import com.zalterix.app.FragmentOnBackListener;
import com.zalterix.app.FragmentWrapperActivity;
import com.zalterix.app.NVActivity;
import com.zalterix.app.NVContext;
import com.zalterix.community.CommunityService;
import com.zalterix.list.MergeAdapter;
import com.zalterix.list.NVAdapter;
import com.zalterix.list.NVListFragment;
import com.zalterix.list.SingleRowAdapter;
import com.zalterix.model.Community;
import com.zalterix.model.TopicTag;
import com.zalterix.model.api.ApiResponse;
import com.zalterix.model.api.CommunityResponse;
import com.zalterix.model.api.TopicSuggestResponse;
import com.zalterix.model.story.StoryTopic;
import com.zalterix.util.AcmHelper;
import com.zalterix.util.ActionBarIcon;
import com.zalterix.util.AndroidBug5497Workaround;
import com.zalterix.util.CommunityHelper;
import com.zalterix.util.DateTimeFormatter;
import com.zalterix.util.JacksonUtils;
import com.zalterix.util.Log;
import com.zalterix.util.SoftKeyboard;
import com.zalterix.util.Utils;
import com.zalterix.util.dialog.ProgressDialog;
import com.zalterix.util.http.ApiRequest;
import com.zalterix.util.http.ApiResponseListener;
import com.zalterix.util.http.ApiService;
import com.zalterix.util.http.NameValuePair;
import com.zalterix.util.statusbar.StatusBarUtils;
import com.zalterix.util.text.TextUtils;
import com.zalterix.widget.TagEditFlowView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NewKeywordsFragment extends NVListFragment implements FragmentOnBackListener, KeywordTopicEditFlowView.TagListTotalCharCountChangeListener, SaveListener {
    /**
     * Working copy made by clone() in onCreate; after a successful save the server's values are
     * written into it and passed to the community service.
     */
    Community community;
    /**
     * Current tags, kept in step with the flow view by setTag, onTagRemoved and onChanged; also
     * used to seed the flow view when the edit row is built.
     */
    private ArrayList<TopicTag> topicTags;
    private TopicAddContainerViewHolder topicHolder;
    private TextView countLeft;
    /**
     * Characters remaining out of 100, computed in updateCountLeftView and read by
     * changeSaveButtonStatus; it stays 0 until the counter is first computed.
     */
    private int left;
    /**
     * Pending searchable value: starts as community.searchable and is changed by the toggle; it
     * decides whether the edit row and suggestions have any rows.
     */
    private boolean isChecked;
    private TopicEditAdapter topicAdapter;
    private MergeAdapter mergeAdapter;
    private List<TopicTag> topicSuggest;
    /**
     * Set when the input is emptied so a suggestion response arriving afterwards is ignored;
     * cleared again as soon as non-blank text is typed.
     */
    private boolean stopMatching = false;
    private TopicSuggestAdapter suggestAdapter;
    /**
     * Last suggestion request sent, kept so the next matchTopic call can abort it.
     */
    private ApiRequest oldTopicSuggestRequest;
    private ApiService apiService;
    /**
     * Latest trimmed input; each delayed runnable compares its own text against this to tell
     * whether typing has moved on.
     */
    private String keyword = "";
    /**
     * Baseline tag list for change detection, never edited after onCreate.
     */
    private ArrayList<TopicTag> originalTags;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        community = (Community) CommunityHelper.getCommunity(this).clone();
        StatusBarUtils.setSystemUiFlagLightStatusBar(this, true);
        topicTags = new ArrayList<>();
        originalTags = new ArrayList<>();
        isChecked = community.searchable;
        // The keyboard starts visible only when searchable is on, since the text input lives in
        // the edit row that exists only then; ADJUST_RESIZE lets the list shrink above the
        // keyboard.
        getActivity().getWindow().setSoftInputMode((isChecked ? WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE : WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (community.userAddedTopicList != null) {
            // Each topic is converted by two separate create calls, one for the editable list and
            // one for the baseline; isTagEqual compares them by id and title.
            for (StoryTopic topic : community.userAddedTopicList) {
                    topicTags.add(TopicTag.create(topic));
                    originalTags.add(TopicTag.create(topic));
            }
        }
        setTitle(R.string.searchability);
        topicSuggest = new ArrayList<>();
        apiService = getService("api");
    }

    @Override
    protected void onListViewCreated(ListView listView, Bundle savedInstanceState) {
        super.onListViewCreated(listView, savedInstanceState);
        listView.setDivider(null);
        listView.setDividerHeight(0);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getView().setBackgroundColor(ContextCompat.getColor(getContext(), R.color.default_bg));
        AndroidBug5497Workaround.assistActivity(getActivity());
        // Any touch on the list hides the keyboard; returning false leaves the touch to normal
        // list scrolling and clicks.
        getListView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                hideKeyBoard();
                return false;
            }
        });
    }

    @Override
    protected ListAdapter createAdapter(Bundle savedInstanceState) {
        // Adapter order fixes the merged row order: toggle row, then the edit row, then
        // suggestions.
        mergeAdapter = new MergeAdapter(this);
        topicAdapter = new TopicEditAdapter(this);
        suggestAdapter = new TopicSuggestAdapter(this);
        mergeAdapter.addAdapter(new TopAdapter(this));
        mergeAdapter.addAdapter(topicAdapter);
        mergeAdapter.addAdapter(suggestAdapter);
        return mergeAdapter;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentWrapperActivity activity = (FragmentWrapperActivity) getActivity();
        // The save button calls saveChanges and starts disabled until changeSaveButtonStatus finds
        // something to save.
        activity.setActionBarRightView(com.zalterix.exoeditor.R.string.save, view -> saveChanges());
        activity.setRightViewEnabled(false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menu.add(0, com.zalterix.exoeditor.R.string.post_submit, 0, com.zalterix.exoeditor.R.string.post_submit).
                setIcon(new ActionBarIcon(getContext(), getString(com.zalterix.exoeditor.R.string.fa_check), 0.75f, ContextCompat.getColor(getContext(), com.zalterix.lib.R.color.story_theme_action_bar_view))).
                setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    /**
     * Hides only when the input method is accepting text; any exception is logged and swallowed so
     * touch and back handlers keep going.
     */
    protected void hideKeyBoard() {
        try {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isAcceptingText()) {
                SoftKeyboard.hideSoftKeyboard(getContext());
            }
        } catch (Exception e) {
            Log.e("fail to hide keyboard", e);
        }
    }

    /**
     * Collects the TopicTag entries from the flow view, skipping other Tag types, and posts them
     * as a JSON tree together with the searchable flag. On success the server's values go into the
     * working copy, which is handed to the community service with the response timestamp, and the
     * screen closes. On failure the dialog is dismissed, a toast shows the message and the screen
     * stays open.
     */
    private void saveTopic() {
        SoftKeyboard.hideSoftKeyboard(getContext());
        List<TagEditFlowView.Tag> tagList = topicHolder.editTopicFlowLayout.getTagList();
        ArrayList<StoryTopic> userAddedTopicList = new ArrayList<>();
        // A null tag list returns before the progress dialog appears, so nothing is sent.
        if (tagList == null) return;
        for (TagEditFlowView.Tag tag : tagList) {
            if (tag instanceof TopicTag) {
                userAddedTopicList.add(TopicTag.convertToStoryTopic((TopicTag) tag));
            }
        }
        final ProgressDialog dlg = new ProgressDialog(getContext());
        dlg.show();
        ApiService api = getService("api");
        ApiRequest.Builder request = ApiRequest.builder().communityId(community.id).post().path("community/settings");
        request.param("userAddedTopicList", JacksonUtils.DEFAULT_MAPPER.valueToTree(userAddedTopicList));
        request.param("searchable", isChecked);
        api.exec(request.build(), new ApiResponseListener<CommunityResponse>(CommunityResponse.class) {
            @Override
            public void onFinish(ApiRequest request, CommunityResponse response) throws Exception {
                super.onFinish(request, response);
                dlg.dismiss();
                // If the response carries no community the local copy is left as it was, but the
                // screen still finishes below.
                if (response != null && response.community != null) {
                    community.userAddedTopicList = response.community.userAddedTopicList;
                    community.searchable = response.community.searchable;
                    CommunityService communityService = getService("community");
                    communityService.updateCommunity(community, true,
                            DateTimeFormatter.parseISO8601(response.timestamp).getTime(), false, true);
                }
                finish();
            }

            @Override
            public void onFail(ApiRequest request, int errorCode, List<NameValuePair> headers, String message, ApiResponse response, Throwable error) {
                super.onFail(request, errorCode, headers, message, response, error);
                dlg.dismiss();
                showShortToast(message);
            }
        });
    }

    /**
     * Requests suggestions for query in the community's primary language, using the fragment's
     * __communityId parameter as the community id. The previous request is aborted first, so
     * results come only from the latest query. On failure the suggestion list is emptied.
     */
    private void matchTopic(final String query) {
        ApiRequest request = ApiRequest.builder().path("/topic/suggest-topics").
                communityId(getIntParam("__communityId")).param("language", community.primaryLanguage).param("q", query).build();
        if (oldTopicSuggestRequest != null) {
            apiService.abort(oldTopicSuggestRequest);
        }
        oldTopicSuggestRequest = request;
        apiService.exec(request, new ApiResponseListener<TopicSuggestResponse>(TopicSuggestResponse.class) {
            @Override
            public void onFinish(ApiRequest request, TopicSuggestResponse response) throws Exception {
                super.onFinish(request, response);
                // The input was emptied after this request was sent, so its results are dropped.
                if (stopMatching) return;
                topicSuggest.clear();
                // A null topicList leaves the suggestions empty.
                if (response.topicList != null) {
                    for (StoryTopic topic : response.topicList) {
                        topicSuggest.add(TopicTag.create(topic));
                    }
                }
                // The query that produced these results becomes the highlight text, not whatever
                // is typed now.
                suggestAdapter.setHighlightText(query);
                mergeAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(ApiRequest request, int errorCode, List<NameValuePair> headers, String message, ApiResponse response, Throwable error) {
                super.onFail(request, errorCode, headers, message, response, error);
                if (oldTopicSuggestRequest != null) {
                    apiService.abort(oldTopicSuggestRequest);
                }
                topicSuggest.clear();
                mergeAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Requires topicHolder, which exists only after the edit row has been built.
     */
    public boolean isTagFull() {
        return topicHolder.editTopicFlowLayout.isTagFull();
    }

    /**
     * Copies by writing the tags to a JSON string and reading them back; a null parse result
     * becomes an empty list.
     */
    private List<TopicTag> copyTags(List<TopicTag> tags) {
        ArrayList<TopicTag> tagCopy = JacksonUtils.readListAs(JacksonUtils.writeAsString(tags), TopicTag.class);
        return tagCopy != null ? tagCopy : new ArrayList<TopicTag>();
    }

    @Override
    public boolean onBackPressed(NVActivity activity) {
        hideKeyBoard();
        if (anyChanges()) {
            AcmHelper.showSaveDialog(this, getActivity());
            return true;
        }
        return false;
    }

    @Override
    public void onTagListTotalCharCountChanged(int count) {
        updateCountLeftView();
    }

    @Override
    public boolean anyChanges() {
        FragmentWrapperActivity activity = (FragmentWrapperActivity) getActivity();
        return activity.rightViewEnabled();
    }

    @Override
    public void saveChanges() {
        if (topicHolder == null) {
            return;
        }
        topicHolder.editTopicFlowLayout.editSubmit();
        SoftKeyboard.hideSoftKeyboard(getContext());
        saveTopic();
    }

    /**
     * Remaining = 100 minus the total characters of all tags. Example: tags totalling 37
     * characters show 63 in the normal color; 104 characters show -4 in red, and save is disabled
     * because left < 0. Without the edit row the text is cleared and left stays 100. The counter
     * is hidden while searchable is off, and the save button is re-evaluated at the end.
     */
    private void updateCountLeftView() {
        if (countLeft == null) return;
        left = 100;
        if (topicHolder != null && topicHolder.editTopicFlowLayout != null) {
            left = left - topicHolder.editTopicFlowLayout.getTagListTotalCharCount();
            countLeft.setText(left + "");
        } else {
            countLeft.setText(null);
        }
        if (left < 0) {
            countLeft.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
        } else {
            countLeft.setTextColor(getResources().getColor(R.color.enabled_text_left_count));
        }
        countLeft.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        changeSaveButtonStatus();
    }


    /**
     * Save is enabled only when left is non-negative and shouldSaveButtonShow finds a difference;
     * left is whatever updateCountLeftView last computed.
     */
    protected void changeSaveButtonStatus() {
        FragmentWrapperActivity activity = (FragmentWrapperActivity) getActivity();
        if (left >= 0 && shouldSaveButtonShow(community)) {
            activity.setRightViewEnabled(true);
        } else {
            activity.setRightViewEnabled(false);
        }
    }

    /**
     * Text still sitting in the input counts as a change. Otherwise the toggle is compared with
     * the passed community's searchable flag, and topicTags with originalTags.
     */
    protected boolean shouldSaveButtonShow(Community currentCommunity) {
        EditText edittextView = getEditTextView();
        if (edittextView != null && !edittextView.getText().toString().isEmpty()) return true;
        if (currentCommunity.searchable != isChecked || !isListObjectEquals(originalTags, topicTags)) {
            return true;
        } else {
            return false;
        }
    }

    private EditText getEditTextView() {
        if (topicHolder != null && topicHolder.editTopicFlowLayout != null) {
            return topicHolder.editTopicFlowLayout.getEditText();
        }
        return null;
    }

    /**
     * Order-sensitive: [a, b] and [b, a] differ. A null list and an empty list count as equal.
     */
    private boolean isListObjectEquals(List<TopicTag> list1, List<TopicTag> list2) {
        if (list1 == null || list1.size() == 0) {
            return list2 == null || list2.size() == 0;
        }
        if (list2 == null || list2.size() != list1.size()) {
            return false;
        }
        int size = list1.size();
        for (int i = 0; i < size; i++) {
            if (!isTagEqual(list1.get(i), list2.get(i))) {
                return false;
            }
        }
        return true;
    }


    /**
     * Two nulls are equal; otherwise the ids must compare equal with == and the titles must match
     * via Utils.isStringEquals.
     */
    private boolean isTagEqual(TopicTag t1, TopicTag t2) {
        if (t1 == null) return t2 == null;
        return t2 != null && t1.id == t2.id && Utils.isStringEquals(t1.title, t2.title);
    }

    /**
     * Wraps the edit row. It registers itself as the flow view's click, transform, edit, removal
     * and change listener, and the fragment as its character-count listener, then seeds the view
     * from topicTags and focuses its input.
     */
    public class TopicAddContainerViewHolder implements View.OnClickListener, TagEditFlowView.TagTransformer, TagEditFlowView.TagEditListener,
            TagEditFlowView.OnTagRemovedListener, TagEditFlowView.OnSelectedChangedListener {
        public final View itemView;
        public KeywordTopicEditFlowView editTopicFlowLayout;

        public TopicAddContainerViewHolder(View itemView) {
            this.itemView = itemView;
            // Stored on the view so TopicEditAdapter can find an existing holder with getTag.
            itemView.setTag(this);
            editTopicFlowLayout = itemView.findViewById(com.zalterix.lib.R.id.edit_topic_flow_layout);
            editTopicFlowLayout.setOnClickListener(this);
            editTopicFlowLayout.setTagTransformer(this);
            editTopicFlowLayout.setTagEditListener(this);
            editTopicFlowLayout.setOnTagRemovedListener(this);
            editTopicFlowLayout.setOnSelectedChangedListener(this);
            editTopicFlowLayout.setTagListTotalCharCountChangeListener(NewKeywordsFragment.this);
            // Copied into a List of Tag because setTagList takes the base tag type.
            List<TagEditFlowView.Tag> tags = new ArrayList<>();
            for (TopicTag topic : topicTags) {
                tags.add(topic);
            }
            editTopicFlowLayout.setTagList(tags);
            editTopicFlowLayout.requestEdittextFocus();
        }
        /**
         * Adds a picked suggestion to both the flow view and topicTags, then re-evaluates the save
         * button.
         */
        public void setTag(TopicTag tag) {
            editTopicFlowLayout.addTag(tag);
            topicTags.add(tag);
            changeSaveButtonStatus();
        }


        @Override
        public TagEditFlowView.Tag transform(String text) {
            TopicTag tag = new TopicTag();
            tag.title = text;
            return tag;
        }

        @Override
        public void afterTextChangedNotEmpty(String text) {
            String trimmed = text.trim();
            if (TextUtils.isEmpty(trimmed)) {
                return;
            }
            stopMatching = false;
            keyword = trimmed;
            // only query once the text has stayed unchanged for the delay
            Utils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (android.text.TextUtils.equals(trimmed, keyword)) {
                        matchTopic(trimmed);
                    }
                }
            }, 250);
        }

        @Override
        public void afterTextChangedEmpty() {
            stopMatching = true;
            topicSuggest.clear();
            mergeAdapter.notifyDataSetChanged();
        }

        @Override
        public void onSaveTextBeyondLimit() {

        }

        @Override
        public void onTagRemoved(TagEditFlowView.Tag tag) {
            if (tag instanceof TopicTag) {
                topicTags.remove(tag);
                mergeAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onChanged(List<TagEditFlowView.Tag> tags) {
            topicTags.clear();
            if (tags != null) {
                for (TagEditFlowView.Tag tag : tags) {
                    if (tag instanceof TopicTag) {
                        topicTags.add((TopicTag) tag);
                    }
                }
            }
            changeSaveButtonStatus();
        }

        @Override
        public void onClick(View v) {
            hideKeyBoard();
        }
    }

    /**
     * Lists suggestions from topicSuggest, with no rows while searchable is off.
     */
    class TopicSuggestAdapter extends NVAdapter {

        private String highlightText;

        public TopicSuggestAdapter(NVContext nvContext) {
            super(nvContext);
        }

        @Override
        public int getCount() {
            return isChecked ? topicSuggest.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Row data is read straight from topicSuggest by position, so the item is just the
            // position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            convertView = createView(com.zalterix.lib.R.layout.story_topic_view_matched, parent, convertView);
            convertView.setBackgroundColor(Color.TRANSPARENT);
            SuggestTopicViewHolder holder = (SuggestTopicViewHolder) convertView.getTag();
            if (holder == null) holder = new SuggestTopicViewHolder(convertView);
            // Guards against a position beyond a list that was cleared between the count and the
            // bind.
            if (topicSuggest != null && position < topicSuggest.size()) {
                final TopicTag topicTag = topicSuggest.get(position);
                holder.setTopic(topicTag, highlightText);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a suggestion adds it as a tag and empties the suggestion list.
                        topicHolder.setTag(topicTag);
                        topicSuggest.clear();
                        mergeAdapter.notifyDataSetChanged();
                    }
                });
            }
            return convertView;
        }

        public void setHighlightText(String text) {
            this.highlightText = text;
        }
    }

    public class SuggestTopicViewHolder {
        public View itemView;
        TextView tvTopic;
        TopicTag topicTag;

        public SuggestTopicViewHolder(View itemView) {
            this.itemView = itemView;
            tvTopic = itemView.findViewById(com.zalterix.lib.R.id.tv_topic);
        }

        /**
         * Case-insensitive match in the default locale, coloring only the first occurrence.
         * Example: title "Cat Videos", highlight "VID" gives lowercase "cat videos" and "vid",
         * index 4, so characters 4 to 7 ("Vid") are colored. A title with no match, or an empty
         * highlight, is shown plain; an empty title shows an empty text.
         */
        public void setTopic(TopicTag topicTag, String highlightText) {
            this.topicTag = topicTag;
            if (!TextUtils.isEmpty(topicTag.title)) {
                String low = topicTag.title.toLowerCase(Locale.getDefault());
                if (!TextUtils.isEmpty(highlightText)) {
                    highlightText = highlightText.toLowerCase(Locale.getDefault());
                    int index = low.indexOf(highlightText);
                    if (index != -1) {
                        SpannableStringBuilder ssb = new SpannableStringBuilder(topicTag.title);
                        // The span starts at the match index and runs for the highlight's length.
                        ssb.setSpan(new ForegroundColorSpan(0xFFFF4C92), index, index + highlightText.length(), 0);
                        tvTopic.setText(ssb);
                    } else {
                        tvTopic.setText(topicTag.title);
                    }
                } else {
                    tvTopic.setText(topicTag.title);
                }
            } else tvTopic.setText("");
        }

        private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                hideKeyBoard();
                return false;
            }
        };
    }

    /**
     * A single row while searchable is on. Its view is built once and returned on every call, so
     * the holder and the tags in its flow view survive list refreshes; building it also sets
     * topicHolder.
     */
    class TopicEditAdapter extends NVAdapter {

        private View flowLayout;

        public TopicEditAdapter(NVContext nvContext) {
            super(nvContext);
        }

        @Override
        public int getCount() {
            return isChecked ? 1 : 0;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (flowLayout == null) {
                flowLayout = createView(R.layout.keyword_topic_add_container, parent, convertView);
                topicHolder = (TopicAddContainerViewHolder) flowLayout.getTag();
                if (topicHolder == null) {
                    topicHolder = new TopicAddContainerViewHolder(flowLayout);
                }
            }
            return flowLayout;
        }
    }
    class TopAdapter extends SingleRowAdapter {
        /**
         * Turning the toggle off hides the keyboard. Turning it on posts the keyboard request
         * rather than running it now; getEditTextView returns null until the edit row exists, and
         * then no keyboard is shown.
         */
        CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    SoftKeyboard.hideSoftKeyboard(getContext());
                } else {
                    Utils.post(() -> {
                        EditText editText = getEditTextView();
                        if (editText != null) {
                            SoftKeyboard.showSoftKeyboard(editText);
                        }
                    });
                }
                // The parameter shadows the field, so the fragment's field is named explicitly.
                NewKeywordsFragment.this.isChecked = isChecked;
                notifyDataSetChanged();
                changeSaveButtonStatus();
            }
        };

        public TopAdapter(NVContext context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = createView(R.layout.keywords_item_top, parent, convertView);
            // countLeft is rebound each time so it always points at the currently shown row.
            countLeft = convertView.findViewById(R.id.count_left);
            CheckBox toggle = convertView.findViewById(R.id.toggle);
            // The listener is removed before setChecked so restoring the state while binding does
            // not fire the handler and toggle the keyboard or the save state.
            toggle.setOnCheckedChangeListener(null);
            toggle.setChecked(isChecked);
            toggle.setOnCheckedChangeListener(onCheckedChangeListener);
            updateCountLeftView();
            return convertView;
        }
    }
}
