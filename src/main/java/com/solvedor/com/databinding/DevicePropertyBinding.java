/*
 * Declares the binding type for the view_device_property layout: it holds the name text, value
 * text and root row, plus the DeviceProperty being shown. The property can be read here, while
 * setting it, and refreshing the views, is left to the concrete subclass. The overloads without a
 * DataBindingComponent pass the default component, so every inflate path ends in
 * DataBindingUtil.inflate and every bind path in ViewDataBinding.bind with this layout id.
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
import android.widget.LinearLayout;

import com.solvedor.com.R;
import com.solvedor.com.home.device.DeviceProperty;

public abstract class DevicePropertyBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView devicePropertyName;

  @NonNull
  public final LinearLayout devicePropertyRoot;

  @NonNull
  public final AppCompatTextView devicePropertyValue;

  @Bindable
  protected DeviceProperty mProperty;

  protected DevicePropertyBinding(DataBindingComponent bindingComponent, View root,
      int localFieldCount, AppCompatTextView devicePropertyName, LinearLayout devicePropertyRoot,
      AppCompatTextView devicePropertyValue) {
    super(bindingComponent, root, localFieldCount);
    this.devicePropertyName = devicePropertyName;
    this.devicePropertyRoot = devicePropertyRoot;
    this.devicePropertyValue = devicePropertyValue;
  }

  @Nullable
  public DeviceProperty getProperty() {
    return mProperty;
  }

  public abstract void setProperty(@Nullable DeviceProperty property);

  @NonNull
  public static DevicePropertyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DevicePropertyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // The cast holds only if the binding class DataBindingUtil picks for this layout extends this
    // type.
    return (DevicePropertyBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.view_device_property, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static DevicePropertyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DevicePropertyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // No parent and no attach, so the row gets no layout params from a container and the caller
    // must add it.
    return (DevicePropertyBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.view_device_property, null, false, bindingComponent);
  }

  public static DevicePropertyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static DevicePropertyBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Wraps a view already inflated from view_device_property instead of inflating a new one.
    return (DevicePropertyBinding)bind(bindingComponent, view, R.layout.view_device_property);
  }
}
