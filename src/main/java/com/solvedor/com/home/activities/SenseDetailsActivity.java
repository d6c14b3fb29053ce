/*
 * Shows one device (an Imp) from the local database together with details fetched from the server,
 * and lets its owner rename it, toggle its is_default flag or remove it. onCreate binds the stored
 * device, starts the details request and wires click listeners only for owners. Non-owners get the
 * remove button hidden and the editable rows disabled. Name and flag changes are sent with
 * ImpWebHelper.updateImp, and onResponse for request id 25 binds a returned device and dismisses
 * the progress dialog. Removal goes through RemoveItemActivity, whose result makes this screen
 * close.
 */
package com.solvedor.com.home.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.solvedor.com.R;
import com.solvedor.com.activity.BaseAppCompatActivity;
import com.solvedor.com.databinding.DeviceDetailsBinding;
import com.solvedor.com.db.dao.ImpDao;
import com.solvedor.com.db.dao.UserDao;
import com.solvedor.com.dialog.PasswordNotSetDialog;
import com.solvedor.com.home.handler.RemoveSenseHandler;
import com.solvedor.com.models.Imp;
import com.solvedor.com.models.ImpDetails;
import com.solvedor.com.models.User;
import com.solvedor.com.service.retrofit.helper.ImpWebHelper;
import com.solvedor.com.service.retrofit.response.ImpResponse;
import com.solvedor.com.storage.repositories.DevicesRepository;
import com.solvedor.com.view.AppCompatEditTextCustom;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class SenseDetailsActivity extends BaseAppCompatActivity {

    /**
     * Milliseconds to wait after a dialog closes before hiding the keyboard.
     */
    private static final int DELAY_HIDE_KEYBOARD = 100;

    /**
     * Matched in onActivityResult to recognise the answer from RemoveItemActivity.
     */
    private static final int REQUEST_CODE_REMOVE_DEVICE = 1;

    /**
     * Posts keyboard hiding on the main thread; onDestroy removes the pending runnable so it does
     * not run after the activity is destroyed.
     */
    private final Handler hideKeyboardHandler = new Handler(Looper.getMainLooper());
    private final Runnable hideKeyboardRunnable = () ->
            hideSoftKeyboard(getWindow().getDecorView());

    private DeviceDetailsBinding binding;

    /**
     * The rename dialog now shown, kept so showDialog can replace it and onDestroy can dismiss it.
     */
    private AlertDialog mDialog;

    private Disposable sensInfoDisposable;

    /**
     * One listener instance shared by all clickable rows; onClick dispatches by view id.
     */
    private View.OnClickListener clickListener = this::onClick;

    @Override
    public boolean useCustomFontByDefault() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_device_details);
        initToolbar(R.id.toolbar_main_material_layout, getAppString("device_details"));
        // Removes the toolbar shadow on API 21 and later, where setElevation exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && mToolbarContainer != null) {
            mToolbarContainer.setElevation(0f);
        }
        displayHomeButtonInActionBar();
        final boolean isOwner = getIntent().getBooleanExtra("extra_is_owner", false);

        final int impId = getIntent().getIntExtra("extra_imp_id", -1);
        // Without an id the screen stays open with only a toast and no device bound.
        if (-1 == impId) {
            Toast.makeText(this, "Can't display device info. Please try again late", Toast.LENGTH_LONG).show();
        } else {
            showProgressBarInActionBar();
            final ImpDao impDao = new ImpDao();
            // Reads the device from the local database; if it is gone, the cached copy is dropped
            // from DevicesRepository and the screen closes.
            Imp imp = impDao.getOne(impId);
            if (imp != null) {
                binding.setDevice(imp);
                // The action bar progress started above is dismissed only in onSensInfoReceived;
                // errors go to the base class handler.
                sensInfoDisposable = ImpWebHelper.fetchSensInfo(impId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                SenseDetailsActivity.this::onSensInfoReceived,
                                SenseDetailsActivity.this::onServerResponseError
                        );

                if (isOwner) {
                    // Default devices get no listener on the temperature toggle or its row, so
                    // owners can change it only on non-default devices.
                    if (!binding.getDevice().is_default()) {
                        binding.checkShowingTemp.setOnClickListener(clickListener);
                        binding.containerDeviceShowingTemp.setOnClickListener(clickListener);
                    }
                    binding.containerDeviceName.setOnClickListener(clickListener);

                    binding.deviceRemove.setOnClickListener(clickListener);
                } else {
                    binding.deviceRemove.setVisibility(View.GONE);
                    binding.checkShowingTemp.setEnabled(false);
                    binding.containerDeviceName.setEnabled(false);
                }

            } else {
                DevicesRepository.getInstance().removeCachedDevice(impId);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes only when the removal screen answered RESULT_OK and set the flag named by the
        // "extra_result_key" passed in onRemoveClick.
        if (RESULT_OK == resultCode
                && REQUEST_CODE_REMOVE_DEVICE == requestCode
                && data.getBooleanExtra("extra_imp_deleted", false)) {
            finish();
        }
    }

    @Override
    public void finish() {
        if (null != sensInfoDisposable) {
            sensInfoDisposable.dispose();
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        if (null != sensInfoDisposable) {
            sensInfoDisposable.dispose();
        }
        if (null != mDialog) {
            mDialog.dismiss();
            mDialog = null;
        }
        hideKeyboardHandler.removeCallbacks(hideKeyboardRunnable);
        super.onDestroy();
    }

    @Override
    public void onResponse(int requestId, Bundle bundle) {
        super.onResponse(requestId, bundle);

        switch (requestId) {
            case 25:
                // The progress dialog is dismissed after this block whether or not the device was
                // replaced, and also when the extra is not an ImpResponse.
                try {
                    final ImpResponse response = (ImpResponse) bundle.getSerializable("extra_response");
                    if (null != response) {
                        Imp imp = response.getImp();
                        // Compares ids so that responses for another device leave the bound one
                        // unchanged.
                        if (null != imp && binding.getDevice().getId().equals(imp.getId())) {
                            binding.setDevice(imp);
                        }
                    }
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
                dismissProgressDialog();
                break;
        }
    }

    private void onSensInfoReceived(ImpDetails details) {
        // Disposing inside the success callback stops any later emissions. The network row becomes
        // clickable only once details exist, because onNetworkClick reads binding.getDetails().
        if (null != sensInfoDisposable) {
            sensInfoDisposable.dispose();
        }
        binding.setDetails(details);
        binding.containerDeviceNetwork.setOnClickListener(clickListener);
        dismissProgressBarInActionBar();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.container_device_name:
                onNameClick();
                break;
            case R.id.check_showing_temp:
                // Flips the box's state, then falls through so that a tap on the box and a tap on
                // its row both end in onShowTempClick.
                binding.checkShowingTemp.setChecked(!binding.checkShowingTemp.isChecked());
                // fall through
            case R.id.container_device_showing_temp:
                onShowTempClick();
                break;
            case R.id.container_device_network:
                onNetworkClick();
                break;
            case R.id.device_remove:
                onRemoveClick();
        }
    }

    public void onNetworkClick() {
        Intent intent = new Intent(this, DeviceNetworkActivity.class);
        intent.putExtra("extra_device_ssid", binding.getDetails().getNetwork());
        startActivity(intent);
    }

    public void onRemoveClick() {
        final UserDao userDao = new UserDao();
        User currentUser = userDao.getCurrent();
        // A missing current user is let through to removal; only a known user without a password
        // gets the dialog instead.
        if (currentUser == null || currentUser.isPasswordSet()) {
            Intent intent = new Intent(this, RemoveItemActivity.class);
            intent.putExtra("extra_remove_item_handler", new RemoveSenseHandler(binding.getDevice().getId()));
            // Tells RemoveItemActivity which key to report success under; onActivityResult reads
            // the same key.
            intent.putExtra("extra_result_key", "extra_imp_deleted");
            startActivityForResult(intent, REQUEST_CODE_REMOVE_DEVICE);
        } else {
            showPasswordNotSetDialog();
        }
    }

    private void showPasswordNotSetDialog() {
        PasswordNotSetDialog.show(this);
    }

    public void onShowTempClick() {
        showProgressDialog();
        JsonObject jsonObject = new JsonObject();
        // Sends the negation of the current check state, so checked true sends "is_default":
        // false; the check box itself is not changed here.
        jsonObject.addProperty("is_default", !binding.checkShowingTemp.isChecked());
        ImpWebHelper.updateImp(binding.getDevice().getId(), jsonObject);
    }

    private void onNameClick() {
        LayoutInflater layoutInflater = getLayoutInflater();
        final View view = layoutInflater.inflate(R.layout.view_dialog_one_edit, null);
        AppCompatEditTextCustom editText = view.findViewById(R.id.dialog_first_edit);
        editText.setText(binding.getDevice().getTitle());
        editText.setHint(getAppString("dd_change_device_name_hint"));

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        builder.setTitle(getAppString("dd_change_name_title"));
        // On save, updateImpName reads the text back from the inflated view.
        builder.setPositiveButton(getAppString("SAVE_CAPS_BUTTON"), (DialogInterface dialog, int which) -> updateImpName(view));
        builder.setNegativeButton(getAppString("CANCEL_CAPS"), null);
        // Every way of closing the dialog schedules the delayed keyboard hide.
        builder.setOnDismissListener(dialog -> hideKeyboard());
        showDialog(builder);
    }

    private void hideKeyboard() {
        // Each call posts another delayed runnable; removeCallbacks in onDestroy drops all pending
        // ones.
        hideKeyboardHandler.postDelayed(hideKeyboardRunnable, DELAY_HIDE_KEYBOARD);
    }

    private void showDialog(AlertDialog.Builder builder) {
        // Dismisses the previous dialog so mDialog always refers to the latest one.
        if (null != mDialog) {
            mDialog.dismiss();
        }

        mDialog = builder.show();
    }

    private void updateImpName(View view) {
        hideKeyboard();
        final String title = ((TextView) view.findViewById(R.id.dialog_first_edit)).getText().toString().trim();
        // The input is trimmed first. An empty result shows a toast, and a title equal to the
        // current one sends nothing, so " Lamp " against "Lamp" is skipped.
        if (TextUtils.isEmpty(title)) {
            Toast.makeText(this, getAppString("dd_please_input_name"), Toast.LENGTH_SHORT).show();
        } else if (!title.equals(binding.getDevice().getTitle())) {
            showProgressDialog();
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("title", title);
            ImpWebHelper.updateImp(binding.getDevice().getId(), jsonObject);
        }
    }
}
