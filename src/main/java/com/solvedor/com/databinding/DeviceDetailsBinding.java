/*
 * Declares the binding for the activity_device_details layout. It holds final references to that
 * layout's views and two bindable variables, details and device, whose setters a subclass must
 * supply. Static inflate and bind factories create it, and each resolves through DataBindingUtil
 * or ViewDataBinding.bind with that layout id, using the default binding component when none is
 * given.
 */
package com.solvedor.com.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.solvedor.com.R;
import com.solvedor.com.models.Imp;
import com.solvedor.com.models.ImpDetails;
import com.solvedor.com.view.TextViewCustom;

public abstract class DeviceDetailsBinding extends ViewDataBinding {

    @NonNull
    public final AppCompatCheckBox checkShowingTemp;

    @NonNull
    public final LinearLayout containerDeviceName;

    @NonNull
    public final LinearLayout containerDeviceNetwork;

    @NonNull
    public final LinearLayout containerDeviceShowingTemp;

    @NonNull
    public final ConstraintLayout containerHeader;

    @NonNull
    public final LinearLayout containerParameterNames;

    @NonNull
    public final LinearLayout containerParameterValues;

    @NonNull
    public final TextViewCustom deviceName;

    @NonNull
    public final TextViewCustom deviceNetwork;

    @NonNull
    public final TextViewCustom deviceRemove;

    @NonNull
    public final AppCompatImageView imageDevice;

    @NonNull
    public final View toolbar;

    @NonNull
    public final TextViewCustom valueCertification;

    @NonNull
    public final TextViewCustom valueFirmware;

    @NonNull
    public final TextViewCustom valueInstalledAt;

    @NonNull
    public final TextViewCustom valueInstalledBy;

    @NonNull
    public final TextViewCustom valueMacAddress;

    @NonNull
    public final TextViewCustom valueSerialNumber;

    @Bindable
    protected ImpDetails mDetails;

    /**
     * Written by the subclass through setDevice; getDevice returns whatever was last stored,
     * possibly null.
     */
    @Bindable
    protected Imp mDevice;

    /**
     * Takes each view already cast by the subclass and passes localFieldCount through to
     * ViewDataBinding, which uses it for observable field tracking.
     */
    protected DeviceDetailsBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , AppCompatCheckBox checkShowingTemp
        , LinearLayout containerDeviceName
        , LinearLayout containerDeviceNetwork
        , LinearLayout containerDeviceShowingTemp
        , ConstraintLayout containerHeader
        , LinearLayout containerParameterNames
        , LinearLayout containerParameterValues
        , TextViewCustom deviceName
        , TextViewCustom deviceNetwork
        , TextViewCustom deviceRemove
        , AppCompatImageView imageDevice
        , View toolbar
        , TextViewCustom valueCertification
        , TextViewCustom valueFirmware
        , TextViewCustom valueInstalledAt
        , TextViewCustom valueInstalledBy
        , TextViewCustom valueMacAddress
        , TextViewCustom valueSerialNumber
    ) {
        super(bindingComponent, root, localFieldCount);
        this.checkShowingTemp = checkShowingTemp;
        this.containerDeviceName = containerDeviceName;
        this.containerDeviceNetwork = containerDeviceNetwork;
        this.containerDeviceShowingTemp = containerDeviceShowingTemp;
        this.containerHeader = containerHeader;
        this.containerParameterNames = containerParameterNames;
        this.containerParameterValues = containerParameterValues;
        this.deviceName = deviceName;
        this.deviceNetwork = deviceNetwork;
        this.deviceRemove = deviceRemove;
        this.imageDevice = imageDevice;
        this.toolbar = toolbar;
        this.valueCertification = valueCertification;
        this.valueFirmware = valueFirmware;
        this.valueInstalledAt = valueInstalledAt;
        this.valueInstalledBy = valueInstalledBy;
        this.valueMacAddress = valueMacAddress;
        this.valueSerialNumber = valueSerialNumber;
    }

    /**
     * Abstract so the concrete binding can store the value and schedule a rebind of the views that
     * depend on it.
     */
    public abstract void setDetails(@Nullable ImpDetails details);

    @Nullable
    public ImpDetails getDetails() {
        return mDetails;
    }

    public abstract void setDevice(@Nullable Imp device);

    @Nullable
    public Imp getDevice() {
        return mDevice;
    }

    @NonNull
    public static DeviceDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component registered with DataBindingUtil, which may be null when none
        // has been set.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DeviceDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // When attachToRoot is true the inflated layout is added to root; when false, root
        // supplies only the layout parameters.
        return DataBindingUtil.<DeviceDetailsBinding>inflate(inflater, com.solvedor.com.R.layout.activity_device_details, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static DeviceDetailsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DeviceDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and no attachment, so the caller must add the root view to a
        // hierarchy.
        return DataBindingUtil.<DeviceDetailsBinding>inflate(inflater, com.solvedor.com.R.layout.activity_device_details, null, false, bindingComponent);
    }

    public static DeviceDetailsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static DeviceDetailsBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Expects a view that was inflated from activity_device_details; the cast to
        // DeviceDetailsBinding relies on that.
        return (DeviceDetailsBinding)bind(bindingComponent, view, com.solvedor.com.R.layout.activity_device_details);
    }
}
