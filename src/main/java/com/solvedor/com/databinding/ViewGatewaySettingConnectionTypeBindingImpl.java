/*
 * Shows a gateway connection status from a DeviceSetting. The status text goes into
 * connectionStatusValue, and each of three icons is visible only when the status equals its
 * constant: PRIMARY, BACKUP or UNKNOWN. setSetting, a change to the setting's ObservableField of
 * GatewayConnectionStatus, and invalidateAll each set a dirty bit. executeBindings then rereads
 * the chain, keeps observer slot 0 on the current field, and updates the text and visibilities.
 * Taps on the container reach _internalCallbackOnClick, which calls the current setting's onClick.
 */
package com.solvedor.com.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public class ViewGatewaySettingConnectionTypeBindingImpl extends ViewGatewaySettingConnectionTypeBinding implements com.solvedor.com.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the layout's connection_status_icon id to slot 5, so mapBindings stores that view after
     * the five tagged views in slots 0 to 4.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(com.solvedor.com.R.id.connection_status_icon, 5);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout container;
    /**
     * Visible only for PRIMARY; iconView2 belongs to BACKUP and iconView3 to UNKNOWN.
     */
    @NonNull
    private final android.support.v7.widget.AppCompatImageView iconView1;
    @NonNull
    private final android.support.v7.widget.AppCompatImageView iconView2;
    @NonNull
    private final android.support.v7.widget.AppCompatImageView iconView3;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback2;

    public ViewGatewaySettingConnectionTypeBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: indices 0 to 4 for the tagged views and 5 for the container found by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ViewGatewaySettingConnectionTypeBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Tracks one observable slot, index 0, for setting.value. bindings[5] and bindings[4] fill
        // the two public view fields.
        super(bindingComponent, root, 1
            , (android.widget.FrameLayout) bindings[5]
            , (android.support.v7.widget.AppCompatTextView) bindings[4]
            );
        // Clears the binding tags mapBindings used to find each tagged view; connectionStatusIcon
        // was found by id and is left untouched.
        this.connectionStatusValue.setTag(null);
        this.container = (android.widget.FrameLayout) bindings[0];
        this.container.setTag(null);
        this.iconView1 = (android.support.v7.widget.AppCompatImageView) bindings[1];
        this.iconView1.setTag(null);
        this.iconView2 = (android.support.v7.widget.AppCompatImageView) bindings[2];
        this.iconView2.setTag(null);
        this.iconView3 = (android.support.v7.widget.AppCompatImageView) bindings[3];
        this.iconView3.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new com.solvedor.com.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 alone forces a full recompute, because executeBindings tests the low three
                // bits together; it also attaches the container's listener.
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
            // Marks 0x2 so the next pass reads the new setting's status and moves the slot-0
            // registration to its field.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the status field registered in executeBindings; other slot ids fall
                // through to false.
                return onChangeSettingValue((android.databinding.ObservableField<com.solvedor.com.models.enums.GatewayConnectionStatus>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSettingValue(android.databinding.ObservableField<com.solvedor.com.models.enums.GatewayConnectionStatus> SettingValue, int fieldId) {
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
            // Copies and clears the bits under the lock, so a change made during this pass sets
            // fresh bits for another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.solvedor.com.home.device.setting.DeviceSetting setting = mSetting;

        com.solvedor.com.models.enums.GatewayConnectionStatus settingValueGet = null;
        java.lang.String settingValueGetToString = null;
        android.databinding.ObservableField<com.solvedor.com.models.enums.GatewayConnectionStatus> settingValue = null;
        int iconView2Visibility = 0;
        boolean settingValueGetSENSORGatewayConnectionStatusUNKNOWN = false;
        boolean settingValueGetSENSORGatewayConnectionStatusBACKUP = false;
        int iconView1Visibility = 0;
        int iconView3Visibility = 0;
        boolean settingValueGetSENSORGatewayConnectionStatusPRIMARY = false;

        // Example: status BACKUP gives the text BACKUP.toString(), iconView2 VISIBLE, and
        // iconView1 and iconView3 GONE. A null setting, field or value gives null text and all
        // three icons GONE, since null matches none of the constants.
        if ((dirtyFlags & 0x7L) != 0) {


                if (setting != null) {
                    // read setting.value
                    settingValue = setting.getValue();
                }
                // Runs even when settingValue is null, so the previous setting's field is
                // unregistered and its changes no longer reach this binding.
                updateRegistration(0, settingValue);


                if (settingValue != null) {
                    // read setting.value.get()
                    settingValueGet = settingValue.get();
                }


                // Guards toString, so a missing status leaves the text null instead of throwing.
                if (settingValueGet != null) {
                    // read setting.value.get().toString()
                    settingValueGetToString = (settingValueGet).toString();
                }


                // read setting.value.get() == com.solvedor.com.models.enums.GatewayConnectionStatus.PRIMARY
                settingValueGetSENSORGatewayConnectionStatusPRIMARY = (settingValueGet) == (com.solvedor.com.models.enums.GatewayConnectionStatus.PRIMARY);
                // read setting.value.get() == com.solvedor.com.models.enums.GatewayConnectionStatus.UNKNOWN
                settingValueGetSENSORGatewayConnectionStatusUNKNOWN = (settingValueGet) == (com.solvedor.com.models.enums.GatewayConnectionStatus.UNKNOWN);
                // read setting.value.get() == com.solvedor.com.models.enums.GatewayConnectionStatus.BACKUP
                settingValueGetSENSORGatewayConnectionStatusBACKUP = (settingValueGet) == (com.solvedor.com.models.enums.GatewayConnectionStatus.BACKUP);
            // This and the two following blocks write branch bits only into the local copy; the
            // later checks look at 0x7 and 0x4 alone.
            if((dirtyFlags & 0x7L) != 0) {
                if(settingValueGetSENSORGatewayConnectionStatusPRIMARY) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
            if((dirtyFlags & 0x7L) != 0) {
                if(settingValueGetSENSORGatewayConnectionStatusUNKNOWN) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
            if((dirtyFlags & 0x7L) != 0) {
                if(settingValueGetSENSORGatewayConnectionStatusBACKUP) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }


                // read (setting.value.get() == com.solvedor.com.models.enums.GatewayConnectionStatus.PRIMARY) ? View.VISIBLE : View.GONE
                iconView1Visibility = ((settingValueGetSENSORGatewayConnectionStatusPRIMARY) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read (setting.value.get() == com.solvedor.com.models.enums.GatewayConnectionStatus.UNKNOWN) ? View.VISIBLE : View.GONE
                iconView3Visibility = ((settingValueGetSENSORGatewayConnectionStatusUNKNOWN) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read (setting.value.get() == com.solvedor.com.models.enums.GatewayConnectionStatus.BACKUP) ? View.VISIBLE : View.GONE
                iconView2Visibility = ((settingValueGetSENSORGatewayConnectionStatusBACKUP) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        if ((dirtyFlags & 0x7L) != 0) {

            // TextViewBindingAdapter.setText returns early when the new text matches the current
            // one, so an unchanged status does not reset the text.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.connectionStatusValue, settingValueGetToString);
            this.iconView1.setVisibility(iconView1Visibility);
            this.iconView2.setVisibility(iconView2Visibility);
            this.iconView3.setVisibility(iconView3Visibility);
        }
        // Attached on the first pass or after invalidateAll; a new setting needs no reattachment
        // because the callback reads mSetting when tapped.
        if ((dirtyFlags & 0x4L) != 0) {

            this.container.setOnClickListener(mCallback2);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.solvedor.com.home.device.setting.DeviceSetting setting = mSetting;
        // setting != null
        boolean settingJavaLangObjectNull = false;



        // mSetting is read once into a local, so a concurrent setSetting(null) between the check
        // and onClick cannot cause a null dereference. A tap with no setting is ignored.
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
        flag 3 (0x8L): setting.value.get() == com.solvedor.com.models.enums.GatewayConnectionStatus.PRIMARY ? View.VISIBLE : View.GONE
        flag 4 (0x10L): setting.value.get() == com.solvedor.com.models.enums.GatewayConnectionStatus.PRIMARY ? View.VISIBLE : View.GONE
        flag 5 (0x20L): setting.value.get() == com.solvedor.com.models.enums.GatewayConnectionStatus.BACKUP ? View.VISIBLE : View.GONE
        flag 6 (0x40L): setting.value.get() == com.solvedor.com.models.enums.GatewayConnectionStatus.BACKUP ? View.VISIBLE : View.GONE
        flag 7 (0x80L): setting.value.get() == com.solvedor.com.models.enums.GatewayConnectionStatus.UNKNOWN ? View.VISIBLE : View.GONE
        flag 8 (0x100L): setting.value.get() == com.solvedor.com.models.enums.GatewayConnectionStatus.UNKNOWN ? View.VISIBLE : View.GONE
    flag mapping end*/
}
