/*
 * Declares the data-binding class for the fragment_auth_user_data layout. It holds final
 * references to the name and email inputs with their TextInputLayout wrappers, the terms checkbox,
 * the send button, the header image and several text views. It also holds one bindable variable,
 * an AuthViewModel, whose setter subclasses implement. The inflate overloads create the view tree
 * through DataBindingUtil, the bind overloads wrap an existing view, and each overload without a
 * component passes DataBindingUtil.getDefaultComponent().
 */
package com.solvedor.com.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvedor.com.R;
import com.solvedor.com.auth.viewmodel.AuthViewModel;
import com.solvedor.com.view.AppCompatButtonCustom;
import com.solvedor.com.view.AppCompatEditTextCustom;
import com.solvedor.com.view.TextViewCustom;

/**
 * Subclasses must implement setViewModel. The view fields are assigned once in the constructor and
 * never reassigned.
 */
public abstract class AuthUserDataBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatButtonCustom btnSend;

    @NonNull
    public final AppCompatCheckBox cbTerms;

    @NonNull
    public final AppCompatEditTextCustom etEmail;

    @NonNull
    public final AppCompatEditTextCustom etFirstName;

    @NonNull
    public final AppCompatEditTextCustom etLastName;

    @NonNull
    public final AppCompatImageView ivBackgroundHeader;

    @NonNull
    public final TextInputLayout tilEmail;

    @NonNull
    public final TextInputLayout tilFirstName;

    @NonNull
    public final TextInputLayout tilLastName;

    @NonNull
    public final TextViewCustom tvEmailDescr;

    @NonNull
    public final AppCompatTextView tvHeader;

    @NonNull
    public final TextViewCustom tvHeaderInfo;

    @NonNull
    public final AppCompatTextView tvPhoneNumber;

    @NonNull
    public final AppCompatTextView tvSubHeader;

    @NonNull
    public final TextViewCustom tvTermsDescr;

    @Bindable
    protected AuthViewModel mViewModel;

    /**
     * _localFieldCount goes to the superclass as the number of observable fields this binding may
     * watch. The fifteen view arguments are stored in the fields with the same names, in this
     * order.
     */
    protected AuthUserDataBinding(DataBindingComponent _bindingComponent, View _root,
                                  int _localFieldCount,
                                  AppCompatButtonCustom btnSend, AppCompatCheckBox cbTerms,
                                  AppCompatEditTextCustom etEmail, AppCompatEditTextCustom etFirstName,
                                  AppCompatEditTextCustom etLastName, AppCompatImageView ivBackgroundHeader,
                                  TextInputLayout tilEmail, TextInputLayout tilFirstName,
                                  TextInputLayout tilLastName, TextViewCustom tvEmailDescr,
                                  AppCompatTextView tvHeader, TextViewCustom tvHeaderInfo,
                                  AppCompatTextView tvPhoneNumber, AppCompatTextView tvSubHeader,
                                  TextViewCustom tvTermsDescr) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnSend = btnSend;
        this.cbTerms = cbTerms;
        this.etEmail = etEmail;
        this.etFirstName = etFirstName;
        this.etLastName = etLastName;
        this.ivBackgroundHeader = ivBackgroundHeader;
        this.tilEmail = tilEmail;
        this.tilFirstName = tilFirstName;
        this.tilLastName = tilLastName;
        this.tvEmailDescr = tvEmailDescr;
        this.tvHeader = tvHeader;
        this.tvHeaderInfo = tvHeaderInfo;
        this.tvPhoneNumber = tvPhoneNumber;
        this.tvSubHeader = tvSubHeader;
        this.tvTermsDescr = tvTermsDescr;
    }

    /**
     * Implementations are expected to store the value in mViewModel. Null is allowed by the
     * annotation.
     */
    public abstract void setViewModel(@Nullable AuthViewModel viewModel);

    @Nullable
    public AuthViewModel getViewModel() {
        // Returns null until a view model has been set.
        return mViewModel;
    }

    @NonNull
    public static AuthUserDataBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component registered with DataBindingUtil, which may be null.
        return inflate(inflater, root, attachToRoot,
                DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AuthUserDataBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup root, boolean attachToRoot,
                                              @Nullable DataBindingComponent bindingComponent) {
        // When attachToRoot is true, the inflated view is added to root. Otherwise root only
        // supplies layout parameters.
        return (AuthUserDataBinding) DataBindingUtil.<AuthUserDataBinding>inflate(inflater,
                R.layout.fragment_auth_user_data, root, attachToRoot,
                bindingComponent);
    }

    @NonNull
    public static AuthUserDataBinding inflate(@NonNull LayoutInflater inflater) {
        // Equivalent to the two-argument form below with the default component.
        return inflate(inflater,
                DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AuthUserDataBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and attachToRoot false, so the returned root view is detached.
        return (AuthUserDataBinding) DataBindingUtil.<AuthUserDataBinding>inflate(inflater,
                R.layout.fragment_auth_user_data, null, false,
                bindingComponent);
    }

    /**
     * Wraps a view of this layout that is already inflated, using the default component.
     */
    public static AuthUserDataBinding bind(@NonNull View view) {
        return bind(view,
                DataBindingUtil.getDefaultComponent());
    }

    public static AuthUserDataBinding bind(@NonNull View view,
                                           @Nullable DataBindingComponent bindingComponent) {
        // The layout id tells the binding machinery which binding class to build for the view.
        return (AuthUserDataBinding) bind(bindingComponent, view,
                R.layout.fragment_auth_user_data);
    }
}
