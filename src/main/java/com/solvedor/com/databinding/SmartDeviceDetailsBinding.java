/*
 * Declares the view-holder type for the activity_smart_device_details layout. It holds public
 * final references to the dimmer control, its value label, the device icon, the name container,
 * two function frames and the settings list. It also holds two bindable inputs: a
 * DeviceDetailsHandler and a DeviceSetting for the dimmer. Concrete subclasses get the views
 * through the constructor and implement the two setters, which store the value and schedule a
 * rebind; the getters only return what was stored. Factory overloads without a component argument
 * delegate to their siblings with DataBindingUtil's default component.
 */
package com.solvedor.com.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.solvedor.com.R;
import com.solvedor.com.home.device.setting.DeviceSetting;
import com.solvedor.com.home.handler.DeviceDetailsHandler;
import com.solvedor.com.view.SmartDeviceDimmer;

public abstract class SmartDeviceDetailsBinding extends ViewDataBinding {
  @NonNull
  public final SmartDeviceDimmer deviceDimmer;

  @NonNull
  public final AppCompatTextView deviceDimmerValue;

  @NonNull
  public final AppCompatImageView deviceIcon;

  @NonNull
  public final LinearLayout deviceNameContainer;

  @NonNull
  public final FrameLayout devicePrimaryFunction;

  @NonNull
  public final FrameLayout deviceSecondaryFunction;

  @NonNull
  public final RecyclerView deviceSettingsContainer;

  /**
   * May be null; SmartDeviceDetailsBindingImpl then makes the name and function views invisible.
   */
  @Bindable
  protected DeviceDetailsHandler mDetails;

  /**
   * May be null; the implementing binding then hides the dimmer and reads no value from it.
   */
  @Bindable
  protected DeviceSetting mDimmerSetting;

  protected SmartDeviceDetailsBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, SmartDeviceDimmer deviceDimmer, AppCompatTextView deviceDimmerValue,
      AppCompatImageView deviceIcon, LinearLayout deviceNameContainer,
      FrameLayout devicePrimaryFunction, FrameLayout deviceSecondaryFunction,
      RecyclerView deviceSettingsContainer) {
    // The local field count is how many observables the subclass may register; the implementation
    // passes 1, for the dimmer value.
    super(_bindingComponent, _root, _localFieldCount);
    this.deviceDimmer = deviceDimmer;
    this.deviceDimmerValue = deviceDimmerValue;
    this.deviceIcon = deviceIcon;
    this.deviceNameContainer = deviceNameContainer;
    this.devicePrimaryFunction = devicePrimaryFunction;
    this.deviceSecondaryFunction = deviceSecondaryFunction;
    this.deviceSettingsContainer = deviceSettingsContainer;
  }

  public abstract void setDetails(@Nullable DeviceDetailsHandler details);

  @Nullable
  public DeviceDetailsHandler getDetails() {
    return mDetails;
  }

  public abstract void setDimmerSetting(@Nullable DeviceSetting dimmerSetting);

  @Nullable
  public DeviceSetting getDimmerSetting() {
    return mDimmerSetting;
  }

  @NonNull
  public static SmartDeviceDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SmartDeviceDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // The cast relies on the layout id resolving to this binding class.
    return (SmartDeviceDetailsBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.activity_smart_device_details, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static SmartDeviceDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SmartDeviceDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Inflates a detached tree, with no parent and no attachment, so the caller must add the root
    // view to a container itself.
    return (SmartDeviceDetailsBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.activity_smart_device_details, null, false, bindingComponent);
  }

  public static SmartDeviceDetailsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static SmartDeviceDetailsBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Wraps a view already inflated from this layout instead of inflating a new one.
    return (SmartDeviceDetailsBinding)bind(bindingComponent, view, R.layout.activity_smart_device_details);
  }
}
