/*
 * Wraps the view_gateway_setting_connection_type layout. It exposes the connection status icon
 * container, the status text view and the bound DeviceSetting. Static factories inflate the layout
 * or bind an existing view through DataBindingUtil, yielding
 * ViewGatewaySettingConnectionTypeBindingImpl. Callers supply the setting through setSetting, and
 * the subclass turns the setting's connection status into text and icon visibility.
 */
package com.solvedor.com.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.solvedor.com.home.device.setting.DeviceSetting;

public abstract class ViewGatewaySettingConnectionTypeBinding extends ViewDataBinding {

  /**
   * Located by its view id rather than by a binding tag, so the subclass takes it from slot 5 of
   * the bindings array.
   */
  @NonNull
  public final FrameLayout connectionStatusIcon;

  /**
   * Receives the status enum's toString text, or null when no status is available.
   */
  @NonNull
  public final AppCompatTextView connectionStatusValue;

  /**
   * Set through setSetting and read by executeBindings and the click callback; it stays null until
   * a setting is supplied.
   */
  @Bindable
  protected DeviceSetting mSetting;

  protected ViewGatewaySettingConnectionTypeBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, FrameLayout connectionStatusIcon, AppCompatTextView connectionStatusValue) {
 super(bindingComponent, root, localFieldCount);
this.connectionStatusIcon = connectionStatusIcon;
this.connectionStatusValue = connectionStatusValue;
}

  public abstract void setSetting(@Nullable DeviceSetting setting);

  @Nullable
  public DeviceSetting getSetting() {
    return mSetting;
  }

  @NonNull
  public static ViewGatewaySettingConnectionTypeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout parameters, and the caller must add the
    // returned root view to a parent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ViewGatewaySettingConnectionTypeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    return DataBindingUtil.<ViewGatewaySettingConnectionTypeBinding>inflate(inflater, com.solvedor.com.R.layout.view_gateway_setting_connection_type, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ViewGatewaySettingConnectionTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ViewGatewaySettingConnectionTypeBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
    // Inflates with no parent, so the root element's layout parameters are resolved only once the
    // view joins a container.
    return DataBindingUtil.<ViewGatewaySettingConnectionTypeBinding>inflate(inflater, com.solvedor.com.R.layout.view_gateway_setting_connection_type, null, false, bindingComponent);
  }

  public static ViewGatewaySettingConnectionTypeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ViewGatewaySettingConnectionTypeBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
    // The cast depends on DataBindingUtil returning the binding that belongs to this layout
    // resource.
    return (ViewGatewaySettingConnectionTypeBinding)bind(bindingComponent, view, com.solvedor.com.R.layout.view_gateway_setting_connection_type);
  }
}
