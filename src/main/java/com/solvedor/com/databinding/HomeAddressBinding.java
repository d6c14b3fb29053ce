/*
 * Declares the view-holder type for the activity_home_address layout. It holds public final
 * references to the seven views, a bindable HomeAddress slot, and static factories that either
 * inflate that layout or attach to a view that is already inflated. Concrete subclasses receive
 * the views through the constructor and must implement setAddress, which stores mAddress and
 * schedules a rebind; getAddress only reads the stored reference. Each inflate and bind overload
 * without a component argument forwards to its sibling with DataBindingUtil's default component.
 */
package com.solvedor.com.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.Space;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.solvedor.com.R;
import com.solvedor.com.models.HomeAddress;
import com.solvedor.com.view.AppCompatButtonCustom;
import com.solvedor.com.view.AppCompatEditTextCustom;

public abstract class HomeAddressBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButtonCustom button;

  @NonNull
  public final AppCompatEditTextCustom city;

  @NonNull
  public final AppCompatEditTextCustom countryName;

  @NonNull
  public final AppCompatEditTextCustom postalCode;

  @NonNull
  public final FrameLayout root;

  @NonNull
  public final Space spacerPostalCodeCity;

  @NonNull
  public final AppCompatEditTextCustom street;

  /**
   * Written only through setAddress in subclasses; null is allowed, and getAddress then returns
   * null.
   */
  @Bindable
  protected HomeAddress mAddress;

  protected HomeAddressBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, AppCompatButtonCustom button, AppCompatEditTextCustom city,
      AppCompatEditTextCustom countryName, AppCompatEditTextCustom postalCode, FrameLayout root,
      Space spacerPostalCodeCity, AppCompatEditTextCustom street) {
    // The local field count tells the base class how many observable objects the subclass may
    // register for change callbacks.
    super(_bindingComponent, _root, _localFieldCount);
    this.button = button;
    this.city = city;
    this.countryName = countryName;
    this.postalCode = postalCode;
    this.root = root;
    this.spacerPostalCodeCity = spacerPostalCodeCity;
    this.street = street;
  }

  public abstract void setAddress(@Nullable HomeAddress address);

  @Nullable
  public HomeAddress getAddress() {
    return mAddress;
  }

  @NonNull
  public static HomeAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static HomeAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // The cast assumes that the activity_home_address layout resolves to this class. With
    // attachToRoot false, a non-null root still supplies the layout parameters.
    return (HomeAddressBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.activity_home_address, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static HomeAddressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static HomeAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Passing a null parent and false inflates a detached view tree, so the caller must add the
    // binding's root view to a container itself.
    return (HomeAddressBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.activity_home_address, null, false, bindingComponent);
  }

  public static HomeAddressBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static HomeAddressBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Wraps a view already inflated from activity_home_address instead of inflating a new one; the
    // cast depends on the layout id matching that view.
    return (HomeAddressBinding)bind(bindingComponent, view, R.layout.activity_home_address);
  }
}
