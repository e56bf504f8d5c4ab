/*
 * Screen tests for the topic editor of community 1001, run against the stub server. openTopics
 * loads the community and opens NewKeywordsFragment, and helpers reach its tag flow, suggestion
 * list and save button. The tests cover adding and saving a topic, suggestions while typing, the
 * character budget, a refused save and the back-press prompt.
 */
package com.zalterix.customize.text;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalterix.ScreenTest;
import com.zalterix.app.FragmentWrapperActivity;
import com.zalterix.app.NVApplication;
import com.zalterix.community.CommunityService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NewKeywordsFragmentTest extends ScreenTest {
    private FragmentWrapperActivity activity;

    private void openTopics() {
        // Loaded before opening, so the screen finds the community in CommunityService.
        loadCommunity(1001);
        Bundle extras = new Bundle();
        extras.putInt("__communityId", 1001);
        activity = open(NewKeywordsFragment.class.getName(), extras).get();
    }

    private EditText editor() {
        KeywordTopicEditFlowView flow = activity.findViewById(com.zalterix.lib.R.id.edit_topic_flow_layout);
        return flow.getEditText();
    }

    private void submit(String text) {
        editor().setText(text);
        // Fires the DONE action as the keyboard would, which submits the text as a tag.
        editor().onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle(100);
    }

    private ListView list() {
        return activity.findViewById(android.R.id.list);
    }

    private TextView save() {
        return activity.findViewById(com.zalterix.exoeditor.R.id.tv_right);
    }

    @Test
    public void addsATopicAndSaves() {
        openTopics();
        // Save is off on an untouched screen and turns on once a topic is added.
        assertFalse(save().isEnabled());
        submit("kittens");
        assertTrue(save().isEnabled());
        save().performClick();
        waitFor(activity::isFinishing);
        CommunityService communityService = ((NVApplication) RuntimeEnvironment.getApplication()).getService("community");
        // Index 1, because the community's existing topic stays first and the new one follows it.
        assertEquals("kittens", communityService.getCommunity(1001).userAddedTopicList.get(1).name);
        // Reopening shows the saved state: both topics come back as tags.
        openTopics();
        assertEquals(2, ((KeywordTopicEditFlowView) activity.findViewById(com.zalterix.lib.R.id.edit_topic_flow_layout)).getTagList().size());
    }

    @Test
    public void suggestsTopicsWhileTyping() {
        openTopics();
        editor().setText("cat");
        // Half a second lets the suggestion request reach the server and its answer fill the list.
        settle(500);
        assertEquals(4, list().getAdapter().getCount());
        assertEquals("Cat Care", ((TextView) list().getChildAt(3)).getText().toString());
        list().getChildAt(3).performClick();
        settle(100);
        // Picking a suggestion adds it as the second tag, and the list drops back to 2 rows.
        assertEquals(2, list().getAdapter().getCount());
        assertEquals("Cat Care", ((KeywordTopicEditFlowView) activity.findViewById(com.zalterix.lib.R.id.edit_topic_flow_layout)).getTagList().get(1).getText());
        // A late answer after the text was cleared leaves no rows.
        editor().setText("kit");
        // Moves only the main looper clock, with no real sleep, so the answer for "kit" cannot
        // arrive before the text is cleared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(260));
        editor().setText("");
        settle(400);
        assertEquals(2, list().getAdapter().getCount());
    }

    @Test
    public void overTheBudgetSaveIsDisabled() {
        openTopics();
        // 97 characters on top of the existing topic go one over the budget: count_left shows -1
        // in red and save turns off.
        submit("a".repeat(97));
        TextView countLeft = activity.findViewById(com.zalterix.amino.manager.R.id.count_left);
        assertEquals("-1", countLeft.getText().toString());
        assertEquals(activity.getColor(android.R.color.holo_red_dark), countLeft.getCurrentTextColor());
        assertFalse(save().isEnabled());
    }

    @Test
    public void refusedSaveShowsTheMessageAndStays() {
        openTopics();
        submit("b".repeat(90));
        // Typed but not submitted; the test expects the save to be refused with the limit message,
        // and the screen to stay open.
        editor().setText("c".repeat(20));
        save().performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Topics may have 100 characters at most.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backAsksToSaveOnlyWithChanges() {
        openTopics();
        // With no changes, back closes at once; after a submit it asks first.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        openTopics();
        submit("dogs");
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(activity.isFinishing());
        // The positive button saves before closing, after which the community has two topics.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(activity::isFinishing);
        CommunityService communityService = ((NVApplication) RuntimeEnvironment.getApplication()).getService("community");
        assertEquals(2, communityService.getCommunity(1001).userAddedTopicList.size());
    }
}
