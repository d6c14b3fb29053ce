/*
 * Keeps a list of linkup issues, answers lookups by type, and notifies one listener after each
 * refresh.
 */
package com.solvedor.com.linkup.wizard.issues;

import java.util.List;

public interface LinkupIssuesHandler {

    interface LinkupIssuesRefreshListener {
        void onLinkupIssuesRefreshed();
    }

    void setListener(LinkupIssuesRefreshListener listener);

    int issuesAmount();

    List<LinkupIssue> getLinkupIssues();

    boolean isIssueExists(int issueType);

    void refreshIssues();

}
