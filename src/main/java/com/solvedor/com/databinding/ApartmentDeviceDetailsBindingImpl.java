/*
 * Implements the apartment-device-details binding. It finds the layout's views once, then copies
 * the details object and the title string into the text views. Each setter stores its value, sets
 * a bit in mDirtyFlags under a lock on this, notifies listeners and requests a rebind.
 * executeBindings then reads and clears the bits under the same lock, and writes only the views
 * whose source changed. Bit 0x1 means details changed, 0x2 means the title changed and 0x4 means
 * invalidate everything.
 */
package com.solvedor.com.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.solvedor.com.R;
import com.solvedor.com.models.ImpDetails;

public class ApartmentDeviceDetailsBindingImpl extends ApartmentDeviceDetailsBinding  {

    /**
     * The value is null because the layout has no included layouts that need binding.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots 9 to 16 of the bindings array. Slots 0 to 8 hold the root and the
     * bound text views, which are located through their binding tags.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.container_header, 9);
        sViewsWithIds.put(R.id.image_device, 10);
        sViewsWithIds.put(R.id.container_parameter_names, 11);
        sViewsWithIds.put(R.id.container_parameter_values, 12);
        sViewsWithIds.put(R.id.container_device_name, 13);
        sViewsWithIds.put(R.id.container_device_network, 14);
        sViewsWithIds.put(R.id.container_device_replace, 15);
        sViewsWithIds.put(R.id.container_device_delete, 16);
    }
    /**
     * The root ConstraintLayout, taken from slot 0.
     */
    @NonNull
    private final android.support.constraint.ConstraintLayout mboundView0;

    public ApartmentDeviceDetailsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 17 is the size of the bindings array: the root at slot 0, the bound text views at 1 to
        // 8, and the id-only views at 9 to 16.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private ApartmentDeviceDetailsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the superclass parameter order, not in slot order. For example, slot
        // 16 becomes containerDeviceDelete, slot 1 becomes valueFirmware and slot 2 becomes
        // valueSerialNumber.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[15]
            , (android.support.constraint.ConstraintLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[12]
            , (com.solvedor.com.view.TextViewCustom) bindings[7]
            , (com.solvedor.com.view.TextViewCustom) bindings[8]
            , (android.support.v7.widget.AppCompatImageView) bindings[10]
            , (com.solvedor.com.view.TextViewCustom) bindings[6]
            , (com.solvedor.com.view.TextViewCustom) bindings[1]
            , (com.solvedor.com.view.TextViewCustom) bindings[4]
            , (com.solvedor.com.view.TextViewCustom) bindings[5]
            , (com.solvedor.com.view.TextViewCustom) bindings[3]
            , (com.solvedor.com.view.TextViewCustom) bindings[2]
            );
        // Clears the binding tags that mapBindings used to find these views.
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
        // Stores this binding on the root view so that later lookups of the view's binding return
        // it.
        setRootTag(root);
        // Marks every binding dirty, so the first pass writes all the text views even before any
        // variable is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the flags rather than OR-ing into them. The 0x4 bit overlaps both masks
                // used in executeBindings: 0x5 for details and 0x6 for the title.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true while any change is waiting for executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for an id that is not one of the two variables. A value of the wrong type
        // throws ClassCastException at the cast.
        boolean variableSet = true;
        // 6: details, 7: deviceTitle
        if (6 == variableId) {
            setDetails((com.solvedor.com.models.ImpDetails) variable);
        }
        else if (7 == variableId) {
            setDeviceTitle((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDetails(@Nullable ImpDetails Details) {
        // Stores the value before flagging it, so the rebind always reads the new object.
        this.mDetails = Details;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies property listeners under id 6, the same id setVariable accepts for details.
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    @Override
    public void setDeviceTitle(@Nullable String DeviceTitle) {
        // Stores the title and flags bit 0x2, which only the deviceName write checks.
        this.mDeviceTitle = DeviceTitle;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Copies and clears the flags in one locked step. A setter that runs during binding then
        // sets bits for the next pass and is not lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String detailsMacAddress = null;
        java.lang.String detailsNetwork = null;
        com.solvedor.com.models.ImpDetails details = mDetails;
        java.lang.String detailsFirmware = null;
        java.lang.String deviceTitle = mDeviceTitle;
        java.lang.String detailsInstalledAt = null;
        java.lang.String detailsCertification = null;
        java.lang.String detailsSerial = null;
        java.lang.String detailsInstalledBy = null;

        // Example: after setDetails alone the flags are 0x1. Then 0x1 & 0x5 is nonzero, so the
        // details are read, but 0x1 & 0x6 is zero, so deviceName is not touched.
        if ((dirtyFlags & 0x5L) != 0) {


            // When details is null, every detail string stays null, and each detail text view is
            // given null, which clears it.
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
        // Runs when the title changed (0x2) or everything was invalidated (0x4).
        if ((dirtyFlags & 0x6L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.deviceName, deviceTitle);
        }
        // Uses the same 0x5 mask as the read above, so the views are written only when the strings
        // were actually read.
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

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because the binding observes no fields: the superclass was given a local
        // field count of 0.
        return false;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): details
        flag 1 (0x2L): deviceTitle
        flag 2 (0x4L): null
    flag mapping end*/
}
