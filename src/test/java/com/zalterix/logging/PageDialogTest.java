/*
 * Checks the page-view events that a PageDialog and its host fragment log under LogEvent.TAG, read
 * back from Robolectric's ShadowLog as message strings. Each test opens PickColorFragment and
 * shows a PageDialog renamed ColorHelp. LogUtils.nextPageRefererInfo is static state shared
 * between tests, so both tests set it before opening.
 */
package com.zalterix.logging;

import android.os.Bundle;

import com.zalterix.ScreenTest;
import com.zalterix.app.FragmentWrapperActivity;
import com.zalterix.app.NVFragment;
import com.zalterix.customize.theme.PickColorFragment;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class PageDialogTest extends ScreenTest {
    /**
     * Messages keep the order they were logged in, so each assertion also checks the order of
     * events.
     */
    private static List<String> events() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(LogEvent.TAG)) {
            events.add(item.msg);
        }
        return events;
    }

    @Test
    public void pageAndDialogViewsAreLogged() {
        LogUtils.nextPageRefererInfo = null;
        Bundle extras = new Bundle();
        extras.putString("__storyDraftId", "draft-7");
        ActivityController<FragmentWrapperActivity> controller = open(PickColorFragment.class.getName(), extras);
        NVFragment fragment = (NVFragment) controller.get().getFragment();
        PageDialog dialog = new PageDialog(fragment, 0) {
            @Override
            public String getPageName() {
                return "ColorHelp";
            }
        };
        // Expected order: the fragment's view starts, then the dialog's starts on show and ends on
        // dismiss, and the fragment's ends only on pause. Showing a dialog therefore never ends
        // the host's view, and the dialog takes the host's storyDraftId and its page name as
        // referer.
        dialog.show();
        dialog.dismiss();
        controller.pause();
        String pv = "pageView {active=%s, storyDraftId=draft-7, page=PickColorFragment, pvId=" + fragment.getPvId() + "}";
        String dialogPv = "pageView {active=%s, referer=PickColorFragment, storyDraftId=draft-7, page=ColorHelp, pvId=" + dialog.getPvId() + "}";
        assertEquals(List.of(String.format(pv, true), String.format(dialogPv, true), String.format(dialogPv, false),
                String.format(pv, false)), events());
    }

    @Test
    public void nextPageRefererComesFirst() {
        // Set before opening, yet the dialog's event at index 1 still names Home, not the host, so
        // a pending next-page referer wins.
        LogUtils.nextPageRefererInfo = new PageRefererInfo("Home");
        ActivityController<FragmentWrapperActivity> controller = open(PickColorFragment.class.getName(), new Bundle());
        PageDialog dialog = new PageDialog((NVFragment) controller.get().getFragment(), 0) {
            @Override
            public String getPageName() {
                return "ColorHelp";
            }
        };
        dialog.show();
        // Cleared before the assertion, so it is reset even when that assertion fails.
        LogUtils.nextPageRefererInfo = null;
        assertEquals("pageView {active=true, referer=Home, page=ColorHelp, pvId=" + dialog.getPvId() + "}", events().get(1));
    }
}
