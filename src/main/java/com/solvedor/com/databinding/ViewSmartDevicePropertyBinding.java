/*
 * Provides the typed binding for the view_smart_device_property layout. It holds the layout's name
 * text view, its root LinearLayout, its value text view and a bindable DeviceProperty variable.
 * Every static inflate and bind factory resolves the same layout id through DataBindingUtil or
 * ViewDataBinding.bind. When the caller passes no DataBindingComponent, the factory uses the
 * default one. Subclasses implement setProperty, which is what actually pushes the property's name
 * and value into the views.
 */
package com.solvedor.com.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvedor.com.home.device.DeviceProperty;

public abstract class ViewSmartDevicePropertyBinding extends android.databinding.ViewDataBinding {
  // views
  @NonNull
  public final android.support.v7.widget.AppCompatTextView devicePropertyName;
  @NonNull
  public final android.widget.LinearLayout devicePropertyRoot;
  @NonNull
  public final android.support.v7.widget.AppCompatTextView devicePropertyValue;
  // variables
  @Bindable
  protected DeviceProperty mProperty;

  protected ViewSmartDevicePropertyBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount, android.support.v7.widget.AppCompatTextView devicePropertyName, android.widget.LinearLayout devicePropertyRoot, android.support.v7.widget.AppCompatTextView devicePropertyValue) {
    // A local field count of zero means the base class watches no observable fields for this
    // layout.
    super(bindingComponent, root_, localFieldCount);
    this.devicePropertyName = devicePropertyName;
    this.devicePropertyRoot = devicePropertyRoot;
    this.devicePropertyValue = devicePropertyValue;
  }

  /**
   * Subclasses store the value, mark the binding dirty and schedule a rebind. A null property is
   * allowed and leaves both text views bound to null strings.
   */
  public abstract void setProperty(@Nullable DeviceProperty property);

  @Nullable
  public DeviceProperty getProperty() {
    // Returns whatever setProperty last stored, or null if it has not been called yet.
    return mProperty;
  }

  @NonNull
  public static ViewSmartDevicePropertyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form, using the default DataBindingComponent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static ViewSmartDevicePropertyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    return (ViewSmartDevicePropertyBinding)DataBindingUtil.<ViewSmartDevicePropertyBinding>inflate(inflater, com.solvedor.com.R.layout.view_smart_device_property, root, attachToRoot, bindingComponent);
  }
  @NonNull
  public static ViewSmartDevicePropertyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static ViewSmartDevicePropertyBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
    // Uses a null parent and attachToRoot false, so the returned root view has no parent and the
    // caller must add it to a hierarchy.
    return (ViewSmartDevicePropertyBinding)DataBindingUtil.<ViewSmartDevicePropertyBinding>inflate(inflater, com.solvedor.com.R.layout.view_smart_device_property, null, false, bindingComponent);
  }
  public static ViewSmartDevicePropertyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
  public static ViewSmartDevicePropertyBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
    // Binds an already inflated view. The layout id tells the base class which layout the view
    // must have come from.
    return (ViewSmartDevicePropertyBinding)bind(bindingComponent, view, com.solvedor.com.R.layout.view_smart_device_property);
  }
}
