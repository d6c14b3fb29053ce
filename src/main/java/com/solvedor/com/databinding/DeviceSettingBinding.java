/*
 * Declares the binding type for the view_device_setting layout: it exposes the row root, the check
 * box and a text view, and holds the DeviceSetting being shown. The setting can be read here,
 * while setSetting, which also updates the views, is left to the concrete subclass. The static
 * overloads without a component supply the default one and end in DataBindingUtil.inflate or
 * ViewDataBinding.bind with the view_device_setting layout id.
 */
package com.solvedor.com.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.solvedor.com.R;
import com.solvedor.com.home.device.setting.DeviceSetting;

public abstract class DeviceSettingBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView deviceNetwork;

  @NonNull
  public final AppCompatCheckBox deviceSettingCheckBox;

  @NonNull
  public final LinearLayout deviceSettingRoot;

  /**
   * Written through setSetting in subclasses; read by getSetting and by the concrete binding's
   * click handling.
   */
  @Bindable
  protected DeviceSetting mSetting;

  protected DeviceSettingBinding(DataBindingComponent bindingComponent, View root,
      int localFieldCount, AppCompatTextView deviceNetwork,
      AppCompatCheckBox deviceSettingCheckBox, LinearLayout deviceSettingRoot) {
    super(bindingComponent, root, localFieldCount);
    this.deviceNetwork = deviceNetwork;
    this.deviceSettingCheckBox = deviceSettingCheckBox;
    this.deviceSettingRoot = deviceSettingRoot;
  }

  @Nullable
  public DeviceSetting getSetting() {
    return mSetting;
  }

  public abstract void setSetting(@Nullable DeviceSetting setting);

  @NonNull
  public static DeviceSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DeviceSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // The cast holds only when the layout resource maps to a binding of this type.
    return (DeviceSettingBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.view_device_setting, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static DeviceSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DeviceSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // No parent and no attach: the caller adds the returned root itself.
    return (DeviceSettingBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.view_device_setting, null, false, bindingComponent);
  }

  public static DeviceSettingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static DeviceSettingBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Binds an existing view tree instead of inflating a new one.
    return (DeviceSettingBinding)bind(bindingComponent, view, R.layout.view_device_setting);
  }
}
