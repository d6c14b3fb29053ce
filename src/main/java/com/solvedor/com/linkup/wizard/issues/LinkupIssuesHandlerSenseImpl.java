/*
 * Reports Wi-Fi issues for the Sense handler: disabled Wi-Fi on its own, or else a smart network
 * switch and a 5 GHz network, each added with its exists flag set.
 */
package com.solvedor.com.linkup.wizard.issues;

import com.solvedor.com.linkup.wizard.LinkupHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Handler for Sense devices running below API 23.
 */
public class LinkupIssuesHandlerSenseImpl extends LinkupIssuesHandlerImpl {

    @Override
    protected List<LinkupIssue> findIssues() {
        List<LinkupIssue> issues = new ArrayList<>(2);
        // With Wi-Fi off the other two checks are skipped, so the list holds at most two issues.
        if (!LinkupHelper.isWifiEnabled()) {
            issues.add(LinkupIssue.create(true, LinkupIssue.ISSUE_TYPE_WIFI_DISABLED));
        } else {
            if (LinkupHelper.isSmartSwitchEnabled()) {
                issues.add(LinkupIssue.create(true, LinkupIssue.ISSUE_TYPE_SMART_SWITCH_ENABLED));
            }
            if (LinkupHelper.is5GHz()) {
                issues.add(LinkupIssue.create(true, LinkupIssue.ISSUE_TYPE_UNSUPPORTED_FREQUENCY));
            }
        }

        return issues;
    }

}
