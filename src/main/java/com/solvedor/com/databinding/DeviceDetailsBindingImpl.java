/*
 * Keeps a device-details screen in step with two bound objects. An Imp supplies the name text and
 * the default-device state of a checkbox and its container, and an ImpDetails supplies the network
 * text and six parameter values. The setters and invalidateAll record which input changed as a bit
 * in mDirtyFlags and ask for a rebind; executeBindings later takes and clears those bits under the
 * instance lock and refreshes only the views whose inputs changed. Bit 0x1 marks details, 0x2
 * marks device and 0x4 forces everything, so masks 0x5 and 0x6 each mean "this input changed or a
 * full rebind is due".
 */
package com.solvedor.com.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.solvedor.com.R;

public class DeviceDetailsBindingImpl extends DeviceDetailsBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Gives views that carry no binding expression array slots 11 to 18, after slots 0 to 10,
        // which mapBindings fills from binding tags; the private constructor reads each slot by
        // these indices.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 11);
        sViewsWithIds.put(R.id.container_header, 12);
        sViewsWithIds.put(R.id.image_device, 13);
        sViewsWithIds.put(R.id.container_parameter_names, 14);
        sViewsWithIds.put(R.id.container_parameter_values, 15);
        sViewsWithIds.put(R.id.container_device_name, 16);
        sViewsWithIds.put(R.id.container_device_network, 17);
        sViewsWithIds.put(R.id.device_remove, 18);
    }
    // views
    @NonNull
    private final android.support.constraint.ConstraintLayout mboundView0;

    public DeviceDetailsBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Walks the root's view tree once into a 19-slot array, one slot per index cast in the
        // private constructor, so each cast must match the view found at that slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private DeviceDetailsBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.support.v7.widget.AppCompatCheckBox) bindings[10]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.LinearLayout) bindings[9]
            , (android.support.constraint.ConstraintLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[15]
            , (com.solvedor.com.view.TextViewCustom) bindings[7]
            , (com.solvedor.com.view.TextViewCustom) bindings[8]
            , (com.solvedor.com.view.TextViewCustom) bindings[18]
            , (android.support.v7.widget.AppCompatImageView) bindings[13]
            , (android.view.View) bindings[11]
            , (com.solvedor.com.view.TextViewCustom) bindings[6]
            , (com.solvedor.com.view.TextViewCustom) bindings[1]
            , (com.solvedor.com.view.TextViewCustom) bindings[4]
            , (com.solvedor.com.view.TextViewCustom) bindings[5]
            , (com.solvedor.com.view.TextViewCustom) bindings[3]
            , (com.solvedor.com.view.TextViewCustom) bindings[2]
            );
        // Clears the tags mapBindings used to find the bound views, then setRootTag links the root
        // view back to this binding.
        this.checkShowingTemp.setTag(null);
        this.containerDeviceShowingTemp.setTag(null);
        this.deviceName.setTag(null);
        this.deviceNetwork.setTag(null);
        this.mboundView0 = (android.support.constraint.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.valueCertification.setTag(null);
        this.valueFirmware.setTag(null);
        this.valueInstalledAt.setTag(null);
        this.valueInstalledBy.setTag(null);
        this.valueMacAddress.setTag(null);
        this.valueSerialNumber.setTag(null);
        setRootTag(root);
        // Replaces the all-ones start value of mDirtyFlags with a full rebind, so the first
        // executeBindings fills every view even if no variable is ever set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of ORing, because 0x4 alone already passes both masks tested in
                // executeBindings.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Read under the same lock as the writers so a bit set by another thread is seen; any
            // nonzero bit means a rebind is still owed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // The setters announce these same ids through notifyPropertyChanged; any other id returns
        // false and the object is ignored.
        if (6 == variableId) {
            setDetails((com.solvedor.com.models.ImpDetails) variable);
        }
        else if (8 == variableId) {
            setDevice((com.solvedor.com.models.Imp) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDetails(@Nullable com.solvedor.com.models.ImpDetails Details) {
        // The field is written before the dirty bit, so the rebind requested here reads the new
        // object; null is accepted and empties the details texts on the next pass.
        this.mDetails = Details;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    @Override
    public void setDevice(@Nullable com.solvedor.com.models.Imp Device) {
        // Same order as setDetails; bit 0x2 reruns only the checkbox, container and name bindings.
        this.mDevice = Device;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The superclass was given zero observable slots, so changes inside the bound objects
        // never trigger a rebind; only calling a setter again does.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear happen in one locked step, so a setter running during this pass sets
        // fresh bits for another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String detailsFirmware = null;
        java.lang.String detailsInstalledAt = null;
        java.lang.String detailsNetwork = null;
        java.lang.String detailsInstalledBy = null;
        java.lang.String detailsSerial = null;
        java.lang.String detailsCertification = null;
        com.solvedor.com.models.ImpDetails details = mDetails;
        java.lang.String detailsMacAddress = null;
        boolean deviceIs_default = false;
        java.lang.String deviceTitle = null;
        com.solvedor.com.models.Imp device = mDevice;
        boolean deviceIs_defaultEnableShowingButtons = false;

        // Example: after only setDevice the bits are 0x2; 0x2 & 0x5 is 0, so no details getter
        // runs, while 0x2 & 0x6 is 2, so the device block does.
        if ((dirtyFlags & 0x5L) != 0) {



                // With null details every string stays null, and each value view is set to empty
                // text rather than keeping the old text.
                if (details != null) {
                    // read details.firmware
                    detailsFirmware = details.getFirmware();
                    // read details.network
                    detailsNetwork = details.getNetwork();
                    // read details.macAddress
                    detailsMacAddress = details.getMacAddress();
                    // read details.serial
                    detailsSerial = details.getSerial();
                    // read details.certification
                    detailsCertification = details.getCertification();
                    // read details.installedAt
                    detailsInstalledAt = details.getInstalledAt();
                    // read details.installedBy
                    detailsInstalledBy = details.getInstalledBy();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {



                // A null device leaves the title null and is_default false, so the checkbox ends
                // up unchecked and the controls enabled.
                if (device != null) {
                    // read device.title
                    deviceTitle = device.getTitle();
                    // read device.is_default
                    deviceIs_default = device.is_default();
                }
            if((dirtyFlags & 0x6L) != 0) {
                if(deviceIs_default) {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x20L;
                }
            }


                // the default device cannot be toggled
                deviceIs_defaultEnableShowingButtons = !deviceIs_default;
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // Example: a default device gives checked true and false for clickable and focusable
            // on both the checkbox and its container.
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.checkShowingTemp, deviceIs_default);
            this.checkShowingTemp.setClickable(deviceIs_defaultEnableShowingButtons);
            this.checkShowingTemp.setFocusable(deviceIs_defaultEnableShowingButtons);
            this.containerDeviceShowingTemp.setClickable(deviceIs_defaultEnableShowingButtons);
            this.containerDeviceShowingTemp.setFocusable(deviceIs_defaultEnableShowingButtons);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.deviceName, deviceTitle);
        }
        // Only the details views are touched here, so a device change leaves them as they were.
        if ((dirtyFlags & 0x5L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.deviceNetwork, detailsNetwork);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.valueCertification, detailsCertification);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.valueFirmware, detailsFirmware);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.valueInstalledAt, detailsInstalledAt);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.valueInstalledBy, detailsInstalledBy);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.valueMacAddress, detailsMacAddress);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.valueSerialNumber, detailsSerial);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
