/*
 * Shows one device's details and lets the user rename it, dim it, pick a colour, reconnect it or
 * remove it. The intent extras choose the presenter: a home id selects a gateway presenter,
 * otherwise a smart device presenter is built from the home external id, serial number and gateway
 * name. The presenter then calls back into the display methods, which inflate setting layouts into
 * containers, wire the dimmer, or open sub-screens whose results return through onActivityResult.
 * One main-thread Handler runs every delayed UI change: hiding the keyboard, swapping the dimmer
 * label and reverting the secondary value.
 */
package com.solvedor.com.home;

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
import com.solvedor.com.home.device.setting.DeviceSetting;
import com.solvedor.com.home.handler.DeviceDetailsHandler;
import com.solvedor.com.home.handler.RemoveItemHandler;
import com.solvedor.com.home.models.ColorHSV;
import com.solvedor.com.home.presenters.GatewayDetailsPresenter;
import com.solvedor.com.home.presenters.SmartDeviceDetailsPresenter;
import com.solvedor.com.view.AppCompatEditTextCustom;
import com.solvedor.com.view.SmartDeviceDimmer;

/**
 * The binding method maps app:srcCompat on AppCompatImageView to setImageResource, so layouts can
 * pass a drawable resource id to that attribute.
 */
@BindingMethods(@BindingMethod(type = AppCompatImageView.class,
                               attribute = "app:srcCompat",
                               method = "setImageResource"))
public class SmartDeviceDetailsActivity extends BaseAppCompatActivity implements DeviceDetailsContract.View {
    /**
     * This is the lowest alpha for the dimmer value text and device icon. Alpha rises linearly
     * from 0.5 at dimmer value 0 to 1.0 at full value.
     */
    private static final float ALPHA_FOR_DIMMER_MINIMUM_VALUE = 0.5f;
    /**
     * The label swap waits this many milliseconds after a touch starts, so a touch that ends
     * sooner never swaps the name for the value.
     */
    private static final int DELAY_DIMMER_TRACKING_TOUCH = 150;
    private static final int DELAY_HIDE_KEYBOARD = 100;
    /**
     * This is how long, in milliseconds, the secondary value stays shown before the icon returns.
     */
    private static final int DELAY_SECONDARY_FUNCTION_VISIBLE = 3000;

    private static final String PERCENT_CHAR = " %";

    /**
     * The two request codes tell apart the results of the colour picker and the remove screen in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_COLOR_PICKER = 2;
    private static final int REQUEST_CODE_REMOVE = 1;

    /**
     * It is bound to the main looper, so posted runnables may touch views. It is also the one
     * queue that removeCallbacks cancels from.
     */
    private final Handler uiChangesHandler = new Handler(Looper.getMainLooper());

    /**
     * The keyboard is hidden from the decor view, so it works whichever field holds focus.
     */
    private final Runnable hideKeyboardRunnable = () -> hideSoftKeyboard(getWindow().getDecorView());

    private SmartDeviceDetailsBinding binding;
    private DeviceDetailsContract.Presenter presenter;
    private SmartDeviceDimmer.DimmerChangeListener dimmerChangeListener;
    private FrameLayout secondaryFunctionIcon;
    private AppCompatTextView secondaryFunctionValue;

    /**
     * These runnables are kept as fields because removeCallbacks matches the exact instance; a
     * lambda built fresh at each call could never be cancelled.
     */
    private final Runnable startTrackingTouchRunnable = this::onDimmerStartTrackingTouch;
    private final Runnable stopTrackingTouchRunnable = this::onDimmerStopTrackingTouch;
    private final Runnable hideSecondaryFunctionValueRunnable = this::hideSecondaryFunctionValue;

    /**
     * This holds the one dialog opened through showDialog. It is cleared by each dialog's dismiss
     * listener, so a non-null value means a dialog is still up.
     */
    private AlertDialog mDialog;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The binding inflates and sets the content view; its named containers are used by every
        // display method below.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_smart_device_details);

        initToolbar(R.id.toolbar_main_material_layout);

        View toolbar = findViewById(R.id.toolbar_main_material_container_root);
        // Setting elevation needs API 21. Zero elevation flattens the toolbar against the content
        // below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && toolbar != null) {
            toolbar.setElevation(0.0f);
        }

        displayHomeButtonInActionBar();

        boolean isOwner = getIntent().getBooleanExtra("extra_is_owner", false);

        // A value of -1 means no home id was supplied and selects the smart device branch.
        int homeId = getIntent().getIntExtra("extra_home_id", -1);

        if (homeId != -1) {
            presenter = new GatewayDetailsPresenter(homeId, isOwner);
        } else {

            // Any of these extras may be missing; a null is passed to the presenter unchanged.
            String homeExternalId = getIntent().getStringExtra("extra_home_external_id");
            String channelName = getIntent().getStringExtra("extra_gateway_name");

            String smartDeviceSerialNumber = getIntent().getStringExtra("extra_smart_device_serial_number");
            presenter = new SmartDeviceDetailsPresenter(homeExternalId, smartDeviceSerialNumber, channelName, isOwner);
        }

        // The adapter starts with no handler, so it reports zero items until refreshDeviceSettings
        // hands it one.
        binding.deviceSettingsContainer.setLayoutManager(new LinearLayoutManager(this));
        binding.deviceSettingsContainer.setAdapter(new SmartDeviceSettingAdapter());
        binding.deviceSettingsContainer.setHasFixedSize(true);

        // The presenter is attached last, after the adapter exists. refreshDeviceSettings only
        // forwards a handler to a SmartDeviceSettingAdapter.
        presenter.setView(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDestroy() {
        // The presenter is told the view is gone before the activity is torn down.
        if (presenter != null) {
            presenter.onViewDestroyed();
        }

        super.onDestroy();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed sub-screen is ignored for every request code.
        if (RESULT_OK != resultCode) {
            return;
        }

        switch (requestCode) {

            case REQUEST_CODE_REMOVE:
                presenter.onDeviceRemoved();
                break;

            case REQUEST_CODE_COLOR_PICKER:

                // The picked colour comes back as a parcelable; a missing one changes nothing.
                ColorHSV color = data.getParcelableExtra("extra_color_dto");

                if (color != null && presenter != null) {
                    presenter.onColorChangedValue(color);
                }

                break;

            default:
                break;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setProgressVisibility(boolean displayed) {
        if (displayed) {
            showProgressDialog();
        } else {
            dismissProgressDialog();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setProgressIndicatorVisibility(boolean displayed) {
        if (displayed) {
            showProgressBarInActionBar();
        } else {
            dismissProgressBarInActionBar();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void displayLowPriorityWarning(String message) {
        // The message is a key resolved through getAppString, not display text.
        Toast.makeText(this, getAppString(message), Toast.LENGTH_SHORT).show();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void displayHighPriorityWarning(String title, String message, Runnable positiveCallback,
                                           Runnable negativeCallback) {
        // Either callback may be null, and then its button only closes the dialog. The dismiss
        // listener clears mDialog so the next dialog doesn't try to dismiss this one again.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.NewLinkup_AlertDialog);
        dialogBuilder.setTitle(getAppString(title))
                .setMessage(getAppString(message))
                .setPositiveButton(getAppString("CONTINUE_CAPS_BUTTON"),
                                   (dialogInterface, which) -> {
                                       if (positiveCallback != null) {
                                           positiveCallback.run();
                                       }
                                   })
                .setNegativeButton(getAppString("CANCEL_CAPS"),
                                   (dialogInterface, which) -> {
                                       if (negativeCallback != null) {
                                           negativeCallback.run();
                                       }
                                   })
                .setOnDismissListener(dialogInterface -> mDialog = null);

        showDialog(dialogBuilder);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void displayDeviceDetails(DeviceDetailsHandler deviceHandler) {
        setToolbarTitle(deviceHandler.getHeader());
        binding.setDetails(deviceHandler);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void displayDeviceNameField(DeviceSetting setting) {
        if (setting != null) {
            // Inflating with attachToRoot false and then calling addView means each call appends
            // one more row, because the container is not cleared here.
            ViewDataBinding binding =
                    DataBindingUtil.inflate(getLayoutInflater(), setting.getLayoutId(),
                                            this.binding.deviceNameContainer, false);
            // Binding variable id of the setting
            binding.setVariable(9, setting);
            this.binding.deviceNameContainer.addView(binding.getRoot());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void displayDeviceDimmer(DeviceSetting setting) {
        if (setting != null) {
            binding.setDimmerSetting(setting);
            // The same cached listener is set each time, so delayed runnables posted earlier can
            // still be cancelled.
            binding.deviceDimmer.setDimmerChangeListener(createDimmerChangeListener());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void displayPrimaryFunctionField(DeviceSetting setting) {
        if (setting != null) {
            ViewDataBinding binding =
                    DataBindingUtil.inflate(getLayoutInflater(), setting.getLayoutId(),
                                            this.binding.devicePrimaryFunction, false);
            // The variable id matches the one used for the device name field.
            binding.setVariable(9, setting);
            this.binding.devicePrimaryFunction.addView(binding.getRoot());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void displaySecondaryFunctionField(DeviceSetting setting) {
        if (setting != null) {
            ViewDataBinding binding =
                    DataBindingUtil.inflate(getLayoutInflater(), setting.getLayoutId(),
                                            this.binding.deviceSecondaryFunction, false);
            binding.setVariable(9, setting);
            this.binding.deviceSecondaryFunction.addView(binding.getRoot());

            // Only the connection type layout supplies the icon and value views that
            // displaySecondaryFunctionValue toggles. With any other layout those fields stay null
            // and that method does nothing.
            if (binding instanceof ViewGatewaySettingConnectionTypeBinding) {
                ViewGatewaySettingConnectionTypeBinding connectionStatusBinding
                        = (ViewGatewaySettingConnectionTypeBinding) binding;
                secondaryFunctionIcon = connectionStatusBinding.connectionStatusIcon;
                secondaryFunctionValue = connectionStatusBinding.connectionStatusValue;
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void displayRemoveScreen(RemoveItemHandler itemHandler, String unlinkApiKey) {
        final Intent intent = new Intent(this, RemoveItemActivity.class);
        intent.putExtra("extra_remove_item_handler", itemHandler);
        intent.putExtra("extra_result_key", unlinkApiKey);

        // A RESULT_OK from this screen reaches presenter.onDeviceRemoved through onActivityResult.
        startActivityForResult(intent, REQUEST_CODE_REMOVE);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void displayConnectionScreen(String smartDeviceSerialNumber) {
        final Intent intent = new Intent(this, DeviceNetworkActivity.class);
        // The serial number is sent under the SSID extra key.
        intent.putExtra("extra_device_ssid", smartDeviceSerialNumber);
        startActivity(intent);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void displayNameScreen(String deviceName) {
        // A null parent is passed because the dialog supplies the real parent when it shows the
        // view.
        View view = getLayoutInflater().inflate(R.layout.view_dialog_one_edit, null);
        AppCompatEditTextCustom editText = (AppCompatEditTextCustom) view.findViewById(R.id.dialog_first_edit);
        editText.setText(deviceName);
        editText.setHint(getAppString("dd_change_device_name_hint"));

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        builder.setTitle(getAppString("dd_change_name_title"));
        // The Save button reads the text back from this view when pressed, so the user's edits are
        // what get saved.
        builder.setPositiveButton(getAppString("SAVE_CAPS_BUTTON"), (d, id) -> updateImpName(view));
        builder.setNegativeButton(getAppString("CANCEL_CAPS"), null);
        // The keyboard is hidden for both Save and Cancel, because both dismiss the dialog.
        builder.setOnDismissListener(dialog -> {
            hideKeyboard();
            mDialog = null;
        });

        showDialog(builder);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void displayColorPicker(String smartDeviceSerialNumber) {
        final Intent intent = new Intent(this, ColorPickerActivity.class);
        intent.putExtra("extra_device_serial_number", smartDeviceSerialNumber);

        startActivityForResult(intent, REQUEST_CODE_COLOR_PICKER);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void displaySecondaryFunctionValue() {
        if (secondaryFunctionValue != null) {
            // The visibility swap below animates within the secondary function container.
            TransitionManager.beginDelayedTransition(binding.deviceSecondaryFunction);

            secondaryFunctionIcon.setVisibility(View.INVISIBLE);
            secondaryFunctionValue.setVisibility(View.VISIBLE);

            // Removing the pending hide first restarts the 3000 ms countdown, so repeated calls
            // keep the value visible 3 s after the last call.
            uiChangesHandler.removeCallbacks(hideSecondaryFunctionValueRunnable);
            uiChangesHandler.postDelayed(hideSecondaryFunctionValueRunnable, DELAY_SECONDARY_FUNCTION_VISIBLE);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void disappear() {
        finish();
    }

    /**
     * Data binding calls this when the layout's smartDetailsHandler expression changes. It feeds
     * the settings list without the adapter knowing about the binding.
     */
    @BindingAdapter("smartDetailsHandler")
    public static void refreshDeviceSettings(RecyclerView recyclerView, DeviceDetailsHandler handler) {
        if (recyclerView.getAdapter() instanceof SmartDeviceSettingAdapter) {
            ((SmartDeviceSettingAdapter) recyclerView.getAdapter()).setHandler(handler);
        }
    }

    private void updateImpName(View root) {
        hideKeyboard();
        // The text is trimmed before it is handed on; an empty result still reaches the presenter.
        String name = ((TextView) root.findViewById(R.id.dialog_first_edit)).getText().toString().trim();
        if (presenter != null) {
            presenter.onNameSelected(name);
        }
    }

    private void hideKeyboard() {
        // The keyboard is hidden after 100 ms rather than at once, so the dialog can finish
        // closing first.
        uiChangesHandler.postDelayed(hideKeyboardRunnable, DELAY_HIDE_KEYBOARD);
    }

    private void showDialog(AlertDialog.Builder builder) {
        // Any dialog still open is dismissed first, so at most one is tracked and none is leaked.
        if (mDialog != null) {
            mDialog.dismiss();
        }

        mDialog = builder.show();
    }

    private void onDimmerStartTrackingTouch() {
        // INVISIBLE keeps the name's space in the layout, so the value text appears in its place
        // without a layout jump.
        binding.deviceNameContainer.setVisibility(View.INVISIBLE);
        binding.deviceDimmerValue.setVisibility(View.VISIBLE);
    }

    private void onDimmerStopTrackingTouch() {
        binding.deviceNameContainer.setVisibility(View.VISIBLE);
        binding.deviceDimmerValue.setVisibility(View.GONE);
    }

    private void hideSecondaryFunctionValue() {
        // Ending any running transition first stops it fighting the new one that starts here.
        TransitionManager.endTransitions(binding.deviceSecondaryFunction);
        TransitionManager.beginDelayedTransition(binding.deviceSecondaryFunction);

        if (secondaryFunctionValue != null) {
            secondaryFunctionValue.setVisibility(View.GONE);
        }

        secondaryFunctionIcon.setVisibility(View.VISIBLE);
    }

    private SmartDeviceDimmer.DimmerChangeListener createDimmerChangeListener() {
        // The listener is built once and reused, because its touch callbacks cancel runnables that
        // it posted earlier.
        if (dimmerChangeListener == null) {
            dimmerChangeListener = new SmartDeviceDimmer.DimmerChangeListener() {
                @Override
                public void onDimmerValueChanged(SmartDeviceDimmer dimmer, int value) {
                    // Show value text.
                    float currentValue = 1.0f * value / 254.0f;
                    String percentValueString = Math.round(100.0f * currentValue) + PERCENT_CHAR;
                    binding.deviceDimmerValue.setText(percentValueString);

                    // Fade in/out value text.
                    float alpha = ALPHA_FOR_DIMMER_MINIMUM_VALUE +
                                  currentValue * (1.0f - ALPHA_FOR_DIMMER_MINIMUM_VALUE);
                    binding.deviceDimmerValue.setAlpha(alpha);
                    binding.deviceIcon.setAlpha(alpha);
                }

                @Override
                public void onStartTrackingTouch(SmartDeviceDimmer dimmer) {
                    // A pending restore is cancelled, and the value label shows only if the touch
                    // lasts 150 ms.
                    uiChangesHandler.removeCallbacks(stopTrackingTouchRunnable);
                    uiChangesHandler.postDelayed(startTrackingTouchRunnable, DELAY_DIMMER_TRACKING_TOUCH);
                }

                @Override
                public void onStopTrackingTouch(SmartDeviceDimmer dimmer) {
                    // Cancelling the pending start means a touch shorter than 150 ms never swaps
                    // the labels. The name is then restored on the next loop pass.
                    uiChangesHandler.removeCallbacks(startTrackingTouchRunnable);
                    uiChangesHandler.post(stopTrackingTouchRunnable);
                    // Only the value at release is sent to the details handler, not each
                    // intermediate change.
                    binding.getDetails().onSettingClick(4, dimmer.getDimmerValue());
                }
            };
        }

        return dimmerChangeListener;
    }

    /**
     * The holder wraps a generic binding, so one holder type serves every setting layout and the
     * property layout.
     */
    public class SmartDeviceSettingHolder extends RecyclerView.ViewHolder {
        private final ViewDataBinding binding;

        public SmartDeviceSettingHolder(ViewDataBinding binding) {
            super(binding.getRoot());

            this.binding = binding;
        }

        public void bind(DeviceSetting setting) {
            // This is the same variable id used for settings in the inflated fields above.
            binding.setVariable(9, setting);
            binding.executePendingBindings();
        }

        public void bind(DeviceProperty property) {
            // Binding variable id of the property
            binding.setVariable(8, property);
            // Pending bindings run now so that a recycled row shows the new item at once, not on
            // the next frame.
            binding.executePendingBindings();
        }
    }

    /**
     * Items are the handler's settings followed by its properties. With 3 settings and 2
     * properties the count is 5, and position 3 maps to property 0.
     */
    public class SmartDeviceSettingAdapter extends RecyclerView.Adapter<SmartDeviceSettingHolder> {
        private DeviceDetailsHandler handler;

        @NonNull
        @Override
        public SmartDeviceSettingHolder onCreateViewHolder(@NonNull ViewGroup parent, int layoutId) {
            ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                                                              layoutId, parent, false);

            return new SmartDeviceSettingHolder(binding);
        }

        @Override
        public void onBindViewHolder(@NonNull SmartDeviceSettingHolder holder, int position) {
            int devicesSize = handler.getSettings().size();
            // Positions below the number of settings are settings; the rest are offset into the
            // property list.
            if (position < devicesSize) {
                holder.bind(handler.getSettings().get(position));
            } else {
                holder.bind(handler.getProperties().get(position - devicesSize));
            }
        }

        @Override
        public int getItemCount() {
            return null == handler ? 0
                    : handler.getSettings().size() + handler.getProperties().size();
        }

        @Override
        public int getItemViewType(int position) {
            // A setting uses its own layout as its view type, and a property always uses the
            // shared property layout. Settings with the same layout therefore share recycled
            // holders.
            if (position < handler.getSettings().size()) {
                return handler.getSettings().get(position).getLayoutId();
            }

            return R.layout.view_smart_device_property;
        }

        public void setHandler(DeviceDetailsHandler handler) {
            this.handler = handler;
            // The whole list is rebound because the new handler may have different settings and
            // properties.
            notifyDataSetChanged();
        }
    }
}
