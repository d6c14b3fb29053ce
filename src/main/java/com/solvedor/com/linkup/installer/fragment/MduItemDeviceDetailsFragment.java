/*
 * Shows and edits the details of one device on an installer screen, as the view half of a
 * presenter pair. onAttach builds the presenter from the InstallerData in the fragment arguments
 * and from the host context, which must also be a MduItemStorage and a LinkupWizard. The presenter
 * drives the screen through the display methods, and most of them post their work to the
 * main-thread handler. Taps on the four detail rows, the rename dialog's save button and the
 * replacement reason chosen in the list dialog all go back to the presenter. The presenter can
 * then open the remove screen or the network activity.
 */
package com.solvedor.com.linkup.installer.fragment;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.solvedor.com.R;
import com.solvedor.com.databinding.ApartmentDeviceDetailsBinding;
import com.solvedor.com.db.dao.LocalizedStringDao;
import com.solvedor.com.dialog.AdapterConfirmListener;
import com.solvedor.com.dialog.ListSelectionDialogFragment;
import com.solvedor.com.home.activities.DeviceNetworkActivity;
import com.solvedor.com.home.fragments.RemoveItemFragment;
import com.solvedor.com.home.handler.RemoveItemHandler;
import com.solvedor.com.linkup.MduItemStorage;
import com.solvedor.com.linkup.installer.InstallerData;
import com.solvedor.com.linkup.installer.RemoveInstallerSenseHandler;
import com.solvedor.com.linkup.installer.contract.MduItemDeviceDetailsContract;
import com.solvedor.com.linkup.installer.presenter.MduItemDeviceDetailsPresenter;
import com.solvedor.com.linkup.wizard.LinkupWizard;
import com.solvedor.com.linkup.wizard.fragment.BasicAddHomeFragment;
import com.solvedor.com.models.DeviceReplacementReason;
import com.solvedor.com.models.ImpDetails;
import com.solvedor.com.view.AppCompatEditTextCustom;

public class MduItemDeviceDetailsFragment
        extends BasicAddHomeFragment<MduItemDeviceDetailsContract.Presenter>
        implements MduItemDeviceDetailsContract.View, AdapterConfirmListener<DeviceReplacementReason> {

    /**
     * Used both to show the reason list dialog and to find it again in onConfirmed, so the two
     * uses must share this exact tag.
     */
    private static final String REASONS_DIALOG_TAG = "REASONS_DIALOG_TAG";
    /**
     * Milliseconds that hideKeyboard waits before it runs hideKeyboardRunnable.
     */
    private static final int DELAY_HIDE_KEYBOARD = 100;

    private ApartmentDeviceDetailsBinding binding;
    /**
     * The rename dialog now on screen, if any. showDialog dismisses the old one before replacing
     * it, and onDestroyView dismisses and clears it.
     */
    private AlertDialog mDialog;

    /**
     * Bound to the main looper, so display callbacks can be called from any thread and still touch
     * views on the main thread.
     */
    private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    /**
     * The activity is checked again when this runs, because it runs after a delay and the fragment
     * may have lost its activity by then.
     */
    private final Runnable hideKeyboardRunnable = () -> {
        if (mBaseActivity != null) {
            mBaseActivity.hideSoftKeyboard(mBaseActivity.getWindow().getDecorView());
        }
    };
    /**
     * One listener is shared by all four detail rows, and onClick tells them apart by view id.
     */
    private View.OnClickListener clickListener = this::onClick;

    /**
     * The key must match the one read back in onAttach.
     */
    public static MduItemDeviceDetailsFragment newInstance(InstallerData data) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(
                "extra_mdu_installer_data",
                data);
        MduItemDeviceDetailsFragment fragment = new MduItemDeviceDetailsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle args = getArguments();
        // With no arguments no presenter is built, so onClick and onConfirmed must check for a
        // null presenter.
        if (args != null) {
            InstallerData data =
                    (InstallerData) args.getSerializable("extra_mdu_installer_data");
            // The same context is cast to both MduItemStorage and LinkupWizard, so a host activity
            // lacking either interface fails here with a ClassCastException.
            presenter = new MduItemDeviceDetailsPresenter(
                    this,
                    (MduItemStorage) context,
                    data,
                    new LocalizedStringDao(context),
                    (LinkupWizard) context
            );
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding is kept after the first inflate, so a recreated view gets the same root and
        // keeps the details already bound to it.
        if (binding == null) {
            binding = DataBindingUtil.inflate(
                    inflater,
                    R.layout.fragment_apartment_device_details,
                    container,
                    false);
        }
        return binding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The toolbar elevation is removed while the screen is started and restored in onStop, so
        // the two calls stay paired.
        if (mBaseActivity != null) {
            mBaseActivity.removeToolbarElevation();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mBaseActivity != null) {
            mBaseActivity.restoreToolbarElevation();
        }
    }

    @Override
    public void onDestroyView() {
        // Dismissed before super.onDestroyView so the rename dialog does not stay open after the
        // view is gone.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        super.onDestroyView();
    }

    @Override
    public void setActivityStatusLineParams() {
        // The next button is hidden, which is why onNextClick does nothing.
        mShowNextButton = false;
    }

    @Override
    public void onNextClick() {
        // not used
    }

    @Override
    public void displayScreenTitle(String title) {
        mainThreadHandler.post(() -> {
            if (mBaseActivity != null) {
                mBaseActivity.setToolbarTitle(title);
            }
        });
    }

    @Override
    public void displayAlert(String message) {
        mainThreadHandler.post(() -> {
            if (mContext != null) {
                Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void displayDeviceName(String name) {
        mainThreadHandler.post(() -> {
            if (binding != null) {
                binding.setDeviceTitle(name);
            }
        });
    }

    @Override
    public void displayDeviceDetails(ImpDetails details) {
        // The details are bound and the row listeners attached later, on the main thread, in
        // onSensInfoReceived.
        mainThreadHandler.post(() -> onSensInfoReceived(details));
    }

    @Override
    public void setProgressBarVisible(boolean flag) {
        // Unlike the display methods, this is not posted, so it runs on the caller's thread.
        if (flag) {
            showProgressBarInActionBar();
        } else {
            dismissProgressBarInActionBar();
        }
    }

    @Override
    public void displayRenameDialog(String seansName) {
        mainThreadHandler.post(() -> {
            // The layout is inflated with no parent and prefilled with the current name. Save
            // passes the edited text on through updateImpName, Cancel only closes the dialog, and
            // any dismissal hides the keyboard.
            final View content = getLayoutInflater().inflate(R.layout.view_dialog_one_edit, null);
            final AppCompatEditTextCustom firstEdit = content.findViewById(R.id.dialog_first_edit);
            firstEdit.setText(seansName);
            firstEdit.setHint(getAppString("dd_change_device_name_hint"));
            final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setView(content);
            builder.setTitle(getAppString("dd_change_name_title"));
            builder.setPositiveButton(getAppString("SAVE_CAPS_BUTTON"),
                    (dialog, which) -> updateImpName(content));
            builder.setNegativeButton(getAppString("CANCEL_CAPS"), null);
            builder.setOnDismissListener(dialog -> hideKeyboard());
            showDialog(builder);
        });
    }

    @Override
    public void displaySelectReplacementReasonDialog(DeviceReplacementReason selectedReason) {
        mainThreadHandler.post(() -> {
            String title = getAppString("installer_replacement_reason_dialog_title");
            ListSelectionDialogFragment<DeviceReplacementReason> dialogFragment = ListSelectionDialogFragment.newInstance(selectedReason, title);
            // Sets this fragment as the dialog's target with request code 1. onConfirmed dismisses
            // the dialog found by REASONS_DIALOG_TAG and forwards the chosen reason.
            dialogFragment.setTargetFragment(this, 1);
            dialogFragment.show(getFragmentManager(), REASONS_DIALOG_TAG);
        });
    }

    @Override
    public void displayRemoveScreen(int apartmentId, int deviceId) {
        // The handler carries both ids to the remove screen. Its header key also sets the toolbar
        // title right after navigation.
        RemoveItemHandler removeItemHandler = new RemoveInstallerSenseHandler(apartmentId, deviceId);
        navigateToNextFragment(RemoveItemFragment.newInstance(removeItemHandler, "extra_apartment_device_deleted"));
        if (mBaseActivity != null) {
            mBaseActivity.setToolbarTitle(getAppString(removeItemHandler.getHeader()));
        }
    }

    @Override
    public void displayNetworkScreen() {
        Intent networkIntent = new Intent(mContext, DeviceNetworkActivity.class);
        // The SSID is read from the details held by the binding, so displayDeviceDetails must have
        // run first.
        networkIntent.putExtra("extra_device_ssid", binding.getDetails().getNetwork());
        startActivity(networkIntent);
    }

    @Override
    public void onConfirmed(DeviceReplacementReason item) {
        // No reference to the list dialog is kept, so it is found by its tag. If it is already
        // gone, the reason is still forwarded.
        final DialogFragment dialogFragment = (DialogFragment) getFragmentManager().findFragmentByTag(REASONS_DIALOG_TAG);
        if (dialogFragment != null) {
            dialogFragment.dismiss();
        }

        if (presenter != null) {
            presenter.onDeviceReplacementReasonConfirmed(item);
        }
    }

    /**
     * Listeners are attached only when details arrive, so the rows do nothing before there is data
     * to act on.
     */
    private void onSensInfoReceived(ImpDetails impDetails) {
        if (binding != null) {
            binding.setDetails(impDetails);
            binding.containerDeviceName.setOnClickListener(clickListener);
            binding.containerDeviceDelete.setOnClickListener(clickListener);
            binding.containerDeviceReplace.setOnClickListener(clickListener);
            binding.containerDeviceNetwork.setOnClickListener(clickListener);
        }
    }

    private void showProgressBarInActionBar() {
        if (mBaseActivity != null) {
            mBaseActivity.showProgressBarInActionBar();
        }
    }

    private void dismissProgressBarInActionBar() {
        if (mBaseActivity != null) {
            mBaseActivity.dismissProgressBarInActionBar();
        }
    }

    /**
     * Taps on views with other ids are ignored, and every tap is ignored while the presenter is
     * null.
     */
    public void onClick(View v) {
        if (presenter != null) {
            switch (v.getId()) {
                case R.id.container_device_name:
                    presenter.nameClick();
                    break;
                case R.id.container_device_delete:
                    presenter.removeClick();
                    break;
                case R.id.container_device_replace:
                    presenter.replaceClick();
                    break;
                case R.id.container_device_network:
                    presenter.networkClick();
                    break;
            }
        }
    }

    private void hideKeyboard() {
        // Each call posts another delayed run. For example, Save calls this from updateImpName,
        // then the dialog closes and its dismiss listener calls it again, so the keyboard hide
        // runs twice, each about 100 ms after its post.
        mainThreadHandler.postDelayed(hideKeyboardRunnable, DELAY_HIDE_KEYBOARD);
    }

    private void showDialog(AlertDialog.Builder builder) {
        // Closes any earlier dialog first, so only one dialog is tracked and later dismissed in
        // onDestroyView.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        mDialog = builder.show();
    }

    private void updateImpName(View container) {
        hideKeyboard();
        // The text is trimmed, so "  Hall  " becomes "Hall". An empty field gives "", which is
        // still passed on to the presenter.
        String newImpName = ((TextView) container.findViewById(R.id.dialog_first_edit)).getText().toString().trim();
        if (presenter != null) {
            presenter.onNewNameSelected(newImpName);
        }
    }

}
