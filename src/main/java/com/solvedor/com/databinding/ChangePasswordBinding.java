/*
 * Declares the view fields and the view-model slot for the change-password layout, plus static
 * factories that produce a binding for it. The inflate methods build the views from
 * R.layout.activity_change_password. The bind methods attach to views that already exist. The
 * overloads without a component pass DataBindingUtil's default component. A concrete subclass
 * fills the final fields through the protected constructor and supplies setViewModel.
 */
package com.solvedor.com.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.solvedor.com.R;
import com.solvedor.com.view.AppCompatButtonCustom;
import com.solvedor.com.view.AppCompatEditTextCustom;
import com.solvedor.com.view.TextViewCustom;
import com.solvedor.com.viewmodel.ChangePasswordViewModel;

public abstract class ChangePasswordBinding extends ViewDataBinding {
  @NonNull
  public final TextInputLayout activityChangePasswordContainerConfirmPassword;

  @NonNull
  public final TextInputLayout activityChangePasswordContainerCurrentPassword;

  @NonNull
  public final TextInputLayout activityChangePasswordContainerNewPassword;

  @NonNull
  public final TextViewCustom activityChangePasswordForgotPassword;

  @NonNull
  public final AppCompatButtonCustom btnSave;

  @NonNull
  public final AppCompatEditTextCustom etConfirmPassword;

  @NonNull
  public final AppCompatEditTextCustom etCurrentPassword;

  @NonNull
  public final AppCompatEditTextCustom etNewPassword;

  @NonNull
  public final LinearLayout llRootContainer;

  /**
   * Set only by the subclass's setViewModel; until then getViewModel returns null.
   */
  @Bindable
  protected ChangePasswordViewModel mViewModel;

  protected ChangePasswordBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      TextInputLayout activityChangePasswordContainerConfirmPassword,
      TextInputLayout activityChangePasswordContainerCurrentPassword,
      TextInputLayout activityChangePasswordContainerNewPassword,
      TextViewCustom activityChangePasswordForgotPassword, AppCompatButtonCustom btnSave,
      AppCompatEditTextCustom etConfirmPassword, AppCompatEditTextCustom etCurrentPassword,
      AppCompatEditTextCustom etNewPassword, LinearLayout llRootContainer) {
    // _localFieldCount tells the base binding how many observable fields the subclass tracks.
    super(_bindingComponent, _root, _localFieldCount);
    this.activityChangePasswordContainerConfirmPassword = activityChangePasswordContainerConfirmPassword;
    this.activityChangePasswordContainerCurrentPassword = activityChangePasswordContainerCurrentPassword;
    this.activityChangePasswordContainerNewPassword = activityChangePasswordContainerNewPassword;
    this.activityChangePasswordForgotPassword = activityChangePasswordForgotPassword;
    this.btnSave = btnSave;
    this.etConfirmPassword = etConfirmPassword;
    this.etCurrentPassword = etCurrentPassword;
    this.etNewPassword = etNewPassword;
    this.llRootContainer = llRootContainer;
  }

  /**
   * The subclass stores the model in mViewModel and schedules a rebind.
   */
  public abstract void setViewModel(@Nullable ChangePasswordViewModel viewModel);

  @Nullable
  public ChangePasswordViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ChangePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ChangePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // Returns the binding for the new layout, cast to this type, and the given component is passed
    // on to it.
    return DataBindingUtil.<ChangePasswordBinding>inflate(inflater, R.layout.activity_change_password, root, attachToRoot, component);
  }

  @NonNull
  public static ChangePasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ChangePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // Inflates with no parent and attachToRoot false, so the caller must add the returned root
    // view to a parent.
    return DataBindingUtil.<ChangePasswordBinding>inflate(inflater, R.layout.activity_change_password, null, false, component);
  }

  public static ChangePasswordBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ChangePasswordBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    // The cast assumes the view was built from activity_change_password, the layout id passed
    // here.
    return (ChangePasswordBinding)bind(component, view, R.layout.activity_change_password);
  }
}
