/*
 * Gives typed access to the connection setting row layout: a root LinearLayout, a title and a
 * subtitle text view, plus one nullable DeviceSetting variable that a subclass binds into them.
 * The static inflate overloads inflate that layout through DataBindingUtil and cast the result.
 * The bind overloads wrap a view that was already inflated from the layout. Overloads without a
 * component argument pass DataBindingUtil.getDefaultComponent(). getSetting returns what the
 * subclass's setSetting last stored, or null before the first call.
 */
package com.solvedor.com.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.solvedor.com.R;
import com.solvedor.com.home.device.setting.DeviceSetting;

public abstract class ViewDeviceSettingConnectionBinding extends ViewDataBinding {

    /**
     * The variable read during binding; it stays null until setSetting runs, and the binding code
     * checks it for null before every read.
     */
    @Nullable
    @Bindable
    protected DeviceSetting mSetting;

    @NonNull
    public final LinearLayout deviceSettingRoot;

    @NonNull
    public final AppCompatTextView deviceSubtitle;

    @NonNull
    public final AppCompatTextView deviceTitle;

    /**
     * The subtitle view comes before the title view in this parameter list, so callers must pass
     * them in that order and not in layout order.
     */
    protected ViewDeviceSettingConnectionBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, LinearLayout deviceSettingRoot, AppCompatTextView deviceSubtitle, AppCompatTextView deviceTitle) {
        super(bindingComponent, root, localFieldCount);
        this.deviceSettingRoot = deviceSettingRoot;
        this.deviceSubtitle = deviceSubtitle;
        this.deviceTitle = deviceTitle;
    }

    public abstract void setSetting(@Nullable DeviceSetting setting);

    @Nullable
    public DeviceSetting getSetting() {
        return mSetting;
    }

    @NonNull
    public static ViewDeviceSettingConnectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ViewDeviceSettingConnectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // The cast holds because the layout id is the one this type belongs to; with a non-null
        // root and attachToRoot true, the inflated tree is added to that parent.
        return (ViewDeviceSettingConnectionBinding) DataBindingUtil.inflate(inflater, R.layout.view_device_setting_connection, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ViewDeviceSettingConnectionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ViewDeviceSettingConnectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates detached, with a null parent and attachToRoot false, so the caller must attach
        // the returned root view itself.
        return (ViewDeviceSettingConnectionBinding)DataBindingUtil.inflate(inflater, R.layout.view_device_setting_connection, null, false, bindingComponent);
    }

    public static ViewDeviceSettingConnectionBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ViewDeviceSettingConnectionBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Delegates to the inherited static bind with this layout id, which returns the binding
        // for a view already inflated from the layout.
        return (ViewDeviceSettingConnectionBinding)bind(bindingComponent, view, R.layout.view_device_setting_connection);
    }
}
