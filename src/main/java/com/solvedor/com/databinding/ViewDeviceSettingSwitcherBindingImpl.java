/*
 * Shows a DeviceSetting's on/off state on the switcher icon and forwards taps to the setting.
 * Three events set dirty bits: setSetting marks 0x2, a change in the setting's
 * ObservableField<Boolean> marks 0x1 through onFieldChange, and invalidateAll marks 0x4.
 * executeBindings then rereads the value, moves observer slot 0 to the current field and picks the
 * power-on or power-off drawable. Because slot 0 follows whichever field the current setting
 * returns, replacing the setting also moves the subscription to the new setting's field.
 */
package com.solvedor.com.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public class ViewDeviceSettingSwitcherBindingImpl extends ViewDeviceSettingSwitcherBinding implements com.solvedor.com.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    public ViewDeviceSettingSwitcherBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private ViewDeviceSettingSwitcherBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Reserves one observable slot, index 0, for the setting's value field.
        super(bindingComponent, root, 1
            , (android.support.v7.widget.AppCompatImageView) bindings[0]
            );
        this.switcherIcon.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.solvedor.com.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 alone is enough: executeBindings treats any of the low three bits as a
                // reason to recompute the drawable, and 0x4 also attaches the click listener.
                mDirtyFlags = 0x4L;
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
        // 9: variable id of "setting"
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
            // Marks 0x2 so the next executeBindings reads the new setting's value and moves the
            // slot-0 registration to that field.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            // Slot 0 holds the value field registered in executeBindings; no other slot exists for
            // this layout.
            case 0 :
                return onChangeSettingValue((android.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSettingValue(android.databinding.ObservableField<java.lang.Boolean> SettingValue, int fieldId) {
        // 0: any property changed
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears the bits under the lock, so a change arriving during this pass
            // marks fresh bits and produces another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.solvedor.com.home.device.setting.DeviceSetting setting = mSetting;

        java.lang.Boolean settingValueGet = null;
        boolean settingValueGetJavaLangBooleanTrue = false;
        android.graphics.drawable.Drawable settingIsWindowOpenedWindowOnDrawableWindowOffDrawable = null;
        android.databinding.ObservableField<java.lang.Boolean> settingValue = null;

        // A change to the setting, to its value, or a full invalidation each forces the whole
        // chain to be read again.
        if ((dirtyFlags & 0x7L) != 0) {


                if (setting != null) {
                    // read setting.value
                    settingValue = setting.getValue();
                }
                // Called even when settingValue is null, so a previous setting's field is
                // unregistered and stops notifying this binding.
                updateRegistration(0, settingValue);


                if (settingValue != null) {
                    // read setting.value.get()
                    settingValueGet = settingValue.get();
                }


                // read (setting.value.get()) ? true
                settingValueGetJavaLangBooleanTrue = (java.lang.Boolean.TRUE.equals(settingValueGet)) ? (true) : false;
            // These bits are written only into the local copy to note which drawable branch was
            // taken; the checks that follow test 0x4 and 0x7 only.
            if((dirtyFlags & 0x7L) != 0) {
                if(settingValueGetJavaLangBooleanTrue) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // read (setting.value.get()) ? @drawable/ic_smart_device_power_on : @drawable/ic_smart_device_power_off
                settingIsWindowOpenedWindowOnDrawableWindowOffDrawable = getDrawableFromResource(switcherIcon, ((settingValueGetJavaLangBooleanTrue) ? (com.solvedor.com.R.drawable.ic_smart_device_power_on) : (com.solvedor.com.R.drawable.ic_smart_device_power_off))
                );
        }

        if ((dirtyFlags & 0x4L) != 0) {

            // Attached only on the first pass or after invalidateAll, because the callback reads
            // mSetting when tapped.
            this.switcherIcon.setOnClickListener(mCallback1);
        }

        if ((dirtyFlags & 0x7L) != 0) {

            // Example: a value holding Boolean.TRUE selects ic_smart_device_power_on. FALSE, a
            // null field or no setting selects ic_smart_device_power_off, because
            // Boolean.TRUE.equals(null) is false.
            com.solvedor.com.home.device.setting.DeviceSwitcherSetting.setDrawableSrcCompat(this.switcherIcon, settingIsWindowOpenedWindowOnDrawableWindowOffDrawable);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.solvedor.com.home.device.setting.DeviceSetting setting = mSetting;
        // setting != null
        boolean settingJavaLangObjectNull = false;



        // mSetting is copied to a local first, so a concurrent setSetting(null) between the null
        // check and the call cannot fault. A tap with no setting does nothing.
        settingJavaLangObjectNull = (setting) != (null);
        if (settingJavaLangObjectNull) {


            setting.onClick();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): setting.value
        flag 1 (0x2L): setting
        flag 2 (0x4L): null
        flag 3 (0x8L): setting.value.get() ? @drawable/ic_smart_device_power_on : @drawable/ic_smart_device_power_off
        flag 4 (0x10L): setting.value.get() ? @drawable/ic_smart_device_power_on : @drawable/ic_smart_device_power_off
    flag mapping end*/
}
