/*
 * Connects a DeviceSetting to the remove icon. The constructor locates the icon, creates one click
 * callback and marks the binding dirty; executeBindings, run after requestRebind, attaches that
 * callback to the icon. A tap returns through _internalCallbackOnClick, which forwards it to the
 * current setting's onClick. Dirty bits guarded by synchronized(this) record pending work:
 * setSetting sets 0x1 and invalidateAll sets 0x2, but only 0x2 leads to work, because the listener
 * reads mSetting at tap time.
 */
package com.solvedor.com.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public class ViewDeviceSettingRemoveBindingImpl extends ViewDeviceSettingRemoveBinding implements com.solvedor.com.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    public ViewDeviceSettingRemoveBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Gathers the layout's single tagged view into a one-slot array; this layout has no
        // included layouts and no id-only views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private ViewDeviceSettingRemoveBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observable fields are tracked here, so onFieldChange never receives a slot to
        // handle.
        super(bindingComponent, root, 0
            , (android.support.v7.widget.AppCompatImageView) bindings[0]
            );
        // Clears the binding tag that mapBindings used to locate the icon.
        this.removeIcon.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.solvedor.com.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so a pending 0x1 bit is dropped. That does no harm,
                // because executeBindings acts on 0x2 alone.
                mDirtyFlags = 0x2L;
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
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(9);
        // Schedules executeBindings; the new setting needs no view update, since the click
        // callback looks up mSetting itself.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default:
                // With no observed fields, every change notification is refused, so nothing here
                // requests a rebind.
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears the bits under the lock, so a change made during this pass sets
            // fresh bits and triggers another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.solvedor.com.home.device.setting.DeviceSetting setting = mSetting;

        // True only on the first pass or after invalidateAll. The listener is attached once and
        // does not need resetting for a new setting.
        if ((dirtyFlags & 0x2L) != 0) {

            this.removeIcon.setOnClickListener(mCallback1);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.solvedor.com.home.device.setting.DeviceSetting setting = mSetting;
        // setting != null
        boolean settingJavaLangObjectNull = false;



        // mSetting is read into a local once, so a setSetting(null) on another thread between the
        // check and the call cannot cause a null dereference. Taps while no setting is bound are
        // ignored.
        settingJavaLangObjectNull = (setting) != (null);
        if (settingJavaLangObjectNull) {


            setting.onClick();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): setting
        flag 1 (0x2L): null
    flag mapping end*/
}
