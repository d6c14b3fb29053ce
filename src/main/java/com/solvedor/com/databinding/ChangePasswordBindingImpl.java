package com.solvedor.com.databinding;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.solvedor.com.R;
import com.solvedor.com.generated.callback.OnClickListener;
import com.solvedor.com.view.AppCompatButtonCustom;
import com.solvedor.com.view.AppCompatEditTextCustom;
import com.solvedor.com.view.TextViewCustom;
import com.solvedor.com.viewmodel.ChangePasswordViewModel;

/**
 * Binds the change-password layout to a ChangePasswordViewModel: three two-way password fields, a
 * save button driven by isDataValid, and a forgot-password link. Dirty bits: 0x1 isDataValid, 0x2
 * currentPassword, 0x4 confirmPassword, 0x8 newPassword, 0x10 view model replaced, 0x20 full
 * refresh.
 */
public class ChangePasswordBindingImpl extends ChangePasswordBinding  implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 7 to 9 are views that have ids but no bound expressions, so they are found by id
        // rather than by binding tag.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ll_root_container, 7);
        sViewsWithIds.put(R.id.activity_change_password_container_new_password, 8);
        sViewsWithIds.put(R.id.activity_change_password_container_confirm_password, 9);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    // listeners
    @Nullable
    private final View.OnClickListener mCallback4;
    @Nullable
    private final View.OnClickListener mCallback3;
    // Inverse Binding Event Handlers
    private InverseBindingListener etConfirmPasswordandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // push the edited text back into viewModel.confirmPassword
            String callbackArg_0 = TextViewBindingAdapter.getTextString(etConfirmPassword);
            // With no view model, or a null LiveData field, the typed text is dropped rather than
            // stored.
            ChangePasswordViewModel viewModel = mViewModel;
            if (viewModel != null) {
                MutableLiveData<String> viewModelConfirmPassword = viewModel.getConfirmPassword();
                if (viewModelConfirmPassword != null) {
                    viewModelConfirmPassword.setValue(callbackArg_0);
                }
            }
        }
    };
    private InverseBindingListener etCurrentPasswordandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // push the edited text back into viewModel.currentPassword
            String callbackArg_0 = TextViewBindingAdapter.getTextString(etCurrentPassword);
            ChangePasswordViewModel viewModel = mViewModel;
            if (viewModel != null) {
                MutableLiveData<String> viewModelCurrentPassword = viewModel.getCurrentPassword();
                if (viewModelCurrentPassword != null) {
                    viewModelCurrentPassword.setValue(callbackArg_0);
                }
            }
        }
    };
    private InverseBindingListener etNewPasswordandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // push the edited text back into viewModel.newPassword
            String callbackArg_0 = TextViewBindingAdapter.getTextString(etNewPassword);
            ChangePasswordViewModel viewModel = mViewModel;
            if (viewModel != null) {
                MutableLiveData<String> viewModelNewPassword = viewModel.getNewPassword();
                if (viewModelNewPassword != null) {
                    viewModelNewPassword.setValue(callbackArg_0);
                }
            }
        }
    };

    public ChangePasswordBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten view slots: 0 to 6 are found by binding tags, 7 to 9 by the ids registered above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ChangePasswordBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 reserves one observer slot per LiveData field, ids 0 to 3, matching onFieldChange
        // and the updateLiveDataRegistration calls.
        super(bindingComponent, root, 4
            , (TextInputLayout) bindings[9]
            , (TextInputLayout) bindings[1]
            , (TextInputLayout) bindings[8]
            , (TextViewCustom) bindings[6]
            , (AppCompatButtonCustom) bindings[5]
            , (AppCompatEditTextCustom) bindings[4]
            , (AppCompatEditTextCustom) bindings[2]
            , (AppCompatEditTextCustom) bindings[3]
            , (LinearLayout) bindings[7]
            );
        // The binding tags are only needed while mapBindings locates the views, so they are
        // cleared afterwards.
        this.activityChangePasswordContainerCurrentPassword.setTag(null);
        this.activityChangePasswordForgotPassword.setTag(null);
        this.btnSave.setTag(null);
        this.etConfirmPassword.setTag(null);
        this.etCurrentPassword.setTag(null);
        this.etNewPassword.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback4 = new OnClickListener(this, 2);
        mCallback3 = new OnClickListener(this, 1);
        // Schedules the first pass. Until it runs, no click listeners or text watchers are
        // attached.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x20 alone already enters every branch of
                // executeBindings.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a binding pass is still owed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 5 is accepted. Any other id leaves this binding untouched and returns false.
        if (5 == variableId) {
            setViewModel((ChangePasswordViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable ChangePasswordViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x10 is in every mask tested in executeBindings except the listener block, so every
            // expression that reads the view model is recomputed.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelIsDataValid((LiveData<Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelCurrentPassword((MutableLiveData<String>) object, fieldId);
            case 2 :
                return onChangeViewModelConfirmPassword((MutableLiveData<String>) object, fieldId);
            case 3 :
                return onChangeViewModelNewPassword((MutableLiveData<String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelIsDataValid(LiveData<Boolean> ViewModelIsDataValid, int fieldId) {
        // Only fieldId 0, a change of the whole LiveData value, marks the field dirty. Other ids
        // report no change.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelCurrentPassword(MutableLiveData<String> ViewModelCurrentPassword, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelConfirmPassword(MutableLiveData<String> ViewModelConfirmPassword, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelNewPassword(MutableLiveData<String> ViewModelNewPassword, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copy and clear under the lock. A change that arrives during this pass sets a fresh bit
        // and gets its own pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ChangePasswordViewModel viewModel = mViewModel;
        int viewModelViewBindingForgotPasswordViewGONEViewVISIBLE = 0;
        boolean viewModelIsPasswordSet = false;
        LiveData<Boolean> viewModelIsDataValid = null;
        String viewModelCurrentPasswordGetValue = null;
        boolean viewModelIsDataValidGetValueSafeUnbox = false;
        MutableLiveData<String> viewModelCurrentPassword = null;
        String viewModelConfirmPasswordGetValue = null;
        MutableLiveData<String> viewModelConfirmPassword = null;
        String viewModelNewPasswordGetValue = null;
        MutableLiveData<String> viewModelNewPassword = null;

        if ((dirtyFlags & 0x3fL) != 0) {

            if ((dirtyFlags & 0x30L) != 0) {

                // A null view model leaves isPasswordSet false, so the current-password container
                // and the forgot-password link are both GONE.
                if (viewModel != null) {
                    // read viewModel.isPasswordSet
                    viewModelIsPasswordSet = viewModel.isPasswordSet();
                }
                // 0x40 and 0x80 go only into the local copy and are not read again in this pass.
                if((dirtyFlags & 0x30L) != 0) {
                    if(viewModelIsPasswordSet) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }

                // read viewModel.isPasswordSet ? View.VISIBLE : View.GONE
                viewModelViewBindingForgotPasswordViewGONEViewVISIBLE = ((viewModelIsPasswordSet) ? (View.VISIBLE) : (View.GONE));
            }
            // If isDataValid or its value is null, safeUnbox yields false and the save button
            // stays disabled.
            if ((dirtyFlags & 0x31L) != 0) {

                if (viewModel != null) {
                    // read viewModel.isDataValid
                    viewModelIsDataValid = viewModel.getIsDataValid();
                }
                // Moves the observer to the current LiveData, or drops it when null. Fields of a
                // replaced view model then stop triggering rebinds.
                updateLiveDataRegistration(0, viewModelIsDataValid);

                // read ViewDataBinding.safeUnbox(viewModel.isDataValid.getValue())
                viewModelIsDataValidGetValueSafeUnbox = ViewDataBinding.safeUnbox(viewModelIsDataValid != null ? viewModelIsDataValid.getValue() : null);
            }
            if ((dirtyFlags & 0x32L) != 0) {

                // read viewModel.currentPassword
                viewModelCurrentPassword = viewModel != null ? viewModel.getCurrentPassword() : null;

                updateLiveDataRegistration(1, viewModelCurrentPassword);


                if (viewModelCurrentPassword != null) {
                    // read viewModel.currentPassword.getValue()
                    viewModelCurrentPasswordGetValue = viewModelCurrentPassword.getValue();
                }
            }
            if ((dirtyFlags & 0x34L) != 0) {

                // read viewModel.confirmPassword
                viewModelConfirmPassword = viewModel != null ? viewModel.getConfirmPassword() : null;

                updateLiveDataRegistration(2, viewModelConfirmPassword);


                if (viewModelConfirmPassword != null) {
                    // read viewModel.confirmPassword.getValue()
                    viewModelConfirmPasswordGetValue = viewModelConfirmPassword.getValue();
                }
            }
            if ((dirtyFlags & 0x38L) != 0) {

                // read viewModel.newPassword
                viewModelNewPassword = viewModel != null ? viewModel.getNewPassword() : null;

                updateLiveDataRegistration(3, viewModelNewPassword);


                if (viewModelNewPassword != null) {
                    // read viewModel.newPassword.getValue()
                    viewModelNewPasswordGetValue = viewModelNewPassword.getValue();
                }
            }
        }
        if ((dirtyFlags & 0x30L) != 0) {

            this.activityChangePasswordContainerCurrentPassword.setVisibility(viewModelViewBindingForgotPasswordViewGONEViewVISIBLE);
            this.activityChangePasswordForgotPassword.setVisibility(viewModelViewBindingForgotPasswordViewGONEViewVISIBLE);
        }
        // Listeners and watchers are attached only on a full refresh, not when the view model
        // changes. The click and inverse handlers read mViewModel when they fire, so they follow a
        // replaced model.
        if ((dirtyFlags & 0x20L) != 0) {

            this.activityChangePasswordForgotPassword.setOnClickListener(mCallback4);
            this.btnSave.setOnClickListener(mCallback3);
            TextViewBindingAdapter.setTextWatcher(this.etConfirmPassword, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, etConfirmPasswordandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.etCurrentPassword, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, etCurrentPasswordandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.etNewPassword, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, etNewPasswordandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            this.btnSave.setEnabled(viewModelIsDataValidGetValueSafeUnbox);
        }
        // Each field is rewritten only when its own LiveData or the view model changed, so typing
        // in one field does not reset the other two.
        if ((dirtyFlags & 0x34L) != 0) {

            TextViewBindingAdapter.setText(this.etConfirmPassword, viewModelConfirmPasswordGetValue);
        }
        if ((dirtyFlags & 0x32L) != 0) {

            TextViewBindingAdapter.setText(this.etCurrentPassword, viewModelCurrentPasswordGetValue);
        }
        if ((dirtyFlags & 0x38L) != 0) {

            TextViewBindingAdapter.setText(this.etNewPassword, viewModelNewPasswordGetValue);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        // sourceId 1 is the save button (mCallback3) and 2 is the forgot-password link
        // (mCallback4), as assigned in the constructor.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                ChangePasswordViewModel viewModel = mViewModel;
                // mViewModel is read once, so a concurrent setViewModel cannot swap it between the
                // null check and the call. A click with no view model does nothing.
                if (viewModel != null) {
                    viewModel.onSaveButtonClick();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                ChangePasswordViewModel viewModel = mViewModel;
                if (viewModel != null) {
                    viewModel.onForgotPasswordClick();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
