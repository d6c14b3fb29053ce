/*
 * Connects one DeviceSetting to the color row. Its title text goes to deviceTitle, its ColorHSV
 * value and the setting itself go to the RecyclerView through ColorsAdapter, and its enabled flag
 * decides whether the row is focusable and clickable. setSetting, invalidateAll and the observable
 * callbacks record changes as bits in mDirtyFlags. executeBindings takes and clears those bits in
 * one locked step and updates only the views whose inputs changed. The title and value fields are
 * watched through updateRegistration slots 0 and 1, and their changes come back through
 * onFieldChange. Clicks on the root pass through mCallback2 to _internalCallbackOnClick, which
 * forwards them to the setting's onClick.
 */
package com.solvedor.com.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public class ViewDeviceSettingColorBindingImpl extends ViewDeviceSettingColorBinding implements com.solvedor.com.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    @Nullable
    private final android.view.View.OnClickListener mCallback2;

    public ViewDeviceSettingColorBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects the 3 tagged views of root into the array by index, root at 0,
        // title at 1 and the list at 2; this layout has no includes and no id-only views, so both
        // tables are null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ViewDeviceSettingColorBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 is the number of observable slots: 0 for setting.title and 1 for setting.value.
        super(bindingComponent, root, 2
            , (android.widget.LinearLayout) bindings[0]
            , (android.support.v7.widget.AppCompatTextView) bindings[1]
            , (android.support.v7.widget.RecyclerView) bindings[2]
            );
        // Clears the lookup tags the views carried in the layout, now that each view is held in a
        // field.
        this.deviceSettingRoot.setTag(null);
        this.deviceTitle.setTag(null);
        this.recyclerView.setTag(null);
        setRootTag(root);
        // Source id 1 comes back as sourceId on a click; only one view uses this callback, so the
        // handler does not look at it.
        mCallback2 = new com.solvedor.com.generated.callback.OnClickListener(this, 1);
        // Sets every bit so that the first pass fills all the views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the bit the flag table maps to null, meaning everything. Each mask tested
                // in executeBindings (0xf, 0xd, 0xe, 0xc) contains it, so all three sections
                // rerun.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the initial all-ones value, means executeBindings still has
            // work to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 9 is the variable id for setting in this layout; any other id leaves the binding
        // untouched and returns false.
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
            // Bit 0x4 marks the setting itself as replaced. It lies in masks 0xd, 0xe and 0xc, so
            // a new setting refreshes the title, the value, the enabled state and the adapter.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot that was passed to updateRegistration; a slot with no case
        // reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeSettingTitle((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeSettingValue((android.databinding.ObservableField) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSettingTitle(android.databinding.ObservableField<java.lang.String> SettingTitle, int fieldId) {
        // Only fieldId 0 marks the title dirty; any other property id returns false and requests
        // no rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSettingValue(android.databinding.ObservableField SettingValue, int fieldId) {
        // Same rule as for the title, but the change sets the value bit 0x2.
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
        // Copying and zeroing under the lock means a change flagged during this pass lands in
        // mDirtyFlags again and causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String settingTitleGet = null;
        boolean settingIsEnabled = false;
        com.solvedor.com.home.device.setting.DeviceSetting setting = mSetting;
        com.solvedor.com.home.models.ColorHSV settingValueGet = null;

        if ((dirtyFlags & 0xfL) != 0) {


            // 0xd covers title (0x1), setting (0x4) and all (0x8). A title change alone gives 0x1,
            // which enters this block but skips the value block, because 0x1 & 0xe is 0.
            if ((dirtyFlags & 0xdL) != 0) {
                    android.databinding.ObservableField settingTitle = null;

                    if (setting != null) {
                        // read setting.title
                        settingTitle = setting.getTitle();
                    }
                    // Points the slot-0 listener at the current title field, or drops it when that
                    // field is null, so the title of a replaced setting no longer triggers
                    // rebinds.
                    updateRegistration(0, settingTitle);


                    if (settingTitle != null) {
                        // read setting.title.get()
                        settingTitleGet = (java.lang.String) settingTitle.get();
                    }
            }
            if ((dirtyFlags & 0xeL) != 0) {
                    android.databinding.ObservableField settingValue = null;

                    if (setting != null) {
                        // read setting.value
                        settingValue = setting.getValue();
                    }
                    // Slot 1 follows the current value field in the same way as the title.
                    updateRegistration(1, settingValue);


                    if (settingValue != null) {
                        // read setting.value.get()
                        settingValueGet = (com.solvedor.com.home.models.ColorHSV) settingValue.get();
                    }
            }

            // enabled is a plain getter with no observer, so it refreshes only when the setting is
            // replaced or everything is invalidated.
            if ((dirtyFlags & 0xcL) != 0) {

                    if (setting != null) {
                        // read setting.enabled
                        settingIsEnabled = setting.isEnabled();
                    }
            }
        }
        if ((dirtyFlags & 0xcL) != 0) {

            this.deviceSettingRoot.setFocusable(settingIsEnabled);
            // When settingIsEnabled is false the listener is still attached, but the row is set
            // non-clickable.
            android.databinding.adapters.ViewBindingAdapter.setOnClick(this.deviceSettingRoot, mCallback2, settingIsEnabled);
            // The adapter receives the whole setting only on mask 0xc; a value change alone
            // reaches the 0xe branch below and passes only the new ColorHSV.
            com.solvedor.com.home.adapters.ColorsAdapter.setSettingsToAdapter(this.recyclerView, setting);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.deviceTitle, settingTitleGet);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            com.solvedor.com.home.adapters.ColorsAdapter.setColorsToAdapter(this.recyclerView, settingValueGet);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.solvedor.com.home.device.setting.DeviceSetting setting = mSetting;
        // setting != null
        boolean settingJavaLangObjectNull = false;



        // A null setting, for example a click before setSetting, makes the click do nothing.
        settingJavaLangObjectNull = (setting) != (null);
        if (settingJavaLangObjectNull) {


            setting.onClick();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): setting.title
        flag 1 (0x2L): setting.value
        flag 2 (0x4L): setting
        flag 3 (0x8L): null
    flag mapping end*/
}
