/*
 * Shows the first screen for adding a home, offering a learn-more dialog, a Sense linkup, a
 * gateway linkup and an installer path to MDU groups. onViewCreated reads the current user and the
 * admin MDU count from the DAOs to decide which option containers appear, and binds their buttons
 * to onClick. Every path except the info dialog first asks for location permission through
 * AppPermissionsHelper and does nothing if that returns false. The info dialog's continue action
 * opens the configured product URL in a browser.
 */
package com.solvedor.com.linkup.wizard.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.solvedor.com.R;
import com.solvedor.com.annotation.NavigationBar;
import com.solvedor.com.db.dao.MduDao;
import com.solvedor.com.db.dao.UserDao;
import com.solvedor.com.dialog.AddHomeInfoDialog;
import com.solvedor.com.helper.AppConfigHelper;
import com.solvedor.com.helper.AppPermissionsHelper;
import com.solvedor.com.helper.BuildConfigHelper;
import com.solvedor.com.linkup.installer.fragment.MduGroupsFragment;
import com.solvedor.com.linkup.wizard.usecase.CreateHomeWithGatewayUseCase;
import com.solvedor.com.linkup.wizard.usecase.CreateHomeWithSenseUseCase;
import com.solvedor.com.linkup.wizard.usecase.LinkupUseCase;
import com.solvedor.com.models.User;

/**
 * Fragment for adding new home.
 */
@NavigationBar(title = "add_service")
public class AddNewHomeFragment extends BasicAddHomeFragment implements View.OnClickListener {

    /**
     * Continue action handed to AddHomeInfoDialog; the constructor assigns it a lambda that calls
     * redirectToWebPage.
     */
    private Runnable mRunnableContinue;

    /**
     * The count is kept in the fragment arguments under "extra_homes_count", which Android
     * restores when it recreates the fragment.
     */
    public static AddNewHomeFragment newInstance(long homesCount) {
        AddNewHomeFragment fragment = new AddNewHomeFragment();
        Bundle args = new Bundle();
        args.putLong("extra_homes_count", homesCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses this screen's own layout instead of the base fragment_add_home_basic layout.
        return inflater.inflate(R.layout.new_linkup_fragment_add_new_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.add_home_button_learn_more).setOnClickListener(this);
        view.findViewById(R.id.add_home_button_install).setOnClickListener(this);
        // A nonzero count shows the installer option even to a user who is not an installer.
        long mduAdminCount = new MduDao(view.getContext()).countOfAdminMdu();
        User user = new UserDao(view.getContext()).getCurrent();
        boolean isInstaller = user.isInstaller();
        boolean isSmartHomeUser = user.isSmartHomeUser();
        // hide installer container if the user is neither an installer nor an mdu admin, or in the IF flavor
        if ((isInstaller || mduAdminCount > 0) && !BuildConfigHelper.isFlavorIfBuild()) {
            view.findViewById(R.id.fragment_add_new_home_installer_container)
                    .setVisibility(View.VISIBLE);
            // The listener is bound only when the container is shown, so a hidden button never
            // gets one.
            view.findViewById(R.id.installer_button_install).setOnClickListener(this);
        } else {
            view.findViewById(R.id.fragment_add_new_home_installer_container)
                    .setVisibility(View.GONE);
        }
        // hide gateway container if it's not a Sfty Smart Home user
        if (isSmartHomeUser) {
            view.findViewById(R.id.fragment_add_new_home_gateway_container)
                    .setVisibility(View.VISIBLE);
            // For example, a smart-home user sees both the Sense and gateway options, and anyone
            // else sees only the Sense one.
            view.findViewById(R.id.gateway_button_install).setOnClickListener(this);
        } else {
            view.findViewById(R.id.fragment_add_new_home_gateway_container)
                    .setVisibility(View.GONE);
        }
    }

    /**
     * Left empty because setActivityStatusLineParams hides the activity's next button.
     */
    @Override
    public void onNextClick() {

    }

    @Override
    public void setActivityStatusLineParams() {
        // The base onResume calls this before changeActivityStatusLine, so false here hides the
        // next button and skips setting its text.
        mShowNextButton = false;
    }

    /**
     * Calls when some button clicked
     *
     * @param view clicked view
     */
    @Override
    public void onClick(View view) {
        // Clicks on any other view id fall through and are ignored.
        switch (view.getId()) {
            case R.id.add_home_button_learn_more:
                showInfoDialog();
                break;
            case R.id.add_home_button_install:
                // Each use case gets mAddHomeActivity, which the base sets in onAttach and clears
                // in onDetach.
                startLinkup(new CreateHomeWithSenseUseCase(mAddHomeActivity));
                break;
            case R.id.gateway_button_install:
                startLinkup(new CreateHomeWithGatewayUseCase(mAddHomeActivity));
                break;
            case R.id.installer_button_install:
                // Goes through the overridden navigateToNextFragment below, so the location
                // permission check applies here too.
                navigateToNextFragment(new MduGroupsFragment());
                break;
        }
    }

    @Override
    protected void displayHomeButtonInActionBar() {
        if (mAddHomeActivity != null) {
            Toolbar toolbar = mAddHomeActivity.findViewById(R.id.toolbar_linkup_layout);
            if (toolbar != null) {
                // Clearing the icon removes the back arrow on this first screen, and the base
                // version only sets the arrow when the icon is null, so later screens get it back.
                toolbar.setNavigationIcon(null);
            }
        }
    }

    @Override
    public void navigateToNextFragment(Fragment fragment) {
        // Passes false, and the base replacement runs only when the helper returns true; otherwise
        // the user stays on this screen.
        if (AppPermissionsHelper.askPermissionLocation(mAddHomeActivity, false)) {
            super.navigateToNextFragment(fragment);
        }
    }

    /**
     * Covers LinkUp scenario for Sense and Gateway devices
     *
     * @param useCase - {@link LinkupUseCase} determined by sub-case of LinkUp
     */
    private void startLinkup(LinkupUseCase useCase) {
        if (AppPermissionsHelper.askPermissionLocation(mAddHomeActivity, false)) {
            useCase.startLinkupWizard();
        }
    }

    /**
     * Opens website
     */
    private void redirectToWebPage() {
        Uri webpage = Uri.parse(AppConfigHelper.fetchAppConfig().getProductUrl());
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        if (mAddHomeActivity != null) {
            // Starting an activity only when one can handle the intent avoids
            // ActivityNotFoundException; otherwise a toast is shown.
            if (mAddHomeActivity.activityExists(intent)) {
                startActivity(intent);
            } else {
                Toast.makeText(mContext, getAppString("no_application_for_internet"),
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    private void showInfoDialog() {
        // Nothing is shown while mBaseActivity is null.
        if (mBaseActivity != null) {
            new AddHomeInfoDialog().show(mBaseActivity,
                    getAppString("sfty_home_service_description"), mRunnableContinue);
        }
    }

    public AddNewHomeFragment() {
        mRunnableContinue = () -> redirectToWebPage();
    }
}
