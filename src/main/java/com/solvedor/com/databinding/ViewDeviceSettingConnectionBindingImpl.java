/*
 * Connects one DeviceSetting to the connection row. The title and subtitle texts go to their
 * views, the subtitle view is hidden when its text is empty, and the enabled flag decides whether
 * the row is focusable and clickable. setSetting, invalidateAll and the two observable callbacks
 * record changes as bits in mDirtyFlags. executeBindings takes and clears those bits under the
 * lock and updates only the views whose inputs changed. The title and subtitle fields are watched
 * through updateRegistration slots 0 and 1. Clicks on the root go through mCallback1 to
 * _internalCallbackOnClick, which calls the setting's onClick.
 */
package com.solvedor.com.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public class ViewDeviceSettingConnectionBindingImpl extends ViewDeviceSettingConnectionBinding implements com.solvedor.com.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    public ViewDeviceSettingConnectionBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects the 3 tagged views of root by index, root at 0, title at 1 and
        // subtitle at 2; this layout has no includes and no id-only views, so both tables are
        // null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ViewDeviceSettingConnectionBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The parent constructor takes the subtitle before the title, so the indexes are passed as
        // 2 then 1 to match the layout order in the array; 2 is the slot count, title and
        // subtitle.
        super(bindingComponent, root, 2
            , (android.widget.LinearLayout) bindings[0]
            , (android.support.v7.widget.AppCompatTextView) bindings[2]
            , (android.support.v7.widget.AppCompatTextView) bindings[1]
            );
        // Clears the lookup tags the views carried in the layout, now that each view is held in a
        // field.
        this.deviceSettingRoot.setTag(null);
        this.deviceSubtitle.setTag(null);
        this.deviceTitle.setTag(null);
        setRootTag(root);
        // Source id 1 is returned as sourceId on a click; this is the only clickable view here, so
        // the handler ignores it.
        mCallback1 = new com.solvedor.com.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the all bit and lies in every tested mask (0xf, 0xd, 0xe, 0xc), so the
                // next pass refreshes every view.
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
        // Only id 9, the setting variable, is accepted; any other id returns false and changes
        // nothing.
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
            // 0x4 marks the setting as replaced. Because 0x4 lies in 0xd, 0xe and 0xc, the title,
            // the subtitle, its visibility and the enabled state are all reread.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the title and slot 1 the subtitle, as registered in executeBindings; any other
        // slot reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeSettingTitle((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeSettingSubtitle((android.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSettingTitle(android.databinding.ObservableField<java.lang.String> SettingTitle, int fieldId) {
        // Only fieldId 0 marks the title dirty (0x1); any other property id returns false and
        // causes no rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSettingSubtitle(android.databinding.ObservableField<java.lang.String> SettingSubtitle, int fieldId) {
        // Only fieldId 0 marks the subtitle dirty (0x2), which selects the 0xe branch for both its
        // text and its visibility.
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
        // Taking and zeroing the flags in one locked step means a change raised during the pass is
        // kept for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String settingTitleGet = null;
        java.lang.String settingSubtitleGet = null;
        boolean settingIsEnabled = false;
        int settingSubtitleVisibility = 0;
        com.solvedor.com.home.device.setting.DeviceSetting setting = mSetting;

        if ((dirtyFlags & 0xfL) != 0) {


            // 0xd covers title, setting and all; a subtitle change alone (0x2) skips this block,
            // since 0x2 & 0xd is 0.
            if ((dirtyFlags & 0xdL) != 0) {
                    android.databinding.ObservableField settingTitle = null;

                    if (setting != null) {
                        // read setting.title
                        settingTitle = setting.getTitle();
                    }
                    // Moves the slot-0 listener to the current title field, or drops it when null,
                    // so the old setting's title no longer triggers rebinds.
                    updateRegistration(0, settingTitle);


                    if (settingTitle != null) {
                        // read setting.title.get()
                        settingTitleGet = (java.lang.String) settingTitle.get();
                    }
            }
            if ((dirtyFlags & 0xeL) != 0) {
                    android.databinding.ObservableField settingSubtitle = null;

                    if (setting != null) {
                        // read setting.subtitle
                        settingSubtitle = setting.getSubtitle();
                    }
                    // Slot 1 follows the current subtitle field in the same way.
                    updateRegistration(1, settingSubtitle);


                    if (settingSubtitle != null) {
                        // read setting.subtitle.get()
                        settingSubtitleGet = (java.lang.String) settingSubtitle.get();
                    }


                    // read android.text.TextUtils.isEmpty(setting.subtitle.get())
                    boolean androidTextTextUtilsIsEmptySettingSubtitleGet = android.text.TextUtils.isEmpty(settingSubtitleGet);
                if((dirtyFlags & 0xeL) != 0) {
                    if(androidTextTextUtilsIsEmptySettingSubtitleGet) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }

                    // read android.text.TextUtils.isEmpty(setting.subtitle.get()) ? View.GONE : View.VISIBLE
                    settingSubtitleVisibility = androidTextTextUtilsIsEmptySettingSubtitleGet ? android.view.View.GONE : android.view.View.VISIBLE;
            }

            // enabled is not observed, so it is reread only when the setting is replaced or
            // everything is invalidated.
            if ((dirtyFlags & 0xcL) != 0) {

                    if (setting != null) {
                        // read setting.enabled
                        settingIsEnabled = setting.isEnabled();
                    }
            }
        }
        if ((dirtyFlags & 0xcL) != 0) {

            this.deviceSettingRoot.setFocusable(settingIsEnabled);
            // When settingIsEnabled is false the listener stays attached, but the row is set
            // non-clickable.
            android.databinding.adapters.ViewBindingAdapter.setOnClick(this.deviceSettingRoot, mCallback1, settingIsEnabled);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            // Text and visibility are set together, so a subtitle that turns empty is both cleared
            // and collapsed in the same pass.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.deviceSubtitle, settingSubtitleGet);
            this.deviceSubtitle.setVisibility(settingSubtitleVisibility);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.deviceTitle, settingTitleGet);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.solvedor.com.home.device.setting.DeviceSetting setting = mSetting;
        // setting != null
        boolean settingJavaLangObjectNull = false;



        // A click with no setting bound is ignored instead of dereferencing null.
        settingJavaLangObjectNull = (setting) != (null);
        if (settingJavaLangObjectNull) {


            setting.onClick();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): setting.title
        flag 1 (0x2L): setting.subtitle
        flag 2 (0x4L): setting
        flag 3 (0x8L): null
        flag 4 (0x10L): android.text.TextUtils.isEmpty(setting.subtitle.get()) ? View.GONE : View.VISIBLE
        flag 5 (0x20L): android.text.TextUtils.isEmpty(setting.subtitle.get()) ? View.GONE : View.VISIBLE
    flag mapping end*/
}
