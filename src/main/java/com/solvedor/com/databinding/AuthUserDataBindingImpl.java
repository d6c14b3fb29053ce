/*
 * Keeps an auth-user details screen and an AuthViewModel in step in both directions.
 * executeBindings copies the current AuthUser from the view model's LiveData into three edit
 * texts, the header texts, a header image and two visibility switches. Three text listeners write
 * edits back into that same AuthUser, and two click callbacks pass taps to the view model.
 * setViewModel, invalidateAll and the observed LiveData only OR a bit into mDirtyFlags and request
 * a rebind; executeBindings later reads and clears those bits under the object's lock to pick
 * which views to refresh.
 */
package com.solvedor.com.databinding;

import android.arch.lifecycle.LiveData;
import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;

import com.solvedor.com.R;
import com.solvedor.com.auth.AuthUser;
import com.solvedor.com.auth.fragment.AuthUserDataFragment;
import com.solvedor.com.auth.viewmodel.AuthViewModel;
import com.solvedor.com.generated.callback.OnClickListener;
import com.solvedor.com.view.AppCompatButtonCustom;
import com.solvedor.com.view.AppCompatEditTextCustom;
import com.solvedor.com.view.TextViewCustom;

/**
 * Implements OnClickListener.Listener so that both click listeners built in the constructor, each
 * tagged with a source id, arrive in _internalCallbackOnClick.
 */
public class AuthUserDataBindingImpl extends AuthUserDataBinding implements OnClickListener.Listener {

    /**
     * The layout has no included layouts, so mapBindings receives null for them.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views with no binding expression are found by resource id; each id maps to its slot in the
     * bindings array (11 to 16), and the constructor casts that slot into the matching superclass
     * field.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.til_first_name, 11);
        sViewsWithIds.put(R.id.til_last_name, 12);
        sViewsWithIds.put(R.id.tv_email_descr, 13);
        sViewsWithIds.put(R.id.til_email, 14);
        sViewsWithIds.put(R.id.cb_terms, 15);
        sViewsWithIds.put(R.id.tv_terms_descr, 16);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;
    /**
     * Its visibility depends only on whether the user's image URL is empty.
     */
    @NonNull
    private final View mboundView2;
    // listeners
    @Nullable
    private final View.OnClickListener mCallback8;
    /**
     * Source ids 2 (send button) and 1 (header info text) are what _internalCallbackOnClick
     * switches on.
     */
    @Nullable
    private final View.OnClickListener mCallback7;
    // Inverse Binding Event Handlers

    private InverseBindingListener etEmailandroidTextAttrChanged = new InverseBindingListener() {
        // Runs on every text change in etEmail. It follows the chain viewModel, its authUser
        // LiveData and that LiveData's current value, and stores the text only when all three are
        // non-null; otherwise the edit is dropped.
        @Override
        public void onChange() {
            // Inverse of viewModel.authUser.email
            //         is viewModel.authUser.setEmail((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(etEmail);
            // localize variables for thread safety
            // viewModel.authUser.value
            AuthUser viewModel = null;
            // viewModel.authUser.value != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.authUser
            LiveData<AuthUser> viewModelAuthUser = null;
            // viewModel.authUser != null
            boolean viewModelAuthUserJavaLangObjectNull = false;
            // viewModel != null
            boolean viewModelJavaLangObjectNull_1 = false;
            // viewModel
            AuthViewModel viewModel_1 = mViewModel;



            viewModelJavaLangObjectNull_1 = (viewModel_1) != (null);
            if (viewModelJavaLangObjectNull_1) {


                viewModelAuthUser = viewModel_1.getAuthUser();

                viewModelAuthUserJavaLangObjectNull = (viewModelAuthUser) != (null);
                if (viewModelAuthUserJavaLangObjectNull) {




                    viewModel = viewModelAuthUser.getValue();
                    viewModelJavaLangObjectNull = (viewModel) != (null);
                    if (viewModelJavaLangObjectNull) {




                        // The AuthUser held by the LiveData is changed in place; this code posts
                        // no new value to the LiveData, so it sets no dirty flag.
                        viewModel.setEmail(((java.lang.String) (callbackArg_0)));
                    }
                }
            }
        }
    };
    private InverseBindingListener etFirstNameandroidTextAttrChanged = new InverseBindingListener() {
        // Same null-guarded chain as the email listener, writing etFirstName's text into the
        // current AuthUser's first name.
        @Override
        public void onChange() {
            // Inverse of viewModel.authUser.firstName
            //         is viewModel.authUser.setFirstName((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(etFirstName);
            // localize variables for thread safety
            // viewModel.authUser.value != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.authUser.value
            AuthUser viewModel = null;
            // viewModel.authUser
            LiveData<AuthUser> viewModelAuthUser = null;
            // viewModel
            AuthViewModel viewModel_1 = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull_1 = false;
            // viewModel.authUser != null
            boolean viewModelAuthUserJavaLangObjectNull = false;



            viewModelJavaLangObjectNull_1 = (viewModel_1) != (null);
            if (viewModelJavaLangObjectNull_1) {


                viewModelAuthUser = viewModel_1.getAuthUser();

                viewModelAuthUserJavaLangObjectNull = (viewModelAuthUser) != (null);
                if (viewModelAuthUserJavaLangObjectNull) {




                    viewModel = viewModelAuthUser.getValue();
                    viewModelJavaLangObjectNull = (viewModel) != (null);
                    if (viewModelJavaLangObjectNull) {




                        viewModel.setFirstName(((java.lang.String) (callbackArg_0)));
                    }
                }
            }
        }
    };
    private InverseBindingListener etLastNameandroidTextAttrChanged = new InverseBindingListener() {
        // Same null-guarded chain as the email listener, writing etLastName's text into the
        // current AuthUser's last name.
        @Override
        public void onChange() {
            // Inverse of viewModel.authUser.lastName
            //         is viewModel.authUser.setLastName((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(etLastName);
            // localize variables for thread safety
            // viewModel.authUser.value != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.authUser
            LiveData<AuthUser> viewModelAuthUser = null;
            // viewModel != null
            boolean viewModelJavaLangObjectNull_1 = false;
            // viewModel.authUser.value
            AuthUser viewModel = null;
            // viewModel.authUser != null
            boolean viewModelAuthUserJavaLangObjectNull = false;
            // viewModel
            AuthViewModel viewModel_1 = mViewModel;



            viewModelJavaLangObjectNull_1 = (viewModel_1) != (null);
            if (viewModelJavaLangObjectNull_1) {


                viewModelAuthUser = viewModel_1.getAuthUser();

                viewModelAuthUserJavaLangObjectNull = (viewModelAuthUser) != (null);
                if (viewModelAuthUserJavaLangObjectNull) {




                    viewModel = viewModelAuthUser.getValue();
                    viewModelJavaLangObjectNull = (viewModel) != (null);
                    if (viewModelJavaLangObjectNull) {




                        viewModel.setLastName(((java.lang.String) (callbackArg_0)));
                    }
                }
            }
        }
    };


    /**
     * mapBindings walks the views under root once and fills a 17-slot array. Indices 0 to 10 hold
     * tagged views and 11 to 16 hold the views listed in sViewsWithIds.
     */
    public AuthUserDataBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private AuthUserDataBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observable local fields: only the authUser LiveData, tracked as
        // local id 0.
        super(bindingComponent, root, 1
            , (AppCompatButtonCustom) bindings[10]
            , (AppCompatCheckBox) bindings[15]
            , (AppCompatEditTextCustom) bindings[9]
            , (AppCompatEditTextCustom) bindings[6]
            , (AppCompatEditTextCustom) bindings[8]
            , (AppCompatImageView) bindings[1]
            , (TextInputLayout) bindings[14]
            , (TextInputLayout) bindings[11]
            , (TextInputLayout) bindings[12]
            , (TextViewCustom) bindings[13]
            , (AppCompatTextView) bindings[3]
            , (TextViewCustom) bindings[5]
            , (AppCompatTextView) bindings[7]
            , (AppCompatTextView) bindings[4]
            , (TextViewCustom) bindings[16]
            );
        // Clears the tags that mapBindings used to find these views, now that they are held in
        // fields.
        this.btnSend.setTag(null);
        this.etEmail.setTag(null);
        this.etFirstName.setTag(null);
        this.etLastName.setTag(null);
        this.ivBackgroundHeader.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (View) bindings[2];
        this.mboundView2.setTag(null);
        this.tvHeader.setTag(null);
        this.tvHeaderInfo.setTag(null);
        this.tvPhoneNumber.setTag(null);
        this.tvSubHeader.setTag(null);
        setRootTag(root);
        // listeners
        mCallback8 = new OnClickListener(this, 2);
        mCallback7 = new OnClickListener(this, 1);
        // Schedules the first full bind, so the views, text watchers and click listeners are all
        // set up once.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment replaces the initial all-ones value. 0x4 alone passes both
                // tests in executeBindings (0x4 & 0x7 = 0x4 and 0x4 & 0x6 = 0x4), so every view is
                // refreshed and the listeners are attached.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a change has not yet been pushed to the views.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 5 is accepted and routed to setViewModel; any other id leaves state
        // untouched and reports false.
        if (5 == variableId) {
            setViewModel((AuthViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable AuthViewModel ViewModel) {
        // The field is stored before the flag is set, so the rebind reads the new model. Bit 0x2
        // refreshes the user views and the phone number but does not re-attach the listeners,
        // which read mViewModel only when they fire.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the LiveData registered in executeBindings through
        // updateLiveDataRegistration(0, ...); changes on any other id are ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelAuthUser((LiveData<AuthUser>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelAuthUser(LiveData<AuthUser> ViewModelAuthUser, int fieldId) {
        switch (fieldId) {
            // A value change on the observed LiveData sets bit 0x1, and returning true reports
            // that the change needs a rebind.
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared in one locked step, so a bit set while this pass runs
        // is kept for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        AuthViewModel viewModel = mViewModel;
        java.lang.String viewModelPhoneNumber = null;
        java.lang.String viewModelAuthUserSubtitle = null;
        LiveData<AuthUser> viewModelAuthUser = null;
        java.lang.String viewModelAuthUserTitle = null;
        java.lang.String viewModelAuthUserEmail = null;
        AuthUser.Type viewModelAuthUserType = null;
        java.lang.String viewModelAuthUserFirstName = null;
        java.lang.String viewModelAuthUserImageUrl = null;
        java.lang.String viewModelAuthUserLastName = null;
        AuthUser viewModelAuthUser_1 = null;
        int viewModelAuthUserImageUrlJavaLangObjectNullViewGoneViewVisible = 0;
        int viewModelAuthUserTypeNoneTvgoneTvvisibleIvGoneIvVisible = 0;
        boolean viewModelAuthUserImageUrlJavaLangObjectNull = false;
        boolean viewModelAuthUserTypeNone = false;

        // 0x7 covers all three sources: LiveData change (0x1), new view model (0x2) and full
        // invalidation (0x4).
        if ((dirtyFlags & 0x7L) != 0) {
                viewModelAuthUser = null;
            if (viewModel != null) {
                // read viewModel.authUser
                viewModelAuthUser = viewModel.getAuthUser();
            }
            // Moves the observer to whichever LiveData the current view model returns. Passing
            // null stops observing when the view model or its LiveData is missing.
            updateLiveDataRegistration(0, viewModelAuthUser);


            if (viewModelAuthUser != null) {
                // read viewModel.authUser.getValue()
                viewModelAuthUser_1 = viewModelAuthUser.getValue();
            }


            // With no current user, every string stays null and the text views below are cleared.
            if (viewModelAuthUser_1 != null) {
                // read viewModel.authUser.getValue().getSubtitle()
                viewModelAuthUserSubtitle = viewModelAuthUser_1.getSubtitle();
                // read viewModel.authUser.getValue().getImageUrl()
                viewModelAuthUserImageUrl = viewModelAuthUser_1.getImageUrl();
                // read viewModel.authUser.getValue().getTypeWithCheck()
                viewModelAuthUserType = viewModelAuthUser_1.getTypeWithCheck();
                // read viewModel.authUser.getValue().getEmail()
                viewModelAuthUserEmail = viewModelAuthUser_1.getEmail();
                // read viewModel.authUser.getValue().getLastName()
                viewModelAuthUserLastName = viewModelAuthUser_1.getLastName();
                // read viewModel.authUser.getValue().getTitle()
                viewModelAuthUserTitle = viewModelAuthUser_1.getTitle();
                // read viewModel.authUser.getValue().getFirstName()
                viewModelAuthUserFirstName = viewModelAuthUser_1.getFirstName();
            }


            // read TextUtils.isEmpty(viewModel.authUser.getValue().getImageUrl())
            viewModelAuthUserImageUrlJavaLangObjectNull = TextUtils.isEmpty(viewModelAuthUserImageUrl);
            // read viewModel.authUser.getValue().getTypeWithCheck() == AuthUser.Type.NONE
            viewModelAuthUserTypeNone = (viewModelAuthUserType) == (AuthUser.Type.NONE);
            // With no user, the image URL and type are both null. TextUtils.isEmpty(null) is true,
            // so mboundView2 becomes GONE. null is not AuthUser.Type.NONE, so tvHeaderInfo stays
            // VISIBLE.
            if((dirtyFlags & 0x7L) != 0) {
                if(viewModelAuthUserImageUrlJavaLangObjectNull) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
            if((dirtyFlags & 0x7L) != 0) {
                if(viewModelAuthUserTypeNone) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // read TextUtils.isEmpty(viewModel.authUser.getValue().getImageUrl()) ? View.GONE : View.VISIBLE
                viewModelAuthUserImageUrlJavaLangObjectNullViewGoneViewVisible = ((viewModelAuthUserImageUrlJavaLangObjectNull) ? (View.GONE) : (View.VISIBLE));
                // read (viewModel.authUser.getValue().getTypeWithCheck() == AuthUser.Type.NONE) ? (View.GONE) : (View.VISIBLE)
                viewModelAuthUserTypeNoneTvgoneTvvisibleIvGoneIvVisible = ((viewModelAuthUserTypeNone) ? (View.GONE) : (View.VISIBLE));

            // The phone number is read again only for a new view model or a full invalidation. A
            // LiveData change gives flags 0x1, and 0x1 & 0x6 = 0, so the phone text is left as it
            // was.
            if ((dirtyFlags & 0x6L) != 0 && viewModel != null) {
                // read viewModel.getPhoneNumber()
                viewModelPhoneNumber = viewModel.getPhoneNumber();
            }
        }

        // Watchers and click listeners are attached only on full invalidation, which the
        // constructor always triggers.
        if ((dirtyFlags & 0x4L) != 0) {

            this.btnSend.setOnClickListener(mCallback8);
            // These watchers are installed before the setText calls below run in the same pass, so
            // text pushed from the model into these fields also fires the inverse listeners and is
            // stored back into the same AuthUser.
            TextViewBindingAdapter.setTextWatcher(this.etEmail, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, etEmailandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.etFirstName, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, etFirstNameandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.etLastName, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, etLastNameandroidTextAttrChanged);
            this.tvHeaderInfo.setOnClickListener(mCallback7);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            TextViewBindingAdapter.setText(this.etEmail, viewModelAuthUserEmail);
            TextViewBindingAdapter.setText(this.etFirstName, viewModelAuthUserFirstName);
            TextViewBindingAdapter.setText(this.etLastName, viewModelAuthUserLastName);
            // The whole user object goes to AuthUserDataFragment.setImage, and it may be null when
            // the LiveData has no value.
            AuthUserDataFragment.setImage(this.ivBackgroundHeader, viewModelAuthUser_1);
            this.mboundView2.setVisibility(viewModelAuthUserImageUrlJavaLangObjectNullViewGoneViewVisible);
            TextViewBindingAdapter.setText(this.tvHeader, viewModelAuthUserTitle);
            this.tvHeaderInfo.setVisibility(viewModelAuthUserTypeNoneTvgoneTvvisibleIvGoneIvVisible);
            TextViewBindingAdapter.setText(this.tvSubHeader, viewModelAuthUserSubtitle);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // Bit 0x1 alone never reaches here, so the phone number follows only the view model,
            // not the LiveData.
            TextViewBindingAdapter.setText(this.tvPhoneNumber, viewModelPhoneNumber);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        // localize variables for thread safety
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        AuthViewModel viewModel = mViewModel;


        // sourceId is the number given to each OnClickListener in the constructor. With a null
        // view model, either tap does nothing.
        switch(sourceId) {
            case 2: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onAuthUserDataConfirmed();
                }
                break;
            }
            case 1: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onAuthUserDataInfoClick();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
