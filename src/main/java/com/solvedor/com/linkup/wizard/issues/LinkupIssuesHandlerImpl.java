/*
 * Shared base for issue handlers: subclasses implement only findIssues, which fills the list once
 * at construction and again on each refreshIssues.
 */
package com.solvedor.com.linkup.wizard.issues;

import android.os.Build;

import java.util.List;

public abstract class LinkupIssuesHandlerImpl implements LinkupIssuesHandler {

    private LinkupIssuesRefreshListener listener;
    private List<LinkupIssue> issues;

    /**
     * Gateway devices get the gateway handler. Other devices get the Sense handler below Android
     * 6.0 (API 23) and the API 23 variant from then on, which also checks location.
     */
    public static LinkupIssuesHandler create(boolean gateway) {
        if (gateway) {
            return new LinkupIssuesHandlerGatewayImpl();
        }
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                ? new LinkupIssuesHandlerSenseImpl()
                : new LinkupIssuesHandlerSenseApi23Impl();
    }

    protected LinkupIssuesHandlerImpl() {
        issues = findIssues();
    }

    /**
     * Returns the existence flag of the first issue with that type; a type missing from the list
     * counts as not existing.
     */
    @Override
    public boolean isIssueExists(int issueType) {
        for (LinkupIssue issue : issues) {
            if (issue.type == issueType) {
                return issue.isExists();
            }
        }
        return false;
    }

    @Override
    public List<LinkupIssue> getLinkupIssues() {
        return issues;
    }

    @Override
    public int issuesAmount() {
        return issues == null ? 0 : issues.size();
    }

    /**
     * The listener is called after the list is replaced, so it reads the new issues.
     */
    @Override
    public void refreshIssues() {
        issues = findIssues();
        if (listener != null) {
            listener.onLinkupIssuesRefreshed();
        }
    }

    protected abstract List<LinkupIssue> findIssues();

    @Override
    public void setListener(LinkupIssuesRefreshListener listener) {
        this.listener = listener;
    }

}
