package com.solvedor.com.linkup.wizard.issues;

import com.solvedor.com.linkup.wizard.LinkupHelper;

import java.util.List;

/**
 * Handler for Sense devices running on API 23 (Marshmallow) and above.
 * Besides the base checks, it also reports disabled GPS.
 */
public class LinkupIssuesHandlerSenseApi23Impl extends LinkupIssuesHandlerSenseImpl {

    @Override
    protected List<LinkupIssue> findIssues() {
        // Adds to the base list in place, so the base findIssues must return a modifiable list.
        // Location is checked even when wifi is off.
        List<LinkupIssue> issues = super.findIssues();
        if (!LinkupHelper.isGpsEnabled()) {
            issues.add(LinkupIssue.create(true, LinkupIssue.ISSUE_TYPE_LOCATION_DISABLED));
        }
        return issues;
    }

}
