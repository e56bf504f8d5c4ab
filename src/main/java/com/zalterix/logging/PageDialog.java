/*
 * Gives a dialog the page-view logging of a screen: show reports the page as active and dismiss as
 * inactive, both through a PageViewDelegate. The delegate pulls the page name, the pvId and the
 * referer back from this dialog, so subclasses supply only getPageName. The referer is taken from
 * LogUtils.nextPageRefererInfo when set, otherwise from the page name in the context's log info.
 */
package com.zalterix.logging;

import android.app.Dialog;

import com.zalterix.app.NVContext;
import com.zalterix.app.NVFragment;

import java.util.UUID;

public abstract class PageDialog extends Dialog implements Page {
    NVContext nvContext;
    String pvId;
    PageRefererInfo pageRefererInfo;
    PageViewDelegate pageViewDelegate;
    public String draftId;

    public PageDialog(NVContext context, int themeResId) {
        super(context.getContext(), themeResId);
        this.nvContext = context;

        // Only a fragment context can supply a story draft id; any other context gives the
        // delegate null.
        String draftId = context instanceof NVFragment ? ((NVFragment) context).getStringParam("__storyDraftId") : null;
        this.pageViewDelegate = new PageViewDelegate(context, this, draftId) {
            @Override
            protected boolean sendPageViewEventToThirdParty() {
                return PageDialog.this.sendPageViewEventToThirdParty();
            }

            @Override
            protected PageRefererInfo getPageRefererInfo() {
                return PageDialog.this.pageRefererInfo;
            }

            @Override
            protected void completePageViewEvent(LogEvent.Builder builder, boolean active) {
                builder.page(PageDialog.this.getPageName()).pvId(PageDialog.this.pvId);
            }

            @Override
            protected boolean logPageViewEvent() {
                return true;
            }
        };

        if (LogUtils.nextPageRefererInfo != null) {
            this.pageRefererInfo = LogUtils.nextPageRefererInfo;
        } else {
            LogContextInfo logInfo = LogUtils.getLogContextInfo(context);
            if (logInfo != null && logInfo.pageName != null)
                this.pageRefererInfo = new PageRefererInfo(logInfo.pageName);
        }
        // getPageName runs here, during construction and before subclass field initializers, so
        // its result must not depend on subclass fields.
        resetPvId();
    }

    public void show() {
        super.show();
        // The active event is sent only after the dialog is actually shown, and the inactive one
        // after it is dismissed.
        onActiveChanged(true);
    }

    public void dismiss() {
        super.dismiss();
        onActiveChanged(false);
    }

    protected void resetPvId() {
       // With no page name, pvId keeps its earlier value, which is null on first construction.
       if (getPageName() != null) {
           pvId = UUID.randomUUID().toString();
       }
    }

    public void onActiveChanged(boolean active) {
        pageViewDelegate.sendPageViewEvent(active);
    }

    @Override
    public String getPvId() {
        return this.pvId;
    }

    @Override
    public boolean isFinalPage() {
        return false;
    }

    @Override
    public boolean isValidPage() {
        return false;
    }

    protected boolean sendPageViewEventToThirdParty() {
        return false;
    }
}
