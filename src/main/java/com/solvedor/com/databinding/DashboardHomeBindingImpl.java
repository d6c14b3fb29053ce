/*
 * Binds a DashboardHome and a DashboardInfoCard onto the views of the dashboard home layout. The
 * constructor maps 26 views from the root, clears their tags and marks everything dirty through
 * invalidateAll. setInfo and setHome store a model, set their own dirty bit and request a rebind.
 * executeBindings then takes a snapshot of the shared mDirtyFlags and clears it under lock, reads
 * each model field once, and writes only the view groups whose bits are set: the home views for
 * bit 0x4 or 0x8, the info card views for bit 0x2 or 0x8.
 */
package com.solvedor.com.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.solvedor.com.R;
import com.solvedor.com.models.DashboardHome;
import com.solvedor.com.models.DashboardInfoCard;
import com.solvedor.com.view.TextViewCustom;
import com.solvedor.com.view.ToggleButton;

public class DashboardHomeBindingImpl extends DashboardHomeBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps layout ids to the slots 21 to 25 of the bindings array for views that have an id but no
     * bound expression; slots 0 to 20 are the views found by their binding tags.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.home_container, 21);
        sViewsWithIds.put(R.id.switch_container, 22);
        sViewsWithIds.put(R.id.info_card_container, 23);
        sViewsWithIds.put(R.id.info_card_icon_container, 24);
        sViewsWithIds.put(R.id.info_card_progress_bar, 25);
    }

    /**
     * Bits: 0x2 info changed, 0x4 home changed, 0x8 full rebind. It starts at -1 (all bits set),
     * and the constructor then sets it to 0x8 through invalidateAll.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final ConstraintLayout mboundView0;

    public DashboardHomeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 26 is the length of the bindings array, slots 0 to 25, which the private constructor
        // indexes into.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }

    private DashboardHomeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 as the local field count, so no observable fields are tracked; onFieldChange
        // has nothing to handle.
        super(bindingComponent, root, 0
                , (AppCompatTextView) bindings[6]
                , (AppCompatTextView) bindings[3]
                , (FrameLayout) bindings[2]
                , (ConstraintLayout) bindings[21]
                , (AppCompatTextView) bindings[14]
                , (AppCompatTextView) bindings[13]
                , (AppCompatTextView) bindings[1]
                , (ToggleButton) bindings[15]
                , (AppCompatTextView) bindings[8]
                , (AppCompatTextView) bindings[9]
                , (AppCompatTextView) bindings[7]
                , (ConstraintLayout) bindings[23]
                , (TextViewCustom) bindings[19]
                , (FrameLayout) bindings[24]
                , (AppCompatImageView) bindings[17]
                , (ProgressBar) bindings[25]
                , (TextViewCustom) bindings[18]
                , (TextViewCustom) bindings[20]
                , (AppCompatImageView) bindings[4]
                , (ConstraintLayout) bindings[22]
                , (AppCompatTextView) bindings[16]
                , (AppCompatTextView) bindings[11]
                , (AppCompatTextView) bindings[12]
                , (AppCompatTextView) bindings[10]
                , (AppCompatImageView) bindings[5]
        );
        // Clears the binding tags that mapBindings used to find these views, so they are not taken
        // for bound views again.
        this.deviceTitle.setTag(null);
        this.homeBadge.setTag(null);
        this.homeBadgeContainer.setTag(null);
        this.homeLogTime.setTag(null);
        this.homeStatus.setTag(null);
        this.homeTitle.setTag(null);
        this.homeToggle.setTag(null);
        this.iconBattery.setTag(null);
        this.iconHumidity.setTag(null);
        this.iconTemperature.setTag(null);
        this.infoCardDescr.setTag(null);
        this.infoCardIconWeatherAndAddress.setTag(null);
        this.infoCardTitle.setTag(null);
        this.infoCardValue.setTag(null);
        this.ivDevice.setTag(null);
        // Slot 0 is the root ConstraintLayout, kept here because the superclass holds no field for
        // it.
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvValueEnabled.setTag(null);
        this.valueBattery.setTag(null);
        this.valueHumidity.setTag(null);
        this.valueTemperature.setTag(null);
        this.warningCircle.setTag(null);
        setRootTag(root);
        // Schedules the first bind, so every view is filled even if no model is ever set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs the bit; because 0x8 falls inside both the 0xa and 0xc
            // masks, the next executeBindings runs both the home and the info card blocks.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit, including the 0x8 left by the constructor, counts as pending until
            // executeBindings clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // The ids 11 and 10 match the ids that setInfo and setHome pass to notifyPropertyChanged.
        // An unknown id returns false and leaves every variable unchanged.
        if (2 == variableId) {
            setView((View) variable);
        } else if (11 == variableId) {
            setInfo((DashboardInfoCard) variable);
        } else if (10 == variableId) {
            setHome((DashboardHome) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setView(@Nullable View View) {
        // Only stores the view; it sets no dirty bit and requests no rebind, so no bound view
        // changes as a result.
        this.mView = View;
                }
    @Override
    public void setInfo(@Nullable DashboardInfoCard Info) {
        this.mInfo = Info;
        synchronized (this) {
            // Bit 0x2 limits the next bind to the info card views; the home views keep their
            // current values.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public void setHome(@Nullable DashboardHome Home) {
        this.mHome = Home;
        synchronized (this) {
            // Bit 0x4 limits the next bind to the home views.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero tracked local fields, every call falls through and returns false, so no rebind
        // is requested.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reads and clears under the same lock the setters use. A setter that runs after the
        // snapshot sets a fresh bit and triggers another bind, so its change is not lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        DashboardInfoCard info = mInfo;
        DashboardHome home = mHome;
        String infoValue = null;
        int infoCardValueVISIBLEGONE = 0;
        String infoCardDescr = null;
        boolean isInfoCardWeather = false;
        String infoTitle = null;
        boolean homeHasDefaultDeviceIssue = false;

        String homeDeviceName = null;
        int deviceTitleVISIBLEGONE = 0;
        String homeHomeName = null;
        int homeBadgeContainerVISIBLEGONE = 0;
        String homeHumidity = null;
        String homeBatteryIconSymbol = null;
        String homeMotionDescription = null;
        String homeBattery = null;
        boolean homeIsDefaultDeviceOnline = false;
        boolean homeHasDevices = false;
        String homeTemperature = null;
        String homeNotificationsAmount = null;
        boolean homeHasNotifications = false;
        String homeMotionTitle = null;
        boolean homeIsMotionAvailable = false;
        boolean homeIsAlarmed = false;
        String homeMotionState = null;
        int warningCircleVisibility = 0;
        Drawable warningCircleViewDrawable0 = null;
        int tvValueEnabledTextColor0 = 0;
        int homeStatusTextColor0 = 0;

        // Mask 0xa matches a changed info (0x2) or a full rebind (0x8).
        if ((dirtyFlags & 0xaL) != 0) {
            // A null info leaves the strings null and isInfoCardWeather false, so the texts are
            // cleared and infoCardValue becomes GONE.
            if (info != null) {
                // read info.value
                infoValue = info.value;
                // read info.isWeatherCard
                isInfoCardWeather = info.isWeatherCard;
                // read info.description
                infoCardDescr = info.description;
                // read info.title
                infoTitle = info.title;
            }
            if ((dirtyFlags & 0xaL) != 0) {
                if (isInfoCardWeather) {
                    // These bits record which side of isWeatherCard was taken; nothing later in
                    // this method reads them.
                    dirtyFlags |= 0x800L;
                }
                else {
                    dirtyFlags |= 0x400L;
                }
            }
            // read info.isWeatherCard ? VISIBLE : GONE
            infoCardValueVISIBLEGONE = ((isInfoCardWeather) ? (View.VISIBLE) : (View.GONE));
        }
        // Mask 0xc matches a changed home (0x4) or a full rebind (0x8). For example, after setInfo
        // alone the flags are 0x2, 0x2 & 0xc is 0, and this block is skipped.
        if ((dirtyFlags & 0xcL) != 0) {
            // With a null home every string stays null and every flag false. The device views and
            // the warning circle then become GONE, the wifi-off icon is chosen, and the default
            // text colors apply.
            if (home != null) {
                // read home.deviceName
                homeDeviceName = home.deviceName;
                // read home.hasDefaultDeviceIssue
                homeHasDefaultDeviceIssue = home.hasDefaultDeviceIssue;
                // read home.homeName
                homeHomeName = home.homeName;
                // read home.hasNotifications
                homeHasNotifications = home.hasNotifications;
                // read home.humidity
                homeHumidity = home.humidity;
                // read home.batteryIconSymbol
                homeBatteryIconSymbol = home.batteryIconSymbol;
                // read home.motionDescription
                homeMotionDescription = home.motionDescription;
                // read home.battery
                homeBattery = home.battery;
                // read home.isDefaultDeviceOnline
                homeIsDefaultDeviceOnline = home.isDefaultDeviceOnline;
                // read home.hasDevices
                homeHasDevices = home.hasDevices;
                // read home.temperature
                homeTemperature = home.temperature;
                // read home.notificationsAmount
                homeNotificationsAmount = home.notificationsAmount;
                // read home.motionTitle
                homeMotionTitle = home.motionTitle;
                // read home.isMotionAvailable
                homeIsMotionAvailable = home.isMotionAvailable;
                // read home.isAlarmed
                homeIsAlarmed = home.isAlarmed;
                // read home.motionState
                homeMotionState = home.motionState;
            }
            if ((dirtyFlags & 0xcL) != 0) {
                if (homeHasDefaultDeviceIssue) {
                    dirtyFlags |= 0x80L;
                }
                else {
                    dirtyFlags |= 0x40L;
                }
            }
            if ((dirtyFlags & 0xcL) != 0) {
                if (homeHasNotifications) {
                    dirtyFlags |= 0x2000L;
                }
                else {
                    dirtyFlags |= 0x1000L;
                }
            }
            if ((dirtyFlags & 0xcL) != 0) {
                if (homeIsDefaultDeviceOnline) {
                    dirtyFlags |= 0x20000L;
                }
                else {
                    dirtyFlags |= 0x10000L;
                }
            }
            if ((dirtyFlags & 0xcL) != 0) {
                if (homeHasDevices) {
                    dirtyFlags |= 0x20L;
                }
                else {
                    dirtyFlags |= 0x10L;
                }
            }
            if ((dirtyFlags & 0xcL) != 0) {
                if (homeIsMotionAvailable) {
                    dirtyFlags |= 0x200L;
                }
                else {
                    dirtyFlags |= 0x100L;
                }
            }
            if ((dirtyFlags & 0xcL) != 0) {
                if (homeIsAlarmed) {
                    dirtyFlags |= 0x8000L;
                }
                else {
                    dirtyFlags |= 0x4000L;
                }
            }

            // read home.hasDefaultDeviceIssue ? VISIBLE : GONE
            warningCircleVisibility = ((homeHasDefaultDeviceIssue) ? (View.VISIBLE) : (View.GONE));
            // read home.hasNotifications ? VISIBLE : GONE
            homeBadgeContainerVISIBLEGONE = ((homeHasNotifications) ? (View.VISIBLE) : (View.GONE));
            // read home.isDefaultDeviceOnline ? @drawable/ic_warning_low_battery : @drawable/ic_warning_wifi_off
            AppCompatImageView warningCircleViewDrawable1 = (homeIsDefaultDeviceOnline) ? warningCircle : warningCircle;
            // Online picks ic_warning_low_battery and offline picks ic_warning_wifi_off; the
            // circle shows only when hasDefaultDeviceIssue is true.
            Drawable warningCircleViewDrawable = getDrawableFromResource(warningCircleViewDrawable1, (homeIsDefaultDeviceOnline) ? R.drawable.ic_warning_low_battery : R.drawable.ic_warning_wifi_off);
            // read home.hasDevices ? VISIBLE : GONE
            deviceTitleVISIBLEGONE = ((homeHasDevices) ? (View.VISIBLE) : (View.GONE));
            // read home.isMotionAvailable ? @color/toggle_text : @color/toggle_text_disable
            int tvValueEnabledTextColor1 = (homeIsMotionAvailable) ? R.color.toggle_text : R.color.toggle_text_disable;
            int tvValueEnabledTextColor = getColorFromResource(tvValueEnabled, tvValueEnabledTextColor1);
            // read home.isAlarmed ? @color/red : @color/new_linkup_black_transparent_55
            AppCompatTextView homeStatusTextColor1 = (homeIsAlarmed) ? homeStatus : homeStatus;
            // When isAlarmed is true the status text is red; when false it uses
            // new_linkup_black_transparent_55.
            int homeStatusTextColor = getColorFromResource(homeStatusTextColor1, (homeIsAlarmed) ? R.color.red : R.color.new_linkup_black_transparent_55);
            // Copies the values out to variables declared before the block, so the write-back
            // block below can use them.
            warningCircleViewDrawable0 = warningCircleViewDrawable;
            tvValueEnabledTextColor0 = tvValueEnabledTextColor;
            homeStatusTextColor0 = homeStatusTextColor;
        }
        // Tests the same 0xc mask as the read block, so the views are written only when their
        // values were just computed.
        if ((dirtyFlags & 0xcL) != 0) {

            TextViewBindingAdapter.setText(this.deviceTitle, homeDeviceName);
            this.deviceTitle.setVisibility(deviceTitleVISIBLEGONE);
            TextViewBindingAdapter.setText(this.homeBadge, homeNotificationsAmount);
            this.homeBadgeContainer.setVisibility(homeBadgeContainerVISIBLEGONE);
            TextViewBindingAdapter.setText(this.homeLogTime, homeMotionDescription);
            TextViewBindingAdapter.setText(this.homeStatus, homeMotionTitle);
            this.homeStatus.setTextColor(homeStatusTextColor0);
            TextViewBindingAdapter.setText(this.homeTitle, homeHomeName);
            this.homeToggle.setEnabled(homeIsMotionAvailable);
            TextViewBindingAdapter.setText(this.iconBattery, homeBatteryIconSymbol);
            // A single hasDevices visibility drives the device title, the device image and all
            // three sensor rows together.
            this.iconBattery.setVisibility(deviceTitleVISIBLEGONE);
            this.iconHumidity.setVisibility(deviceTitleVISIBLEGONE);
            this.iconTemperature.setVisibility(deviceTitleVISIBLEGONE);
            this.ivDevice.setVisibility(deviceTitleVISIBLEGONE);
            TextViewBindingAdapter.setText(this.tvValueEnabled, homeMotionState);
            this.tvValueEnabled.setTextColor(tvValueEnabledTextColor0);
            TextViewBindingAdapter.setText(this.valueBattery, homeBattery);
            this.valueBattery.setVisibility(deviceTitleVISIBLEGONE);
            TextViewBindingAdapter.setText(this.valueHumidity, homeHumidity);
            this.valueHumidity.setVisibility(deviceTitleVISIBLEGONE);
            TextViewBindingAdapter.setText(this.valueTemperature, homeTemperature);
            this.valueTemperature.setVisibility(deviceTitleVISIBLEGONE);
            ImageViewBindingAdapter.setImageDrawable(this.warningCircle, warningCircleViewDrawable0);
            this.warningCircle.setVisibility(warningCircleVisibility);
        }
        if ((dirtyFlags & 0xaL) != 0) {

            TextViewBindingAdapter.setText(this.infoCardDescr, infoCardDescr);
            // Receives the whole info object, possibly null, and the static setInfoCardImage
            // decides what the icon shows.
            DashboardInfoCard.setInfoCardImage(this.infoCardIconWeatherAndAddress, info);
            TextViewBindingAdapter.setText(this.infoCardTitle, infoTitle);
            TextViewBindingAdapter.setText(this.infoCardValue, infoValue);
            this.infoCardValue.setVisibility(infoCardValueVISIBLEGONE);
        }
    }
}
