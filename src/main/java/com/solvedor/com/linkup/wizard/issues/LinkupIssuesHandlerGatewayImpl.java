package com.solvedor.com.linkup.wizard.issues;

import com.solvedor.com.linkup.wizard.LinkupHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Handler for Gateway devices.
 */
public class LinkupIssuesHandlerGatewayImpl extends LinkupIssuesHandlerImpl {

    /**
     * Gateway linking up checks location only. Wifi, smart switch and frequency issues are never
     * reported here.
     */
    @Override
    protected List<LinkupIssue> findIssues() {
        List<LinkupIssue> issues = new ArrayList<>(1);
        if (!LinkupHelper.isGpsEnabled()) { // we do not check here anything besides GPS
            issues.add(LinkupIssue.create(true, LinkupIssue.ISSUE_TYPE_LOCATION_DISABLED));
        }
        return issues;
    }

}
