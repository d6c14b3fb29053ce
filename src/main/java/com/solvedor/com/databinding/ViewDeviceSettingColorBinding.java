/*
 * Gives typed access to the color setting row layout: a root LinearLayout, a title text view and a
 * RecyclerView, plus one nullable DeviceSetting variable that a subclass binds into them. The
 * static inflate overloads inflate that layout through DataBindingUtil and cast the result. The
 * bind overloads wrap a view that was already inflated from the layout. Overloads without a
 * component argument pass DataBindingUtil.getDefaultComponent(). Subclasses implement setSetting,
 * so getSetting returns whatever was last stored there, or null before the first call.
 */
package com.solvedor.com.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.solvedor.com.R;
import com.solvedor.com.home.device.setting.DeviceSetting;

public abstract class ViewDeviceSettingColorBinding extends ViewDataBinding {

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
    public final AppCompatTextView deviceTitle;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * localFieldCount tells the base class how many observable slots to track; the views arrive
     * already looked up, which lets the fields be final.
     */
    protected ViewDeviceSettingColorBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, LinearLayout deviceSettingRoot, AppCompatTextView deviceTitle, RecyclerView recyclerView) {
        super(bindingComponent, root, localFieldCount);
        this.deviceSettingRoot = deviceSettingRoot;
        this.deviceTitle = deviceTitle;
        this.recyclerView = recyclerView;
    }

    public abstract void setSetting(@Nullable DeviceSetting setting);

    @Nullable
    public DeviceSetting getSetting() {
        return mSetting;
    }

    @NonNull
    public static ViewDeviceSettingColorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ViewDeviceSettingColorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // The cast holds because the layout id is the one this type belongs to; with a non-null
        // root and attachToRoot true, the inflated tree is added to that parent.
        return (ViewDeviceSettingColorBinding) DataBindingUtil.inflate(inflater, R.layout.view_device_setting_color, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ViewDeviceSettingColorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ViewDeviceSettingColorBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates detached, with a null parent and attachToRoot false, so the caller must add the
        // returned root view to a parent itself.
        return (ViewDeviceSettingColorBinding)DataBindingUtil.inflate(inflater, R.layout.view_device_setting_color, null, false, bindingComponent);
    }

    public static ViewDeviceSettingColorBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ViewDeviceSettingColorBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Delegates to the inherited static bind with this layout id, which returns the binding
        // for a view already inflated from the layout.
        return (ViewDeviceSettingColorBinding)bind(bindingComponent, view, R.layout.view_device_setting_color);
    }
}
