/*
 * Compares two issue lists for DiffUtil: rows count as the same item when their issue types match,
 * and as unchanged when LinkupIssue.equals holds, while a null list counts as empty.
 */
package com.solvedor.com.view.adapter;

import android.support.v7.util.DiffUtil;

import com.solvedor.com.linkup.wizard.issues.LinkupIssue;

import java.util.List;

/**
 * {@link DiffUtil.Callback} for {@link LinkupIssuesAdapter}.
 */

public class LinkupIssuesDiffUtilCallback extends DiffUtil.Callback {

    private final List<LinkupIssue> issuesNew;
    private final List<LinkupIssue> issuesOld;

    public LinkupIssuesDiffUtilCallback(List<LinkupIssue> issuesNew, List<LinkupIssue> issuesOld) {
        this.issuesNew = issuesNew;
        this.issuesOld = issuesOld;
    }

    @Override
    public int getOldListSize() {
        return issuesOld == null ? 0 : issuesOld.size();
    }

    @Override
    public int getNewListSize() {
        return issuesNew == null ? 0 : issuesNew.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // The issue type acts as the identity. An old wrong-network issue and a new one with
        // different text therefore match, and the row is reported as changed rather than removed
        // and inserted.
        return issuesNew.get(newItemPosition).type == issuesOld.get(oldItemPosition).type;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return issuesNew.get(newItemPosition).equals(issuesOld.get(oldItemPosition));
    }


}
