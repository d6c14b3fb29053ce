/*
 * Shows one sensor device, read from the local store by its id, together with details fetched from
 * the server. An owner can rename it, switch whether it shows temperature, or remove it. Data
 * binding holds both the device and the details, and the click handlers read from the binding.
 * Name and temperature changes go out through ImpWebHelper.updateImp under a progress dialog;
 * onResponse, for request code 25, rebinds a returned device with a matching id and closes that
 * dialog. Removal runs in RemoveItemActivity and comes back through onActivityResult, which closes
 * this screen when the device was deleted.
 */
package com.solvedor.com.home;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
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

import java.io.Serializable;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class SenseDetailsActivity extends BaseAppCompatActivity {

    /**
     * Wait in milliseconds before the keyboard is hidden after the name dialog.
     */
    private static final int DELAY_HIDE_KEYBOARD = 100;
    private static final int REQUEST_CODE_REMOVE_DEVICE = 1;

    /**
     * Posts keyboard hiding on the main thread; pending posts are removed in onDestroy, so none
     * runs after the screen is gone.
     */
    private final Handler hideKeyboardHandler = new Handler(Looper.getMainLooper());
    private final Runnable hideKeyboardRunnable = () -> hideSoftKeyboard(getWindow().getDecorView());

    private DeviceDetailsBinding binding;
    /**
     * The name dialog currently on screen, if any; showDialog dismisses it before showing a new
     * one.
     */
    private AlertDialog mDialog;

    /**
     * Server fetch of the extra details; it is disposed after the first result, on finish and on
     * destroy.
     */
    private Disposable sensInfoDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_device_details);

        initToolbar(R.id.toolbar_main_material_layout, getAppString("device_details"));
        // Lays the toolbar flat on Lollipop and later, where view elevation exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && mToolbarContainer != null) {
            mToolbarContainer.setElevation(0f);
        }
        displayHomeButtonInActionBar();

        boolean isOwner = getIntent().getBooleanExtra("extra_is_owner", false);
        int impId = getIntent().getIntExtra("extra_imp_id", -1);

        // With no device id a toast is shown, and no data is bound and no fetch starts.
        if (-1 == impId) {
            Toast.makeText(this, "Can't display device info. Please try again late", Toast.LENGTH_LONG).show();
        } else {
            showProgressBarInActionBar();


            // The device must already be in the local store; if it is not, its cached copy is
            // removed and the screen closes.
            Imp imp = new ImpDao().getOne(impId);
            if (imp != null) {
                binding.setDevice(imp);
                // The action bar progress shown above is hidden once the details arrive.
                sensInfoDisposable = ImpWebHelper.fetchSensInfo(impId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onSensInfoReceived, this::onServerResponseError);
                // Only owners get click handlers, and the temperature switch is wired only for a
                // device that is not the default one. Other users get no remove button and
                // disabled controls.
                if (isOwner) {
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

        // Only a successful removal closes this screen. extra_imp_deleted is the result key handed
        // to RemoveItemActivity in onRemoveClick, which sets it to true.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {

                case REQUEST_CODE_REMOVE_DEVICE:
                    if (data.getBooleanExtra("extra_imp_deleted", false))
                        finish();
                    break;
            }
        }
    }

    @Override
    public void finish() {
        if (sensInfoDisposable != null)
            sensInfoDisposable.dispose();

        super.finish();
    }

    @Override
    protected void onDestroy() {
        if (sensInfoDisposable != null)
            sensInfoDisposable.dispose();
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        hideKeyboardHandler.removeCallbacks(hideKeyboardRunnable);
        super.onDestroy();
    }

    @Override
    public boolean useCustomFontByDefault() {
        return false;
    }

    @Override
    public void onResponse(int requestCode, Bundle responseBundle) {
        super.onResponse(requestCode, responseBundle);
        switch (requestCode) {
            case 25:
                // A bundle value of another type ends in ClassCastException, which is caught; the
                // progress dialog is dismissed either way.
                Serializable serializable = responseBundle.getSerializable("extra_response");
                try {
                    ImpResponse impResponse = (ImpResponse) serializable;
                    if (impResponse != null) {
                        Imp imp = impResponse.getImp();
                        // A returned device replaces the bound one only when the ids match.
                        if (imp != null && binding.getDevice().getId().equals(imp.getId())) {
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
        // Only the first set of details is used; the subscription ends here.
        if (sensInfoDisposable != null)
            sensInfoDisposable.dispose();

        binding.setDetails(details);
        // The network row becomes tappable only now, because onNetworkClick reads the network from
        // these details.
        binding.containerDeviceNetwork.setOnClickListener(clickListener);
        dismissProgressBarInActionBar();
    }

    private View.OnClickListener clickListener = this::onClick;

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_showing_temp: {
                binding.checkShowingTemp.setChecked(!binding.checkShowingTemp.isChecked());
            }
            // falls through to send the update
            case R.id.container_device_showing_temp: {
                onShowTempClick();
                break;
            }
            case R.id.container_device_name: {
                onNameClick();
                break;
            }
            case R.id.container_device_network: {
                onNetworkClick();
                break;
            }
            case R.id.device_remove: {
                onRemoveClick();
                break;
            }
            default:
                break;
        }
    }

    public void onNetworkClick() {
        final Intent intent = new Intent(this, DeviceNetworkActivity.class);
        intent.putExtra("extra_device_ssid", binding.getDetails().getNetwork());
        startActivity(intent);
    }

    public void onRemoveClick() {
        User localUser = new UserDao().getCurrent();
        // A known user with no password gets the password dialog instead of the removal screen;
        // with no local user, the removal screen opens.
        if (localUser != null && !localUser.isPasswordSet()) {
            showPasswordNotSetDialog();
        } else {
            Intent intent = new Intent(this, RemoveItemActivity.class);
            // The handler tells the removal screen which device to delete, and extra_result_key
            // names the boolean it returns.
            intent.putExtra("extra_remove_item_handler", new RemoveSenseHandler(binding.getDevice().getId()));
            intent.putExtra("extra_result_key", "extra_imp_deleted");
            startActivityForResult(intent, REQUEST_CODE_REMOVE_DEVICE);
        }
    }

    private void showPasswordNotSetDialog() {
        PasswordNotSetDialog.show(this);
    }

    public void onShowTempClick() {
        showProgressDialog();
        JsonObject js = new JsonObject();
        // is_default is sent as the opposite of the switch: checked sends false, and unchecked
        // sends true.
        js.addProperty("is_default", !binding.checkShowingTemp.isChecked());
        ImpWebHelper.updateImp(binding.getDevice().getId(), js);
    }

    private void onNameClick() {
        // The dialog is prefilled with the current title. Save passes this inflated view to
        // updateImpName, and any dismissal hides the keyboard after a short delay.
        View v = getLayoutInflater().inflate(R.layout.view_dialog_one_edit, null);
        AppCompatEditTextCustom editText = (AppCompatEditTextCustom) v.findViewById(R.id.dialog_first_edit);

        editText.setText(binding.getDevice().getTitle());
        editText.setHint(getAppString("dd_change_device_name_hint"));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(v);
        builder.setTitle(getAppString("dd_change_name_title"));
        builder.setPositiveButton(getAppString("SAVE_CAPS_BUTTON"), (dialog, which) -> updateImpName(v));
        builder.setNegativeButton(getAppString("CANCEL_CAPS"), null);
        builder.setOnDismissListener(dialog -> hideKeyboard());
        showDialog(builder);
    }

    private void hideKeyboard() {
        hideKeyboardHandler.postDelayed(hideKeyboardRunnable, DELAY_HIDE_KEYBOARD);
    }

    private void showDialog(final AlertDialog.Builder dialogBuilder) {
        // Dismisses any dialog still showing, so only one is ever kept in mDialog.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        mDialog = dialogBuilder.show();
    }

    private void updateImpName(View v) {
        hideKeyboard();
        String name = ((TextView) v.findViewById(R.id.dialog_first_edit)).getText().toString().trim();
        // Blank input shows a toast, and a name equal to the current title sends nothing. For
        // example, the title "Hall" with input " Hall " trims to the same value and is dropped.
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, getAppString("dd_please_input_name"), Toast.LENGTH_SHORT).show();
        } else if (!name.equals(binding.getDevice().getTitle())) {
            showProgressDialog();
            JsonObject js = new JsonObject();
            js.addProperty("title", name);
            ImpWebHelper.updateImp(binding.getDevice().getId(), js);
        }
    }

}
