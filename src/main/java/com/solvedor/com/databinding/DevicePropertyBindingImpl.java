/*
 * Copies a DeviceProperty's name and value into the row's two text views. setProperty and
 * invalidateAll set bits in mDirtyFlags and request a rebind; executeBindings then reads and
 * clears the bits under the lock and, when either bit is set, reads both getters and sets both
 * texts. Bit 0x1 marks a new property and 0x2 a full rebind, as the flag map at the end records.
 */
package com.solvedor.com.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public class DevicePropertyBindingImpl extends DevicePropertyBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // All three views are tagged bound views, so no id map is needed.
        sViewsWithIds = null;
    }

    public DevicePropertyBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // A 3-slot array: slot 0 is the root row, slots 1 and 2 the name and value texts, matching
        // the casts below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private DevicePropertyBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.support.v7.widget.AppCompatTextView) bindings[1]
            , (android.widget.LinearLayout) bindings[0]
            , (android.support.v7.widget.AppCompatTextView) bindings[2]
            );
        this.devicePropertyName.setTag(null);
        this.devicePropertyRoot.setTag(null);
        this.devicePropertyValue.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only the full-rebind bit, which passes the 0x3 mask just as a property
                // change does.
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
        // Only id 4, the id setProperty announces, belongs to this layout; any other id returns
        // false and the object is dropped.
        if (4 == variableId) {
            setProperty((com.solvedor.com.home.device.DeviceProperty) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setProperty(@Nullable com.solvedor.com.home.device.DeviceProperty Property) {
        // Field first, then dirty bit, so the requested rebind reads the new property.
        this.mProperty = Property;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing observable is registered, so edits inside a DeviceProperty show only after
        // setProperty is called again.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under one lock, so a concurrent setProperty schedules a fresh
            // pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String propertyValue = null;
        java.lang.String propertyName = null;
        com.solvedor.com.home.device.DeviceProperty property = mProperty;

        // Example: after setProperty the bits are 0x1, and 0x1 & 0x3 is 1, so both getters run; a
        // null property leaves both strings null and the row shows empty texts.
        if ((dirtyFlags & 0x3L) != 0) {



                if (property != null) {
                    // read property.value
                    propertyValue = property.getValue();
                    // read property.name
                    propertyName = property.getName();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.devicePropertyName, propertyName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.devicePropertyValue, propertyValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): property
        flag 1 (0x2L): null
    flag mapping end*/
}
