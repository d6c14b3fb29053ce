/*
 * Shows the String held in a DeviceSetting's value field in deviceName, and makes the root
 * focusable and clickable according to the setting's enabled flag. setSetting, invalidateAll and
 * the value observer record changes as bits in mDirtyFlags (0x1 value, 0x2 setting, 0x4 all).
 * executeBindings takes and clears those bits under the lock and applies them to the views. There
 * is one observable slot, 0, for the value field. Clicks on the root reach the setting's onClick
 * through mCallback6 and _internalCallbackOnClick.
 */
package com.solvedor.com.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public class ViewDeviceSettingNameBindingImpl extends ViewDeviceSettingNameBinding implements com.solvedor.com.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    @Nullable
    private final android.view.View.OnClickListener mCallback6;

    public ViewDeviceSettingNameBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects 2 tagged views of root, the root at index 0 and the name at index
        // 1; this layout has no includes and no id-only views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ViewDeviceSettingNameBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 is the slot count, the value field only; the name view (index 1) is passed before the
        // root (index 0) to match the parent's parameter order.
        super(bindingComponent, root, 1
            , (android.support.v7.widget.AppCompatTextView) bindings[1]
            , (android.widget.LinearLayout) bindings[0]
            );
        this.deviceName.setTag(null);
        this.deviceSettingRoot.setTag(null);
        setRootTag(root);
        // Source id 1 comes back as sourceId on a click, and the handler does not read it.
        mCallback6 = new com.solvedor.com.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the all bit and lies in both tested masks, 0x7 and 0x6, so the next pass
                // sets the text and the click state.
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
        // Only id 9, the setting variable, is accepted; any other id returns false.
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
            // 0x2 marks the setting as replaced; it is in 0x6 and 0x7, so both the enabled state
            // and the name are refreshed.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeSettingValue((android.databinding.ObservableField) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSettingValue(android.databinding.ObservableField SettingValue, int fieldId) {
        // Only fieldId 0 marks the value dirty (0x1); any other property id returns false and
        // causes no rebind.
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
            // Taking and zeroing the flags in one locked step means a change raised during the
            // pass is kept for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean settingIsEnabled = false;
        com.solvedor.com.home.device.setting.DeviceSetting setting = mSetting;
        java.lang.String settingValueGet = null;
        android.databinding.ObservableField Value = null;

        if ((dirtyFlags & 0x7L) != 0) {


            // 0x6 excludes the value bit, so a value change alone (0x1) leaves enabled at false
            // here; the matching 0x6 test below then skips setFocusable, so that false value is
            // never applied.
            if ((dirtyFlags & 0x6L) != 0) {

                    if (setting != null) {
                        // read setting.enabled
                        settingIsEnabled = setting.isEnabled();
                    }
            }

                // The value is read and re-registered on any pass with one of the 0x7 bits set,
                // not only on value changes, so slot 0 follows whatever value field the current
                // setting holds.
                if (setting != null) {
                    // read setting.value
                    Value = setting.getValue();
                }
                updateRegistration(0, Value);


                if (Value != null) {
                    // read setting.value.get()
                    settingValueGet = (java.lang.String) Value.get();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // A null setting or a null value field leaves settingValueGet null, which is passed to
            // setText as is.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.deviceName, settingValueGet);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            this.deviceSettingRoot.setFocusable(settingIsEnabled);
            // When settingIsEnabled is false the listener stays attached, but the row is set
            // non-clickable.
            android.databinding.adapters.ViewBindingAdapter.setOnClick(this.deviceSettingRoot, mCallback6, settingIsEnabled);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.solvedor.com.home.device.setting.DeviceSetting setting = mSetting;
        // setting != null
        boolean settingJavaLangObjectNull = false;



        // A click with no setting bound does nothing.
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
    flag mapping end*/
}
