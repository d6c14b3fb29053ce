/*
 * Hosts the steps that pick rights for a new home user, with a presenter deciding what is shown.
 * onCreate reads the user's details from the intent extras and builds the presenter. The presenter
 * is started only on a fresh launch; after recreation, its serialized state is handed back in
 * onRestoreInstanceState instead. The presenter calls back through the view methods to add a
 * rights fragment for a step, open emergency contacts, return to the contacts list, set the title
 * or send an invitation SMS. Most of these are posted to the main looper, whatever thread calls
 * them. The rights fragments report confirm, detach and close events back here, and confirm and
 * detach are passed on to the presenter.
 */
package com.solvedor.com.home.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.solvedor.com.R;
import com.solvedor.com.activity.BaseAppCompatActivity;
import com.solvedor.com.helper.FragmentUtil;
import com.solvedor.com.helper.SmsHelper;
import com.solvedor.com.home.contracts.HomeUserAddRightsContract;
import com.solvedor.com.home.fragments.HomeUserAddingRightsFragment;
import com.solvedor.com.home.listeners.ConfirmHomeUserRightsListener;
import com.solvedor.com.home.presenters.HomeUserAddRightsPresenter;
import com.solvedor.com.models.Role;
import com.solvedor.com.models.enums.AgeCategory;
import com.solvedor.com.storage.repositories.HomeUsersRepository;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import org.joda.time.DateTime;

/**
 * Activity for selecting rights for added home user.
 */
public class HomeUserAddRightsActivity extends BaseAppCompatActivity
        implements ConfirmHomeUserRightsListener, HomeUserAddRightsContract.View {

    /**
     * Bundle key under which the presenter's serializable state holder is saved across recreation.
     */
    private static final String PRESENTER_STATE = "com.solvedor.com.home.activities.HomeUserAddRightsActivity.PRESENTER_STATE";

    /**
     * Bound to the main looper, so the UI work queued through it runs on the main thread.
     */
    private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    private HomeUserAddRightsContract.Presenter presenter;

    /**
     * Prepare activity to work.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_user_add_rights);
        initToolbar(R.id.toolbar_main_material_layout);
        // setElevation exists from API 21, so the toolbar container's shadow is removed only on
        // those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final View toolbarParent = findViewById(R.id.toolbar_main_material_container_root);
            if (toolbarParent != null) {
                toolbarParent.setElevation(0);
            }
        }

        final Bundle extras = getIntent().getExtras();
        // -1 is used as the default when the home id or the user type extra is missing.
        int homeId = extras.getInt("extra_home_id", -1);
        int homeUserType = extras.getInt("extra_new_home_user_type", -1);
        boolean isAbonent = extras.getBoolean("extra_is_alarm_group_subscribed", false);
        String userName = extras.getString("extra_first_name");
        String userSurname = extras.getString("extra_last_name");
        String userPhone = extras.getString("extra_phone");
        DateTime birthday = (DateTime) extras.getSerializable("extra_birthday");
        AgeCategory ageCategory = (AgeCategory) extras.getSerializable("extra_age_category");

        presenter = new HomeUserAddRightsPresenter(
                homeId,
                homeUserType,
                isAbonent,
                userName,
                userSurname,
                userPhone,
                birthday,
                ageCategory,
                this
        );

        // A non-null bundle means recreation, so start is skipped and the saved state holder is
        // applied in onRestoreInstanceState.
        if (savedInstanceState == null) {
            presenter.start();
        }
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        final HomeUserAddRightsContract.StateHolder stateHolder = presenter.getStateHolder();
        if (stateHolder != null) {
            // A null holder saves nothing, and the restore step then finds no key and leaves the
            // presenter unchanged.
            outState.putSerializable(PRESENTER_STATE, stateHolder);
        }
        super.onSaveInstanceState(outState);
    }

    @Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The key is checked first, because the presenter may have had no state to save.
        if (savedInstanceState != null && savedInstanceState.containsKey(PRESENTER_STATE)) {
            final HomeUserAddRightsContract.StateHolder stateHolder = (HomeUserAddRightsContract.StateHolder) savedInstanceState.getSerializable(PRESENTER_STATE);
            if (stateHolder != null) {
                presenter.setStateHolder(stateHolder);
            }
        }
    }

    @Override public void setProgressDialogVisibility(boolean show) {
        if (show) {
            showProgressDialog();
        } else {
            dismissProgressDialog();
        }
    }

    @Override public void showHomeUserRights(LinkedHashSet<Role> foundSimpleRights, int step, String relativeName, HashSet<Integer> selectedRights) {
        mainThreadHandler.post(() -> {
            HomeUserAddingRightsFragment fragment = HomeUserAddingRightsFragment.newInstance(
                    foundSimpleRights,
                    step,
                    relativeName,
                    selectedRights
            );
            // The presenter is told the shown step only after the fragment has been added,
            // inside the same posted task.
            FragmentUtil.addFragment(getSupportFragmentManager(), fragment, R.id.fragment_place, step == HomeUsersRepository.ADDING_STEP_ACCESS);
            // The step shown here is reported only after the fragment for that step has been
            // added.
            presenter.homeUserRightsShown(step);
        });
    }

    @Override public void showEmergencyContact(int homeId) {
        mainThreadHandler.post(() -> {
            Bundle bundle = new Bundle();
            bundle.putInt("extra_home_id", homeId);
            // The continue flag is passed to EmergencyContactsActivity together with the home id.
            bundle.putBoolean("extra_continue_button", true);
            navigateTo(EmergencyContactsActivity.class, bundle);
        });
    }

    @Override public void showHomeUserAdding() {
        // CLEAR_TOP with SINGLE_TOP brings an existing contacts list back to the top and removes
        // the activities above it. Unlike the other callbacks, this runs directly on the calling
        // thread.
        Intent intent = new Intent(this, ContactsListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    @Override public void setTitle(String title) {
        mainThreadHandler.post(() -> setToolbarTitle(title));
    }

    @Override public void sendInvitationSms(String destinationNumber, String text) {
        // The invitation SMS goes through the shared SmsHelper instance and is sent from the main
        // thread.
        mainThreadHandler.post(() -> SmsHelper.getInstance().sendInviteSms(this, destinationNumber, text));
    }

    /**
     * Rights confirmed (Rights confirm button pressed).
     *
     * @param selectedRights Provides Rights which where selected.
     * @param step           Step of the fragment which is closing.
     */
    @Override
    public void onConfirm(Set<Integer> selectedRights, int step) {
        // The presenter decides from the step and the selection what is shown next.
        presenter.rightsConfirmed(selectedRights, step);
    }

    /**
     * Called when a rights fragment is detached; the previous step becomes the shown one.
     *
     * @param step Step of the detached fragment.
     */
    @Override
    public void onDetach(int step) {
        // Detaching the fragment of step n makes step n - 1 the shown one.
        presenter.homeUserRightsShown(step - 1);
    }

    /**
     * Closes the activity when the fragment's close action is clicked.
     */
    @Override
    public void onCloseClick() {
        // The activity closes without setting any result.
        finish();
    }
}
