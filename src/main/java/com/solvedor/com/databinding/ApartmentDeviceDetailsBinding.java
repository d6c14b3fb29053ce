/*
 * Declares the data-binding class for the fragment_apartment_device_details layout. It keeps one
 * final reference to each container, the header image and each text view, and two bindable
 * variables: a device details object and a device title. The setters for those variables are left
 * to subclasses, and the getters return whatever the setters last stored. The inflate overloads
 * build the view tree through DataBindingUtil, while the bind overloads wrap a view that already
 * exists. Each overload that takes no component passes DataBindingUtil.getDefaultComponent().
 */
package com.solvedor.com.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.solvedor.com.R;
import com.solvedor.com.models.ImpDetails;
import com.solvedor.com.view.TextViewCustom;

/**
 * Subclasses must implement setDetails and setDeviceTitle. The view fields are assigned once in
 * the constructor and never change after that.
 */
public abstract class ApartmentDeviceDetailsBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout containerDeviceDelete;

    @NonNull
    public final LinearLayout containerDeviceName;

    @NonNull
    public final LinearLayout containerDeviceNetwork;

    @NonNull
    public final LinearLayout containerDeviceReplace;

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
    public final AppCompatImageView imageDevice;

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
     * Holds the last value given to setDeviceTitle. It is read the same way as mDetails and is
     * null until a title is set.
     */
    @Bindable
    protected String mDeviceTitle;

    /**
     * _localFieldCount goes to the superclass as the number of observable fields this binding can
     * watch. Each view argument is stored in the field with the same name, so callers must pass
     * arguments in exactly this parameter order.
     */
    protected ApartmentDeviceDetailsBinding(DataBindingComponent _bindingComponent, View _root,
                                            int _localFieldCount,
                                            LinearLayout containerDeviceDelete, LinearLayout containerDeviceName,
                                            LinearLayout containerDeviceNetwork, LinearLayout containerDeviceReplace,
                                            ConstraintLayout containerHeader, LinearLayout containerParameterNames,
                                            LinearLayout containerParameterValues, TextViewCustom deviceName,
                                            TextViewCustom deviceNetwork, AppCompatImageView imageDevice,
                                            TextViewCustom valueCertification, TextViewCustom valueFirmware,
                                            TextViewCustom valueInstalledAt, TextViewCustom valueInstalledBy,
                                            TextViewCustom valueMacAddress, TextViewCustom valueSerialNumber) {
        super(_bindingComponent, _root, _localFieldCount);
        this.containerDeviceDelete = containerDeviceDelete;
        this.containerDeviceName = containerDeviceName;
        this.containerDeviceNetwork = containerDeviceNetwork;
        this.containerDeviceReplace = containerDeviceReplace;
        this.containerHeader = containerHeader;
        this.containerParameterNames = containerParameterNames;
        this.containerParameterValues = containerParameterValues;
        this.deviceName = deviceName;
        this.deviceNetwork = deviceNetwork;
        this.imageDevice = imageDevice;
        this.valueCertification = valueCertification;
        this.valueFirmware = valueFirmware;
        this.valueInstalledAt = valueInstalledAt;
        this.valueInstalledBy = valueInstalledBy;
        this.valueMacAddress = valueMacAddress;
        this.valueSerialNumber = valueSerialNumber;
    }

    /**
     * Implementations store the value in mDetails and schedule a rebind. Null is accepted; in the
     * shown implementation it leaves every detail text empty.
     */
    public abstract void setDetails(@Nullable ImpDetails details);

    @Nullable
    public ImpDetails getDetails() {
        return mDetails;
    }

    /**
     * Implementations store the title in mDeviceTitle and schedule a rebind of the device name
     * text only.
     */
    public abstract void setDeviceTitle(@Nullable String deviceTitle);

    @Nullable
    public String getDeviceTitle() {
        return mDeviceTitle;
    }

    /**
     * Delegates to the four-argument form with the default component. That component is whatever
     * was registered with DataBindingUtil, and it may be null.
     */
    @NonNull
    public static ApartmentDeviceDetailsBinding inflate(@NonNull LayoutInflater inflater,
                                                        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot,
                DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates the layout and returns its binding. When attachToRoot is true, the new view is
     * added to root. When it is false, root only supplies layout parameters.
     */
    @NonNull
    public static ApartmentDeviceDetailsBinding inflate(@NonNull LayoutInflater inflater,
                                                        @Nullable ViewGroup root, boolean attachToRoot,
                                                        @Nullable DataBindingComponent bindingComponent) {
        return (ApartmentDeviceDetailsBinding) DataBindingUtil.<ApartmentDeviceDetailsBinding>inflate(inflater,
                R.layout.fragment_apartment_device_details, root, attachToRoot,
                bindingComponent);
    }

    /**
     * Equivalent to the form below with the default component.
     */
    @NonNull
    public static ApartmentDeviceDetailsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater,
                DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates with no parent and attachToRoot false. The returned root view is therefore
     * detached, and no parent layout parameters are applied to it.
     */
    @NonNull
    public static ApartmentDeviceDetailsBinding inflate(@NonNull LayoutInflater inflater,
                                                        @Nullable DataBindingComponent bindingComponent) {
        return (ApartmentDeviceDetailsBinding) DataBindingUtil.<ApartmentDeviceDetailsBinding>inflate(inflater,
                R.layout.fragment_apartment_device_details, null, false,
                bindingComponent);
    }

    /**
     * Wraps a view of this layout that is already inflated, using the default component, instead
     * of inflating a new one.
     */
    public static ApartmentDeviceDetailsBinding bind(@NonNull View view) {
        return bind(view,
                DataBindingUtil.getDefaultComponent());
    }

    /**
     * The layout id passed here tells the binding machinery which binding class to build for the
     * view.
     */
    public static ApartmentDeviceDetailsBinding bind(@NonNull View view,
                                                     @Nullable DataBindingComponent bindingComponent) {
        return (ApartmentDeviceDetailsBinding) bind(bindingComponent, view,
                R.layout.fragment_apartment_device_details);
    }
}
