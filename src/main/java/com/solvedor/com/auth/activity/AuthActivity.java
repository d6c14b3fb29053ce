/*
 * Hosts the authentication flow and delegates its logic to an AuthViewModel: the activity
 * configures the country dialog's tag and title, then observes the view model for navigation
 * events, progress-dialog visibility, server errors and auth events, and applies each to itself.
 * Country choices from the dialog come back through onConfirmed, which closes the dialog and hands
 * the country to the view model. Reaching the user-data step also starts a service that downloads
 * tutorials for the entered phone number.
 */
package com.solvedor.com.auth.activity;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.solvedor.com.R;
import com.solvedor.com.activity.BaseAppCompatActivity;
import com.solvedor.com.auth.navigation.event.ShowAuthUserDataEvent;
import com.solvedor.com.auth.viewmodel.AuthViewModel;
import com.solvedor.com.dialog.AdapterConfirmListener;
import com.solvedor.com.models.Country;
import com.solvedor.com.tutorial.TutorialDownloadService;

public class AuthActivity extends BaseAppCompatActivity
        implements AdapterConfirmListener<Country> {

    private AuthViewModel mAuthViewModel;

    private String mCountriesDialogTag;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_auth);
        initToolbar(R.id.toolbar_main_material_layout);
        displayHomeButtonInActionBar();

        // The same tag goes to the view model and is used in onConfirmed to find the dialog, so
        // the two must match.
        mCountriesDialogTag = "com.solvedor.com.auth.activity.AuthActivity.COUNTRIES_DIALOG";

        // ViewModelProviders keeps the view model across configuration changes, so after a
        // rotation these observers attach to the same instance.
        mAuthViewModel = ViewModelProviders.of(this).get(AuthViewModel.class);
        mAuthViewModel.setDialogTag(mCountriesDialogTag);
        mAuthViewModel.setDialogTitle(getAppString("choose_country_first"));

        final AuthActivity activity = this;
        // ShowAuthUserDataEvent first starts the tutorial download with the view model's phone
        // number; every event, of any type, is then navigated against this activity.
        mAuthViewModel.observeAuthNavigator(this, event -> {
            if (event instanceof ShowAuthUserDataEvent) {
                // Start tutorials download
                Intent intent = new Intent(activity, TutorialDownloadService.class);
                intent.putExtra("extra_download_tutorials_service_command", TutorialDownloadService.COMMAND_DOWNLOAD_TUTORIAL);
                intent.putExtra("extra_download_tutorials_service_phone", mAuthViewModel.getPhoneNumber());
                activity.startService(intent);
            }
            event.navigate(activity);
        });

        mAuthViewModel.observeProgressDialogVisibility(this, shouldBeVisible -> {
            // A null value is treated like false and hides the dialog.
            if (shouldBeVisible != null && shouldBeVisible) {
                activity.showProgressDialog();
            } else {
                activity.dismissProgressDialog();
            }
        });

        mAuthViewModel.observeServerError(this, this::onServerResponseError);
        mAuthViewModel.observeAuthEvents(this, it -> {
            if (it != null) {
                it.onEvent(activity);
            }
        });

        // The flow starts only on a fresh creation; when the activity is recreated with saved
        // state the view model already holds the flow, so it is not restarted.
        if (savedInstanceState == null) {
            mAuthViewModel.onActivityCreated();
        }
    }

    @Override
    public boolean useCustomFontByDefault() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // The view model is told first, with the fragment manager, before the default back
        // handling runs.
        mAuthViewModel.onBackPressed(getSupportFragmentManager());
        super.onBackPressed();
    }

    @Override
    public void onConfirmed(final Country item) {
        // The dialog is found by tag because the activity keeps no reference to it; if it is
        // already gone, nothing is dismissed but the country is still set.
        DialogFragment dialog = (DialogFragment) getSupportFragmentManager()
                .findFragmentByTag(mCountriesDialogTag);
        if (dialog != null) {
            dialog.dismiss();
        }
        mAuthViewModel.setCountry(item);
    }
}
