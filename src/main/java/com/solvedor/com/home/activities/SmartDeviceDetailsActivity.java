/*
 * Shows and edits the details of one smart device or gateway, choosing the presenter from the
 * launching intent: a gateway presenter when an integer home id is present, otherwise a
 * smart-device presenter built from string extras. The presenter drives the screen through the
 * display callbacks, which inflate one layout per DeviceSetting into fixed containers, and through
 * a details handler that data binding forwards to the settings list adapter. Delayed UI changes
 * run on one main-looper Handler so pending ones can be cancelled. Results from the remove and
 * color-picker screens return to the presenter, and at most one dialog is tracked at a time.
 */
package com.solvedor.com.home.activities;

import android.content.Intent;
import android.databinding.BindingAdapter;
import android.databinding.BindingMethod;
import android.databinding.BindingMethods;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.transition.TransitionManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvedor.com.R;
import com.solvedor.com.activity.BaseAppCompatActivity;
import com.solvedor.com.databinding.SmartDeviceDetailsBinding;
import com.solvedor.com.databinding.ViewGatewaySettingConnectionTypeBinding;
import com.solvedor.com.home.contracts.DeviceDetailsContract;
import com.solvedor.com.home.device.DeviceProperty;
import com.solvedor.com.home.device.setting.DeviceSetting;
import com.solvedor.com.home.handler.DeviceDetailsHandler;
import com.solvedor.com.home.handler.RemoveItemHandler;
import com.solvedor.com.home.models.ColorHSV;
import com.solvedor.com.home.presenters.GatewayDetailsPresenter;
import com.solvedor.com.home.presenters.SmartDeviceDetailsPresenter;
import com.solvedor.com.view.AppCompatEditTextCustom;
import com.solvedor.com.view.SmartDeviceDimmer;

/**
 * Lets layouts bind an int drawable resource to app:srcCompat on AppCompatImageView by routing it
 * to setImageResource.
 */
@BindingMethods({@BindingMethod(attribute = "app:srcCompat", type = AppCompatImageView.class, method = "setImageResource")})
public class SmartDeviceDetailsActivity extends BaseAppCompatActivity implements DeviceDetailsContract.View {
    // Appended to the rounded dimmer percentage, giving labels such as "50 %".
    private static final String PERCENT_CHAR = " %";

    // Delay before the dimmer value label replaces the name; a touch that ends within these 150 ms
    // cancels the pending swap, so quick taps never flash the label.
    private static final int DELAY_DIMMER_TRACKING_TOUCH = 150;
    private static final int DELAY_HIDE_KEYBOARD = 100;
    // How long, in milliseconds, the secondary function value stays visible after the last
    // displaySecondaryFunctionValue call.
    private static final int DELAY_SECONDARY_FUNCTION_VISIBLE = 3000;

    // Request codes that let onActivityResult tell the remove screen's result from the color
    // picker's.
    private static final int REQUEST_CODE_REMOVE = 1;
    private static final int REQUEST_CODE_COLOR_PICKER = 2;
    // Used both as the alpha floor and as the span added on top, so dimmer alpha runs from 0.5 at
    // value 0 to 1.0 at full.
    private static final float ALPHA_FOR_DIMMER_MINIMUM_VALUE = 0.5f;

    // Every delayed UI change is posted here; because each Runnable below is a field with a fixed
    // identity, removeCallbacks can cancel exactly the pending instance.
    private final Handler uiChangesHandler = new Handler(Looper.getMainLooper());
    private final Runnable hideKeyboardRunnable = () -> hideSoftKeyboard(getWindow().getDecorView());
    private final Runnable startTrackingTouchRunnable = this::onDimmerStartTrackingTouch;
    private final Runnable stopTrackingTouchRunnable = this::onDimmerStopTrackingTouch;
    private final Runnable hideSecondaryFunctionValueRunnable = this::hideSecondaryFunctionValue;

    private SmartDeviceDetailsBinding binding;
    private DeviceDetailsContract.Presenter presenter;
    // Created lazily once and reused each time a dimmer setting is displayed.
    private SmartDeviceDimmer.DimmerChangeListener dimmerChangeListener;

    // The dialog currently on screen, or null; each dialog's dismiss listener resets it.
    private AlertDialog mDialog;

    // Set only when the secondary function layout is the connection-type binding; otherwise both
    // stay null and displaySecondaryFunctionValue does nothing.
    private FrameLayout secondaryFunctionIcon;
    private AppCompatTextView secondaryFunctionValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_smart_device_details);

        initToolbar(R.id.toolbar_main_material_layout);
        View container = findViewById(R.id.toolbar_main_material_container_root);
        // setElevation exists only from Lollipop on, so older versions keep the toolbar container
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && container != null) {
            container.setElevation(0);
        }

        displayHomeButtonInActionBar();

        boolean isOwner = getIntent().getBooleanExtra("extra_is_owner", false);
        int gatewayId = getIntent().getIntExtra("extra_home_id", -1);
        // -1 is the default when the extra is absent, which selects the smart-device path using
        // the serial number, gateway name and home external id extras.
        if (gatewayId != -1) {
            presenter = new GatewayDetailsPresenter(gatewayId, isOwner);
        } else {
            String homeExternalId = getIntent().getStringExtra("extra_home_external_id");
            String gatewayName = getIntent().getStringExtra("extra_gateway_name");
            String serialNumber = getIntent().getStringExtra("extra_smart_device_serial_number");
            presenter = new SmartDeviceDetailsPresenter(homeExternalId, serialNumber, gatewayName, isOwner);
        }

        // refreshDeviceSettings only updates an adapter of type SmartDeviceSettingAdapter, so it
        // is installed before setView hands this view to the presenter.
        binding.deviceSettingsContainer.setLayoutManager(new LinearLayoutManager(this));
        binding.deviceSettingsContainer.setAdapter(new SmartDeviceSettingAdapter());
        binding.deviceSettingsContainer.setHasFixedSize(true);
        presenter.setView(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Lets the presenter detach from this view before the activity goes away.
        if (presenter != null) {
            presenter.onViewDestroyed();
        }

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored; only RESULT_OK reaches the presenter.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUEST_CODE_REMOVE:
                    presenter.onDeviceRemoved();
                    break;
                case REQUEST_CODE_COLOR_PICKER:
                    ColorHSV colorHSV = data.getParcelableExtra("extra_color_dto");
                    if (colorHSV != null && presenter != null) {
                        presenter.onColorChangedValue(colorHSV);
                    }
                    break;
            }
        }
    }

    @Override
    public void setProgressVisibility(boolean isProgressVisible) {
        // Switches a progress dialog, as opposed to setProgressIndicatorVisibility below, which
        // uses the action bar progress bar.
        if (isProgressVisible) {
            showProgressDialog();
        } else {
            dismissProgressDialog();
        }
    }

    @Override
    public void setProgressIndicatorVisibility(boolean isProgressVisible) {
        if (isProgressVisible) {
            showProgressBarInActionBar();
        } else {
            dismissProgressBarInActionBar();
        }
    }

    @Override
    public void displayLowPriorityWarning(String message) {
        // The message is passed through getAppString before it is shown, like the titles and
        // button labels in the dialogs below.
        Toast.makeText(this, getAppString(message), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void displayHighPriorityWarning(String title, String message, Runnable successAction, Runnable cancelAction) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.NewLinkup_AlertDialog);
        alertDialogBuilder.setTitle(getAppString(title))
                .setMessage(getAppString(message))
                .setPositiveButton(getAppString("CONTINUE_CAPS_BUTTON"), (dialogInterface, i) -> {
                    if (successAction != null) {
                        successAction.run();
                    }
                })
                .setNegativeButton(getAppString("CANCEL_CAPS"), (dialogInterface, i) -> {
                    if (cancelAction != null) {
                        cancelAction.run();
                    }
                })
                .setOnDismissListener(dialogInterface -> mDialog = null);

        showDialog(alertDialogBuilder);
    }

    @Override
    public void displayDeviceDetails(DeviceDetailsHandler handler) {
        setToolbarTitle(handler.getHeader());
        // Storing the handler in the binding lets layout expressions use it, and the dimmer
        // listener reads it back through getDetails when a drag ends.
        binding.setDetails(handler);
    }

    @Override
    public void displayDeviceNameField(DeviceSetting deviceSetting) {
        if (deviceSetting != null) {
            // Each call inflates and appends another view, so calling it twice adds two name
            // fields to the container.
            ViewDataBinding deviceNameBinding = DataBindingUtil.inflate(getLayoutInflater(), deviceSetting.getLayoutId(), binding.deviceNameContainer, false);
            deviceNameBinding.setVariable(9, deviceSetting);
            binding.deviceNameContainer.addView(deviceNameBinding.getRoot());
        }
    }

    @Override
    public void displayDeviceDimmer(DeviceSetting deviceSetting) {
        if (deviceSetting != null) {
            binding.setDimmerSetting(deviceSetting);
            // The same cached listener is set again if the dimmer setting is displayed more than
            // once.
            binding.deviceDimmer.setDimmerChangeListener(createDimmerChangeListener());
        }
    }

    @Override
    public void displayPrimaryFunctionField(DeviceSetting deviceSetting) {
        if (deviceSetting != null) {
            ViewDataBinding primaryFunctionBinding = DataBindingUtil.inflate(getLayoutInflater(), deviceSetting.getLayoutId(), binding.devicePrimaryFunction, false);
            primaryFunctionBinding.setVariable(9, deviceSetting);
            binding.devicePrimaryFunction.addView(primaryFunctionBinding.getRoot());
        }
    }

    @Override
    public void displaySecondaryFunctionField(DeviceSetting deviceSetting) {
        if (deviceSetting != null) {
            ViewDataBinding secondaryFunctionBinding = DataBindingUtil.inflate(getLayoutInflater(), deviceSetting.getLayoutId(), binding.deviceSecondaryFunction, false);
            secondaryFunctionBinding.setVariable(9, deviceSetting);
            binding.deviceSecondaryFunction.addView(secondaryFunctionBinding.getRoot());

            // Only this layout exposes a status icon and value, so only it enables the icon/value
            // swap in displaySecondaryFunctionValue.
            if (secondaryFunctionBinding instanceof ViewGatewaySettingConnectionTypeBinding) {
                ViewGatewaySettingConnectionTypeBinding connectionTypeBinding = (ViewGatewaySettingConnectionTypeBinding) secondaryFunctionBinding;
                secondaryFunctionIcon = connectionTypeBinding.connectionStatusIcon;
                secondaryFunctionValue = connectionTypeBinding.connectionStatusValue;
            }
        }
    }

    @Override
    public void displayRemoveScreen(RemoveItemHandler handler, String resultKey) {
        Intent intent = new Intent(this, RemoveItemActivity.class);
        intent.putExtra("extra_remove_item_handler", handler);
        intent.putExtra("extra_result_key", resultKey);
        // A RESULT_OK from RemoveItemActivity comes back as REQUEST_CODE_REMOVE and calls
        // presenter.onDeviceRemoved.
        startActivityForResult(intent, REQUEST_CODE_REMOVE);
    }

    @Override
    public void displayConnectionScreen(String ssid) {
        Intent connectIntent = new Intent(SmartDeviceDetailsActivity.this, DeviceNetworkActivity.class);
        connectIntent.putExtra("extra_device_ssid", ssid);
        startActivity(connectIntent);
    }

    @Override
    public void displayNameScreen(String deviceName) {
        // Inflated without a parent because the AlertDialog supplies its own container for the
        // view.
        View viewContent = getLayoutInflater().inflate(R.layout.view_dialog_one_edit, null);
        AppCompatEditTextCustom deviceNameEdit = viewContent.findViewById(R.id.dialog_first_edit);
        deviceNameEdit.setText(deviceName);
        deviceNameEdit.setHint(getAppString("dd_change_device_name_hint"));

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(viewContent);
        builder.setTitle(getAppString("dd_change_name_title"));
        // Save trims the entered text and passes it to the presenter; Cancel has no listener and
        // simply dismisses.
        builder.setPositiveButton(getAppString("SAVE_CAPS_BUTTON"), (dialog, which) -> updateImpName(viewContent));
        builder.setNegativeButton(getAppString("CANCEL_CAPS"), null);
        // Runs after both Save and Cancel, hiding the keyboard after a short delay and releasing
        // the tracked dialog.
        builder.setOnDismissListener(dialog -> {
            hideKeyboard();
            mDialog = null;
        });

        showDialog(builder);
    }

    @Override
    public void displayColorPicker(String smartDeviceSerialNumber) {
        Intent intent = new Intent(this, ColorPickerActivity.class);
        intent.putExtra("extra_device_serial_number", smartDeviceSerialNumber);
        // The chosen color returns as a ColorHSV extra handled in onActivityResult.
        startActivityForResult(intent, REQUEST_CODE_COLOR_PICKER);
    }

    @Override
    public void displaySecondaryFunctionValue() {
        if (secondaryFunctionValue != null) {
            TransitionManager.beginDelayedTransition(binding.deviceSecondaryFunction);
            secondaryFunctionIcon.setVisibility(View.INVISIBLE);
            secondaryFunctionValue.setVisibility(View.VISIBLE);

            // Removing the pending hide first restarts the timer, so calls at 0 s and 2 s hide the
            // value at 5 s rather than 3 s.
            uiChangesHandler.removeCallbacks(hideSecondaryFunctionValueRunnable);
            uiChangesHandler.postDelayed(hideSecondaryFunctionValueRunnable, DELAY_SECONDARY_FUNCTION_VISIBLE);
        }
    }

    @Override
    public void disappear() {
        finish();
    }

    @BindingAdapter("smartDetailsHandler")
    public static void refreshDeviceSettings(RecyclerView view, DeviceDetailsHandler handler) {
        if (view.getAdapter() instanceof SmartDeviceSettingAdapter) {
            ((SmartDeviceSettingAdapter) view.getAdapter()).setHandler(handler);
        }
    }

    // Reads the name from the dialog's own view, since the dialog is created fresh for each
    // rename.
    private void updateImpName(View viewContent) {
        hideKeyboard();

        TextView nameEditText = viewContent.findViewById(R.id.dialog_first_edit);
        String deviceName = nameEditText.getText().toString().trim();

        if (presenter != null) {
            presenter.onNameSelected(deviceName);
        }
    }

    private void hideKeyboard() {
        // Posted with a delay so the keyboard is hidden after the dialog has finished closing.
        uiChangesHandler.postDelayed(hideKeyboardRunnable, DELAY_HIDE_KEYBOARD);
    }

    // Dismisses any earlier dialog first so only one is tracked and shown.
    private void showDialog(AlertDialog.Builder builder) {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        mDialog = builder.show();
    }

    private void onDimmerStartTrackingTouch() {
        // The name keeps its space while invisible, so the value label appears in its place
        // without shifting the layout.
        binding.deviceNameContainer.setVisibility(View.INVISIBLE);
        binding.deviceDimmerValue.setVisibility(View.VISIBLE);
    }

    private void onDimmerStopTrackingTouch() {
        binding.deviceNameContainer.setVisibility(View.VISIBLE);
        binding.deviceDimmerValue.setVisibility(View.GONE);
    }

    private void hideSecondaryFunctionValue() {
        // Ending any running transition first lets the show animation finish before the hide
        // animation starts.
        TransitionManager.endTransitions(binding.deviceSecondaryFunction);
        TransitionManager.beginDelayedTransition(binding.deviceSecondaryFunction);
        if (secondaryFunctionValue != null) {
            secondaryFunctionValue.setVisibility(View.GONE);
        }
        secondaryFunctionIcon.setVisibility(View.VISIBLE);
    }

    private SmartDeviceDimmer.DimmerChangeListener createDimmerChangeListener() {
        // Creating the listener once keeps the same object on the dimmer, so its removeCallbacks
        // calls always refer to this activity's runnables.
        if (dimmerChangeListener == null) {
            dimmerChangeListener = new SmartDeviceDimmer.DimmerChangeListener() {
                @Override
                public void onDimmerValueChanged(SmartDeviceDimmer smartDeviceDimmer, int value) {
                    // Dimmer values range from 0 to 254
                    float dimmerValue = value * 1.0f / 254.0f;
                    // For value 127, dimmerValue is 127 / 254 = 0.5, the label reads "50 %", and
                    // the alpha below is 0.5 + 0.5 * 0.5 = 0.75.
                    String percentValue = Math.round(100 * dimmerValue) + PERCENT_CHAR;
                    binding.deviceDimmerValue.setText(percentValue);

                    float alpha = ALPHA_FOR_DIMMER_MINIMUM_VALUE + dimmerValue * ALPHA_FOR_DIMMER_MINIMUM_VALUE * 1.0f;
                    binding.deviceDimmerValue.setAlpha(alpha);
                    binding.deviceIcon.setAlpha(alpha);
                }

                @Override
                public void onStartTrackingTouch(SmartDeviceDimmer smartDeviceDimmer) {
                    // Cancels a pending restore from a previous touch and delays the label swap by
                    // DELAY_DIMMER_TRACKING_TOUCH.
                    uiChangesHandler.removeCallbacks(stopTrackingTouchRunnable);
                    uiChangesHandler.postDelayed(startTrackingTouchRunnable, DELAY_DIMMER_TRACKING_TOUCH);
                }

                @Override
                public void onStopTrackingTouch(SmartDeviceDimmer smartDeviceDimmer) {
                    // Drops a swap that has not happened yet and restores the name immediately;
                    // then the final dimmer value goes to the details handler only once the drag
                    // ends.
                    uiChangesHandler.removeCallbacks(startTrackingTouchRunnable);
                    uiChangesHandler.post(stopTrackingTouchRunnable);

                    binding.getDetails().onSettingClick(DeviceSetting.DIMMER, smartDeviceDimmer.getDimmerValue());
                }
            };
        }

        return dimmerChangeListener;
    }

    // Shows settings followed by properties in one list, using each item's layout resource id as
    // its view type.
    public class SmartDeviceSettingAdapter extends RecyclerView.Adapter<SmartDeviceSettingHolder> {
        private DeviceDetailsHandler handler;

        @NonNull
        @Override
        public SmartDeviceSettingHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The view type is a layout resource id, so it can be inflated directly.
            ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), viewType, parent, false);

            return new SmartDeviceSettingHolder(binding);
        }

        @Override
        public void onBindViewHolder(@NonNull SmartDeviceSettingHolder holder, int position) {
            // Settings come first, followed by properties
            int devicePropertiesFirstIndex = handler.getSettings().size();
            // With 3 settings and 2 properties, positions 0 to 2 bind settings and position 3
            // binds property 3 - 3 = 0.
            if (position < devicePropertiesFirstIndex) {
                holder.bind(handler.getSettings().get(position));
            } else {
                holder.bind(handler.getProperties().get(position - devicePropertiesFirstIndex));
            }
        }

        @Override
        public int getItemCount() {
            // A null handler yields zero items, so bind and getItemViewType, which use the handler
            // directly, are not reached before setHandler.
            return handler == null ? 0 : handler.getSettings().size() + handler.getProperties().size();
        }

        @Override
        public int getItemViewType(int position) {
            // Each setting brings its own layout, while every property shares
            // view_smart_device_property.
            if (position < handler.getSettings().size()) {
                return handler.getSettings().get(position).getLayoutId();
            } else {
                return R.layout.view_smart_device_property;
            }
        }

        /**
         * Replaces the whole data source, so the full list is refreshed instead of individual
         * rows.
         */
        public void setHandler(DeviceDetailsHandler handler) {
            this.handler = handler;
            notifyDataSetChanged();
        }
    }

    public class SmartDeviceSettingHolder extends RecyclerView.ViewHolder {
        /**
         * Kept as the generic ViewDataBinding so the same holder can bind either a setting or a
         * property layout.
         */
        private final ViewDataBinding binding;

        public SmartDeviceSettingHolder(ViewDataBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bind(DeviceSetting deviceSetting) {
            binding.setVariable(9, deviceSetting);
            // Applies the new variable immediately so a recycled row does not show its previous
            // values when it is next measured and drawn.
            binding.executePendingBindings();
        }

        public void bind(DeviceProperty deviceProperty) {
            binding.setVariable(4, deviceProperty);
            binding.executePendingBindings();
        }
    }
}
