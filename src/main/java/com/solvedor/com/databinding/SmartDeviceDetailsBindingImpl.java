/*
 * Drives the smart device details screen from two inputs, a DeviceDetailsHandler and a
 * DeviceSetting for the dimmer, plus the ObservableField<Integer> value inside that setting. The
 * setters and the observable callback set bits in mDirtyFlags under synchronized(this) and request
 * a rebind. executeBindings then snapshots the bits and updates only the views whose inputs
 * changed. The bits are 0x1 for a dimmer value change, 0x2 for details, 0x4 for the dimmer setting
 * and 0x8 for a full invalidation; the masks 0xa, 0xc and 0xd each combine inputs with 0x8. A null
 * input makes its views invisible rather than gone.
 */
package com.solvedor.com.databinding;

import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.solvedor.com.R;
import com.solvedor.com.home.device.setting.DeviceSetting;
import com.solvedor.com.home.handler.DeviceDetailsHandler;

public class SmartDeviceDetailsBindingImpl extends SmartDeviceDetailsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The value label is found by id and stored in slot 9, matching the bindings[9] cast
        // below.
        sViewsWithIds.put(R.id.device_dimmer_value, 9);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.support.v7.widget.AppCompatImageView mboundView2;
    @NonNull
    private final android.support.v7.widget.AppCompatImageView mboundView3;

    public SmartDeviceDetailsBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills an array of 10 views, which the private constructor unpacks by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private SmartDeviceDetailsBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field slot, id 0, is reserved for the dimmer setting's observable value, which
        // executeBindings registers.
        super(bindingComponent, root, 1
            , (com.solvedor.com.view.SmartDeviceDimmer) bindings[1]
            , (android.support.v7.widget.AppCompatTextView) bindings[9]
            , (android.support.v7.widget.AppCompatImageView) bindings[4]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.FrameLayout) bindings[5]
            , (android.widget.FrameLayout) bindings[6]
            , (android.support.v7.widget.RecyclerView) bindings[8]
            );
        this.deviceDimmer.setTag(null);
        this.deviceIcon.setTag(null);
        this.deviceNameContainer.setTag(null);
        this.devicePrimaryFunction.setTag(null);
        this.deviceSecondaryFunction.setTag(null);
        this.deviceSettingsContainer.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.support.v7.widget.AppCompatImageView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.support.v7.widget.AppCompatImageView) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        // Sets the full-invalidation bit so the first pass binds every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Every mask tested in executeBindings includes 0x8. Assigning it also replaces
                // the all-ones start value from the field initializer.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 6 maps to details and id 1 to the dimmer setting; any other id returns false.
        if (6 == variableId) {
            setDetails((DeviceDetailsHandler) variable);
        }
        else if (1 == variableId) {
            setDimmerSetting((DeviceSetting) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDetails(@Nullable DeviceDetailsHandler Details) {
        this.mDetails = Details;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    @Override
    public void setDimmerSetting(@Nullable DeviceSetting DimmerSetting) {
        // Marks only the setting itself dirty. The value inside it is still re-read, because the
        // 0xd mask covers 0x4.
        this.mDimmerSetting = DimmerSetting;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            // Local field 0 is the slot passed to updateRegistration for the dimmer value.
            case 0 :
                return onChangeDimmerSettingValue((ObservableField<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeDimmerSettingValue(ObservableField<java.lang.Integer> DimmerSettingValue, int fieldId) {
        // Only field id 0 marks the value dirty; any other id is ignored and returns false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.solvedor.com.home.handler.DeviceDetailsHandler details = mDetails;
        com.solvedor.com.home.device.setting.DeviceSetting dimmerSetting = mDimmerSetting;
        int detailsDeviceIconId = 0;
        int detailsVisibility = 0;
        int dimmerSettingVisibility = 0;
        boolean dimmerSettingNull = false;
        int dimmerSettingValueValue = 0;
        int dimmerValue = 0;

        // Entered when details changed or on a full invalidation.
        if ((dirtyFlags & 0xaL) != 0) {

                // read details == null
                boolean detailsNull = (details) == (null);
            if((dirtyFlags & 0xaL) != 0) {
                if(detailsNull) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }

                if (details != null) {
                    // read details.deviceIconId
                    detailsDeviceIconId = details.getDeviceIconId();
                }

                if(detailsNull) {
                        // 4 is View.INVISIBLE, so the name and function views keep their space
                        // while no details are bound; the icon id then stays 0.
                        detailsVisibility = 4;
                }
                else {
                        detailsVisibility = 0;
                }
        }
        // Entered when the value, the setting or everything changed.
        if ((dirtyFlags & 0xdL) != 0) {

                // read dimmerSetting == null
                dimmerSettingNull = (dimmerSetting) == (null);
            if((dirtyFlags & 0xcL) != 0) {
                if(dimmerSettingNull) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            if((dirtyFlags & 0xdL) != 0) {
                if(dimmerSettingNull) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }

            // Visibility changes only when the setting itself or everything changed; a value
            // change alone leaves it as it is.
            if((dirtyFlags & 0xcL) != 0) {
                if(dimmerSettingNull) {
                        dimmerSettingVisibility = 4;
                }
            }
        }

        // the dimmer value is only observed while a dimmer setting is bound
        if ((dirtyFlags & 0x40L) != 0) {

                ObservableField<java.lang.Integer> dimmerSettingValue = null;
                if (dimmerSetting != null) {
                    // read dimmerSetting.value
                    dimmerSettingValue = dimmerSetting.getValue();
                }
                // Registering slot 0 makes later set calls on this field reach
                // onChangeDimmerSettingValue, and registering a different field in the same slot
                // moves the callback to that field.
                updateRegistration(0, dimmerSettingValue);

                java.lang.Integer dimmerSettingValueGet = null;
                if (dimmerSettingValue != null) {
                    // read dimmerSetting.value.get()
                    dimmerSettingValueGet = dimmerSettingValue.get();
                }
                // An unset (null) value is shown as 0.
                dimmerSettingValueValue = dimmerSettingValueGet != null ? dimmerSettingValueGet : 0;
        }

        // Example: a setting whose value holds 50 gives a dimmerValue of 50. A later value.set(70)
        // sets only 0x1, which re-enters the 0xd block, re-reads 70 and calls setDimmerValue(70)
        // without touching visibility.
        if (((dirtyFlags & 0xdL) != 0) && !dimmerSettingNull) {
                dimmerValue = dimmerSettingValueValue;
        }
        if ((dirtyFlags & 0xcL) != 0) {

            this.deviceDimmer.setVisibility(dimmerSettingVisibility);
            this.mboundView2.setVisibility(dimmerSettingVisibility);
            this.mboundView3.setVisibility(dimmerSettingVisibility);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // A null setting leaves dimmerValue at 0, so the hidden dimmer is also set to 0.
            this.deviceDimmer.setDimmerValue(dimmerValue);
        }
        if ((dirtyFlags & 0xaL) != 0) {

            this.deviceIcon.setImageResource(detailsDeviceIconId);
            this.deviceNameContainer.setVisibility(detailsVisibility);
            this.devicePrimaryFunction.setVisibility(detailsVisibility);
            this.deviceSecondaryFunction.setVisibility(detailsVisibility);
            // The activity's static helper refreshes the settings list each time details change,
            // and receives null when no details are bound.
            com.solvedor.com.home.activities.SmartDeviceDetailsActivity.refreshDeviceSettings(this.deviceSettingsContainer, details);
        }
    }
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
