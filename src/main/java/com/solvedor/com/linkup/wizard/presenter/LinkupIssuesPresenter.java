/*
 * Shows the link-up issues that the handler reports and sends the user to the matching system
 * settings screen. The constructor wires the handler listener and the GPS listener, so every GPS
 * toggle re-runs the check and ends in onIssuesRefreshed. When no issue is left, the view hides
 * the list. Once the view reports that all issues are hidden, the use case is told they are
 * solved.
 */
package com.solvedor.com.linkup.wizard.presenter;

import android.provider.Settings;

import com.solvedor.com.linkup.wizard.GpsStatusProvider;
import com.solvedor.com.linkup.wizard.contract.LinkupIssuesContract;
import com.solvedor.com.linkup.wizard.issues.LinkupIssue;
import com.solvedor.com.linkup.wizard.issues.LinkupIssuesHandler;

public class LinkupIssuesPresenter extends BaseLinkupWizardPresenter<LinkupIssuesContract.View, LinkupIssuesContract.UseCase> implements LinkupIssuesContract.Presenter {

    private GpsStatusProvider gpsStatusProvider;
    private LinkupIssuesHandler issuesHandler;
    private String intentFilterAction;
    private String nextButtonText;
    private boolean areIssuesSolved;

    public LinkupIssuesPresenter(LinkupIssuesContract.UseCase useCase, GpsStatusProvider gpsStatusProvider, LinkupIssuesHandler issuesHandler) {
        super(useCase);
        this.issuesHandler = issuesHandler;
        this.issuesHandler.setListener(this::onIssuesRefreshed);
        this.gpsStatusProvider = gpsStatusProvider;
        // Refreshing on every GPS change, on or off, lets the list drop or regain the location
        // issue while the screen is open.
        this.gpsStatusProvider.setGpsStatusChangeListener(isEnabled -> issuesHandler.refreshIssues());
    }

    @Override
    public void onViewCreated(LinkupIssuesContract.View view) {
        this.view = view;
        issuesHandler.refreshIssues();
    }

    @Override
    public void onViewDestroyed() {
        super.onViewDestroyed();

        this.gpsStatusProvider.setGpsStatusChangeListener(null);
        this.gpsStatusProvider = null;
        this.issuesHandler = null;
    }

    @Override
    public void onIssueClick(int index) {
        // Once all issues are solved, issue clicks and the next button do nothing.
        if (view != null && !areIssuesSolved) {
            view.displayIssueSolution(index);
        }
    }

    @Override
    public void onNextButtonClick() {
        if (view != null && !areIssuesSolved) {
            view.displaySettingsScreen(intentFilterAction);
        }
    }

    /**
     * Hands this presenter to the use case once the view reports that every issue is hidden.
     */
    @Override
    public void onAllIssuesHidden() {
        if (useCase != null) {
            useCase.onAllIssuesSolved(this);
        }
    }

    private void onIssuesRefreshed() {
        if (issuesHandler.issuesAmount() == 0) {
            areIssuesSolved = true;
            if (view != null) {
                view.hideAllIssues();
            }
        } else {
            initButton();

            if (view != null) {
                view.displayIssuesList(issuesHandler.getLinkupIssues());
                view.setNextButtonText(nextButtonText);
                view.setWarningTitleIssuesAmount(issuesHandler.issuesAmount());
            }
        }
    }

    /**
     * Example: the location-disabled issue alone opens location settings, and that issue plus
     * another opens general settings. Without it, Wi-Fi settings open whatever else is listed.
     */
    private void initButton() {
        if (!issuesHandler.isIssueExists(LinkupIssue.ISSUE_TYPE_LOCATION_DISABLED)) {
            nextButtonText = "go_to_wifi_settings";
            intentFilterAction = Settings.ACTION_WIFI_SETTINGS;
        } else {
            if (issuesHandler.issuesAmount() == 1) {
                nextButtonText = "go_to_location_settings";
                intentFilterAction = Settings.ACTION_LOCATION_SOURCE_SETTINGS;
            } else {
                nextButtonText = "go_to_settings";
                intentFilterAction = Settings.ACTION_SETTINGS;
            }
        }
    }
}
