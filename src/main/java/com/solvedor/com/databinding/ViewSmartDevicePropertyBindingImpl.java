/*
 * Implements the property binding by tracking pending work in a two-bit dirty mask guarded by the
 * instance lock. setProperty sets bit 0x1, invalidateAll sets bit 0x2, and both request a rebind.
 * executeBindings takes a snapshot of the mask and clears it. If either bit was set, it reads the
 * property's name and value and writes them into the two text views. No observable fields are
 * watched, so edits inside a DeviceProperty appear only after setProperty or invalidateAll runs
 * again.
 */
package com.solvedor.com.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public class ViewSmartDevicePropertyBindingImpl extends ViewSmartDevicePropertyBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public ViewSmartDevicePropertyBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects the 3 bound views of the layout. The casts in the next constructor
        // place the root LinearLayout at index 0, the name view at 1 and the value view at 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ViewSmartDevicePropertyBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.support.v7.widget.AppCompatTextView) bindings[1]
            , (android.widget.LinearLayout) bindings[0]
            , (android.support.v7.widget.AppCompatTextView) bindings[2]
            );
        // Removes the tags used to locate these views during mapping, now that the views are held
        // in fields.
        this.devicePropertyName.setTag(null);
        this.devicePropertyRoot.setTag(null);
        this.devicePropertyValue.setTag(null);
        setRootTag(root);
        // Forces a first full bind, so the text views are set even if setProperty is never called;
        // they then receive null strings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, replacing any pending bits with 0x2. executeBindings
                // tests the mask against 0x3, so 0x2 alone still triggers a full rebind.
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
        // Variable id 4 is the only one accepted. Any other id leaves the binding unchanged and
        // returns false.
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
        this.mProperty = Property;
        synchronized(this) {
            // The OR keeps a pending 0x2 bit from invalidateAll, so both causes survive until the
            // next executeBindings.
            mDirtyFlags |= 0x1L;
        }
        // Uses the same id 4 that setVariable accepts, so observers of this binding learn that the
        // property variable changed.
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero local fields there is nothing observable to react to, so no field change ever
        // requests a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking the snapshot and resetting under the lock means a setProperty that races with
            // this pass sets a fresh bit and requests another rebind rather than being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once into a local, so both getters in this pass use the same property even if
        // setProperty runs meanwhile.
        com.solvedor.com.home.device.DeviceProperty property = mProperty;
        java.lang.String propertyName = null;
        java.lang.String propertyValue = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // A null property leaves both strings null, so both text views are set to null
                // below.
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
