/*
 * Declares the data-binding class for the fragment_auth_new_password layout. It holds final
 * references to the two password inputs, their TextInputLayout wrappers and the save button. The
 * class has no bindable variables. The inflate overloads create the view tree through
 * DataBindingUtil, the bind overloads wrap an existing view, and each overload without a component
 * uses DataBindingUtil.getDefaultComponent().
 */
package com.solvedor.com.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvedor.com.R;
import com.solvedor.com.view.AppCompatButtonCustom;
import com.solvedor.com.view.AppCompatEditTextCustom;

/**
 * Exposes views only. There are no variable setters for subclasses to implement.
 */
public abstract class AuthNewPasswordBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButtonCustom btnSave;

  @NonNull
  public final AppCompatEditTextCustom etConfirmPassword;

  @NonNull
  public final AppCompatEditTextCustom etPassword;

  @NonNull
  public final TextInputLayout tilConfirmPassword;

  @NonNull
  public final TextInputLayout tilPassword;

  /**
   * Each view argument is stored in the field with the same name, so the argument order must match
   * this parameter list.
   */
  protected AuthNewPasswordBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, AppCompatButtonCustom btnSave,
      AppCompatEditTextCustom etConfirmPassword, AppCompatEditTextCustom etPassword,
      TextInputLayout tilConfirmPassword, TextInputLayout tilPassword) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSave = btnSave;
    this.etConfirmPassword = etConfirmPassword;
    this.etPassword = etPassword;
    this.tilConfirmPassword = tilConfirmPassword;
    this.tilPassword = tilPassword;
  }

  @NonNull
  public static AuthNewPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component registered with DataBindingUtil, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AuthNewPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // When attachToRoot is false, root only supplies layout parameters and the view is not added
    // to it.
    return (AuthNewPasswordBinding) DataBindingUtil.<AuthNewPasswordBinding>inflate(inflater, R.layout.fragment_auth_new_password, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static AuthNewPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AuthNewPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Inflates with no parent, so the returned root view is detached.
    return (AuthNewPasswordBinding) DataBindingUtil.<AuthNewPasswordBinding>inflate(inflater, R.layout.fragment_auth_new_password, null, false, bindingComponent);
  }

  /**
   * Wraps a view of this layout that is already inflated, instead of inflating a new one.
   */
  public static AuthNewPasswordBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static AuthNewPasswordBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // The layout id tells the binding machinery which binding class to create for the view.
    return (AuthNewPasswordBinding) bind(bindingComponent, view, R.layout.fragment_auth_new_password);
  }
}
