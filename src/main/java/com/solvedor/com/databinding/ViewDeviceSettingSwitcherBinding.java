/*
 * Wraps the view_device_setting_switcher layout. It exposes the switcherIcon view and the bound
 * DeviceSetting, and provides static factories that inflate the layout or bind an existing view
 * through DataBindingUtil. The resulting object is a ViewDeviceSettingSwitcherBindingImpl. Its
 * setSetting stores the setting and schedules a rebind that chooses the icon's drawable from the
 * setting's on/off value.
 */
package com.solvedor.com.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvedor.com.home.device.setting.DeviceSetting;

public abstract class ViewDeviceSettingSwitcherBinding extends ViewDataBinding {

  /**
   * Shows the power-on or power-off drawable chosen by the subclass and receives the click
   * listener.
   */
  @NonNull
  public final AppCompatImageView switcherIcon;

  /**
   * Set through setSetting and read by getSetting, by executeBindings and by the click callback;
   * it is null until a setting arrives.
   */
  @Bindable
  protected DeviceSetting mSetting;

  protected ViewDeviceSettingSwitcherBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, AppCompatImageView switcherIcon) {
 super(bindingComponent, root, localFieldCount);
this.switcherIcon = switcherIcon;
}

  public abstract void setSetting(@Nullable DeviceSetting setting);

  @Nullable
  public DeviceSetting getSetting() {
    return mSetting;
  }

  @NonNull
  public static ViewDeviceSettingSwitcherBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ViewDeviceSettingSwitcherBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    return DataBindingUtil.<ViewDeviceSettingSwitcherBinding>inflate(inflater, com.solvedor.com.R.layout.view_device_setting_switcher, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ViewDeviceSettingSwitcherBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root element's layout parameters stay unresolved until the
    // view is added to a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ViewDeviceSettingSwitcherBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
    return DataBindingUtil.<ViewDeviceSettingSwitcherBinding>inflate(inflater, com.solvedor.com.R.layout.view_device_setting_switcher, null, false, bindingComponent);
  }

  public static ViewDeviceSettingSwitcherBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ViewDeviceSettingSwitcherBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
    // The cast relies on DataBindingUtil returning the binding registered for this layout
    // resource.
    return (ViewDeviceSettingSwitcherBinding)bind(bindingComponent, view, com.solvedor.com.R.layout.view_device_setting_switcher);
  }
}
