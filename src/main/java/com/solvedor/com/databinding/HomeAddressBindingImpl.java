/*
 * Keeps the home-address form in step with a HomeAddress in both directions. setAddress stores the
 * model, sets a dirty bit and requests a rebind. executeBindings later copies the street, city,
 * postal code and country name into the edit fields, and uses isMdu to hide the button and switch
 * the click, focus and long-click state of the views. Four InverseBindingListener instances,
 * attached during a full invalidation, copy edited text back into the model's public fields.
 * mDirtyFlags, guarded by synchronized(this), is the state shared between the setters and the
 * binding pass: bit 0x1 means the address changed and bit 0x2 means everything must be rebound.
 */
package com.solvedor.com.databinding;

import android.databinding.InverseBindingListener;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.solvedor.com.R;
import com.solvedor.com.models.HomeAddress;

public class HomeAddressBindingImpl extends HomeAddressBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The spacer is found by its id and placed in slot 7 of the array that mapBindings fills,
        // matching the bindings[7] cast in the constructor.
        sViewsWithIds.put(R.id.spacer_postal_code_city, 7);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    // Writes edited text back into the bound address
    private InverseBindingListener cityandroidTextAttrChanged = new InverseBindingListener() {
        // Fires when the city text changes; getTextString turns the field's text into a String.
        @Override
        public void onChange() {
            java.lang.String cityText = TextViewBindingAdapter.getTextString(city);
            com.solvedor.com.models.HomeAddress address = mAddress;
            // With no address bound, the edit is dropped. Otherwise the public field is assigned
            // directly, so no dirty bit is set and no rebind follows.
            if (address != null) {
                address.city = cityText;
            }
        }
    };
    /**
     * Same pattern as the city listener, writing into countryName.
     */
    private InverseBindingListener countryNameandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            java.lang.String countryNameText = TextViewBindingAdapter.getTextString(countryName);
            com.solvedor.com.models.HomeAddress address = mAddress;
            if (address != null) {
                address.countryName = countryNameText;
            }
        }
    };
    private InverseBindingListener postalCodeandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            java.lang.String postalCodeText = TextViewBindingAdapter.getTextString(postalCode);
            com.solvedor.com.models.HomeAddress address = mAddress;
            if (address != null) {
                address.postalCode = postalCodeText;
            }
        }
    };
    private InverseBindingListener streetandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            java.lang.String streetText = TextViewBindingAdapter.getTextString(street);
            com.solvedor.com.models.HomeAddress address = mAddress;
            if (address != null) {
                address.street = streetText;
            }
        }
    };

    public HomeAddressBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree into an array of 8 views, which the private
        // constructor unpacks by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private HomeAddressBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields means nothing here registers an observable, which is why onFieldChange
        // has no cases. The indexes follow the layout: 6 is the button, 4 city, 5 country name, 3
        // postal code, 1 the frame, 7 the spacer, 2 street, and 0 the outer LinearLayout.
        super(bindingComponent, root, 0
            , (com.solvedor.com.view.AppCompatButtonCustom) bindings[6]
            , (com.solvedor.com.view.AppCompatEditTextCustom) bindings[4]
            , (com.solvedor.com.view.AppCompatEditTextCustom) bindings[5]
            , (com.solvedor.com.view.AppCompatEditTextCustom) bindings[3]
            , (android.widget.FrameLayout) bindings[1]
            , (android.support.v4.widget.Space) bindings[7]
            , (com.solvedor.com.view.AppCompatEditTextCustom) bindings[2]
            );
        // Clears the tag of each bound view so that none keeps a tag left from the layout.
        this.button.setTag(null);
        this.city.setTag(null);
        this.countryName.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.postalCode.setTag(null);
        this.root.setTag(null);
        this.street.setTag(null);
        // Ties this binding to the root view so that a later bind on the same view can find it.
        setRootTag(root);
        // Marks everything dirty so the first binding pass both fills the values and attaches the
        // text watchers.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment, not OR: 0x2 alone enables every block in executeBindings, because
                // the 0x3 mask includes it and the watcher block tests it. It also replaces the
                // all-ones start value set by the field initializer.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the all-ones start value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 3 is handled; any other id returns false so the caller can tell that this layout
        // has no such variable.
        if (3 == variableId) {
            setAddress((HomeAddress) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAddress(@Nullable HomeAddress Address) {
        // The field is written before the dirty bit is set, so the binding pass that the rebind
        // triggers reads the new address.
        this.mAddress = Address;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Listeners on this binding learn of the new value under id 3, the same id that
        // setVariable accepts.
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable is registered, so every field change is ignored.
        switch (localFieldId) {
            default:
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock, so a setter that runs during this pass sets fresh
        // bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String addressCity = null;
        java.lang.String addressStreet = null;
        java.lang.String addressCountryName = null;
        boolean addressIsMdu = false;
        boolean addressIsNotMdu = false;
        int addressStreetVisibility = 0;
        java.lang.String addressPostalCode = null;
        // mAddress is read once, so every value in this pass comes from the same object even if
        // setAddress runs meanwhile.
        com.solvedor.com.models.HomeAddress address = mAddress;

        if ((dirtyFlags & 0x3L) != 0) {

                // A null address leaves all strings null and isMdu false, so the fields receive
                // null text, stay editable, and the button stays visible.
                if (address != null) {
                    // read address.street
                    addressStreet = address.street;
                    // read address.city
                    addressCity = address.city;
                    // read address.countryName
                    addressCountryName = address.countryName;
                    // read address.postalCode
                    addressPostalCode = address.postalCode;
                    // read address.isMdu
                    addressIsMdu = address.isMdu;
                }


                if ((dirtyFlags & 0x3L) != 0) {
                    if (addressIsMdu) {
                            dirtyFlags |= 0x8L;
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x4L;
                            dirtyFlags |= 0x10L;
                    }
                }

                if(addressIsMdu) {
                        // 8 is View.GONE and 0 is View.VISIBLE. For example, isMdu true hides the
                        // button and makes addressIsNotMdu false, which locks the fields.
                        addressStreetVisibility = 8;
                }
                else {
                        addressStreetVisibility = 0;
                }
                // fields are only editable when the address is not an MDU
                addressIsNotMdu = !addressIsMdu;
        }
        // Entered on an address change (0x1) or on a full invalidation (0x2).
        if ((dirtyFlags & 0x3L) != 0) {

            // The button's visibility comes from the street-named variable, which only isMdu
            // drives.
            this.button.setVisibility(addressStreetVisibility);
            this.city.setClickable(addressIsNotMdu);
            this.city.setFocusable(addressIsNotMdu);
            this.city.setFocusableInTouchMode(addressIsNotMdu);
            this.city.setLongClickable(addressIsNotMdu);
            // TextViewBindingAdapter.setText skips the update when the content is unchanged, so an
            // identical value does not reset the field.
            TextViewBindingAdapter.setText(this.city, addressCity);
            this.countryName.setClickable(addressIsNotMdu);
            this.countryName.setLongClickable(addressIsNotMdu);
            TextViewBindingAdapter.setText(this.countryName, addressCountryName);
            this.postalCode.setClickable(addressIsNotMdu);
            this.postalCode.setFocusable(addressIsNotMdu);
            this.postalCode.setFocusableInTouchMode(addressIsNotMdu);
            this.postalCode.setLongClickable(addressIsNotMdu);
            TextViewBindingAdapter.setText(this.postalCode, addressPostalCode);
            // The FrameLayout gets the same interaction state as the edit fields.
            this.root.setClickable(addressIsNotMdu);
            this.root.setFocusable(addressIsNotMdu);
            this.root.setFocusableInTouchMode(addressIsNotMdu);
            this.root.setLongClickable(addressIsNotMdu);
            this.street.setClickable(addressIsNotMdu);
            this.street.setFocusable(addressIsNotMdu);
            this.street.setFocusableInTouchMode(addressIsNotMdu);
            this.street.setLongClickable(addressIsNotMdu);
            TextViewBindingAdapter.setText(this.street, addressStreet);
            // setContextClickable exists from API 23 on
            if (getBuildSdkInt() >= 23) {
                this.city.setContextClickable(addressIsNotMdu);
                this.countryName.setContextClickable(addressIsNotMdu);
                this.postalCode.setContextClickable(addressIsNotMdu);
                this.root.setContextClickable(addressIsNotMdu);
                this.street.setContextClickable(addressIsNotMdu);
            }
        }
        // Watchers are attached only on a full invalidation; plain address changes keep the ones
        // already installed, because the listener objects never change.
        if ((dirtyFlags & 0x2L) != 0) {

            TextViewBindingAdapter.setTextWatcher(this.city, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, cityandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.countryName, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, countryNameandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.postalCode, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, postalCodeandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.street, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, streetandroidTextAttrChanged);
        }
    }
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
