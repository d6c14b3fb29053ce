/*
 * Drives a device-setting row from a DeviceSetting: title and subtitle come from ObservableField
 * values, and the enabled flag sets the check box, the row's focus and whether the row takes
 * clicks. Observable slot 0 tracks the title field and slot 1 the subtitle field; their changes, a
 * new setting or invalidateAll set bits 0x1, 0x2, 0x4 or 0x8 and request a rebind. executeBindings
 * consumes those bits, rereads only what changed and re-registers the observables it reads. A
 * click on an enabled row goes through mCallback11 to _internalCallbackOnClick, which calls the
 * setting's onClick.
 */
package com.solvedor.com.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public class DeviceSettingBindingImpl extends DeviceSettingBinding implements com.solvedor.com.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.support.v7.widget.AppCompatTextView mboundView1;
    // variables
    @Nullable
    private final android.view.View.OnClickListener mCallback11;

    public DeviceSettingBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private DeviceSettingBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Reserves two observable slots, numbered 0 and 1 in onFieldChange and updateRegistration.
        super(bindingComponent, root, 2
            , (android.support.v7.widget.AppCompatTextView) bindings[2]
            , (android.support.v7.widget.AppCompatCheckBox) bindings[3]
            , (android.widget.LinearLayout) bindings[0]
            );
        this.deviceNetwork.setTag(null);
        this.deviceSettingCheckBox.setTag(null);
        this.deviceSettingRoot.setTag(null);
        this.mboundView1 = (android.support.v7.widget.AppCompatTextView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // listeners
        mCallback11 = new com.solvedor.com.generated.callback.OnClickListener(this, 1);
        // Leaves a full rebind pending so the first pass fills every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 passes all three masks in executeBindings (0xc, 0xd, 0xe), so every view
                // group refreshes.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 9, the id setSetting announces, belongs here; any other id returns false.
        if (9 == variableId) {
            setSetting((com.solvedor.com.home.device.setting.DeviceSetting) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSetting(@Nullable com.solvedor.com.home.device.setting.DeviceSetting Setting) {
        this.mSetting = Setting;
        synchronized(this) {
            // 0x4 also lies in all three masks, so title, subtitle and enabled state are reread
            // and both observables are moved to the new setting's fields.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Called when a registered ObservableField reports a change, with the slot saying which
        // one; true tells the superclass a rebind is needed.
        switch (localFieldId) {
            case 0 :
                return onChangeSettingTitle((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeSettingSubtitle((android.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSettingTitle(android.databinding.ObservableField<java.lang.String> SettingTitle, int fieldId) {
        // Field id 0 is what an ObservableField reports when its whole value is replaced; other
        // ids are ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSettingSubtitle(android.databinding.ObservableField<java.lang.String> SettingSubtitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String settingTitleGet = null;
        boolean settingEnabled = false;
        com.solvedor.com.home.device.setting.DeviceSetting setting = mSetting;
        android.databinding.ObservableField<java.lang.String> settingTitle = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxSettingEnabled = false;
        android.databinding.ObservableField<java.lang.String> settingSubtitle = null;
        java.lang.String settingSubtitleGet = null;
        int androidxDatabindingViewDataBindingSafeUnboxSettingSubtitleGetIsEmptyViewGONEViewVISIBLE = 0;
        boolean androidxDatabindingViewDataBindingSafeUnboxSettingSubtitleGetIsEmpty = false;

        // 0xf covers every tracked bit; each view group is then tested with its own mask.
        if ((dirtyFlags & 0xfL) != 0) {


            // Example: a title-only change gives 0x1; 0x1 & 0xc and 0x1 & 0xe are 0 but 0x1 & 0xd
            // is 1, so only the title is reread and set.
            if ((dirtyFlags & 0xcL) != 0) {

                if (setting != null) {
                    // read setting.enabled
                    settingEnabled = setting.isEnabled();
                }


                // read setting.enabled
                androidxDatabindingViewDataBindingSafeUnboxSettingEnabled = settingEnabled;
            }
            if ((dirtyFlags & 0xdL) != 0) {

                    if (setting != null) {
                        // read setting.title
                        settingTitle = setting.getTitle();
                    }
                    // Moves slot 0's listener to the current title field, or drops it when there
                    // is none, so a field from a replaced setting no longer triggers rebinds.
                    updateRegistration(0, settingTitle);


                    if (settingTitle != null) {
                        // read setting.title.get()
                        settingTitleGet = settingTitle.get();
                    }
            }
            if ((dirtyFlags & 0xeL) != 0) {

                    if (setting != null) {
                        // read setting.subtitle
                        settingSubtitle = setting.getSubtitle();
                    }
                    // Same re-registration as for the title, on slot 1.
                    updateRegistration(1, settingSubtitle);


                    if (settingSubtitle != null) {
                        // read setting.subtitle.get()
                        settingSubtitleGet = settingSubtitle.get();
                    }


                    // read android.text.TextUtils.isEmpty(setting.subtitle.get())
                    androidxDatabindingViewDataBindingSafeUnboxSettingSubtitleGetIsEmpty = android.text.TextUtils.isEmpty(settingSubtitleGet);
                if((dirtyFlags & 0xeL) != 0) {
                    if(androidxDatabindingViewDataBindingSafeUnboxSettingSubtitleGetIsEmpty) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }
                // Example: a subtitle of null or "" makes TextUtils.isEmpty true and the view
                // GONE, while "abc" gives VISIBLE.
                androidxDatabindingViewDataBindingSafeUnboxSettingSubtitleGetIsEmptyViewGONEViewVISIBLE = (androidxDatabindingViewDataBindingSafeUnboxSettingSubtitleGetIsEmpty) ? android.view.View.GONE : android.view.View.VISIBLE;
            }
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // A null title field or null setting leaves settingTitleGet null, so the title shows
            // empty text.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, settingTitleGet);
        }
        if ((dirtyFlags & 0xcL) != 0) {

            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.deviceSettingCheckBox, androidxDatabindingViewDataBindingSafeUnboxSettingEnabled);
            this.deviceSettingRoot.setFocusable(androidxDatabindingViewDataBindingSafeUnboxSettingEnabled);
            // Sets the listener and the row's clickable state from enabled, so the row of a
            // disabled setting ignores taps.
            android.databinding.adapters.ViewBindingAdapter.setOnClick(this.deviceSettingRoot, mCallback11, androidxDatabindingViewDataBindingSafeUnboxSettingEnabled);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.deviceNetwork, settingSubtitleGet);
            this.deviceNetwork.setVisibility(androidxDatabindingViewDataBindingSafeUnboxSettingSubtitleGetIsEmptyViewGONEViewVISIBLE);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // setting
        com.solvedor.com.home.device.setting.DeviceSetting setting = mSetting;
        // setting != null
        boolean settingJavaLangObjectNull = false;



        // mSetting is copied to a local once, so the null check and the call use the same object
        // even if setSetting runs meanwhile; with no setting the click does nothing, and sourceId
        // is not consulted.
        settingJavaLangObjectNull = (setting) != (null);
        if (settingJavaLangObjectNull) {




            setting.onClick();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
