package com.solvedor.com.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.solvedor.com.R;
import com.solvedor.com.models.DashboardHome;
import com.solvedor.com.models.DashboardInfoCard;
import com.solvedor.com.view.TextViewCustom;
import com.solvedor.com.view.ToggleButton;

/**
 * Holds the views of the fragment_home_card layout and three bound variables. A subclass supplies
 * the setters and the binding logic.
 */
public abstract class DashboardHomeBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatTextView deviceTitle;
    @NonNull
    public final AppCompatTextView homeBadge;
    @NonNull
    public final FrameLayout homeBadgeContainer;
    @NonNull
    public final ConstraintLayout homeContainer;
    @NonNull
    public final AppCompatTextView homeLogTime;
    @NonNull
    public final AppCompatTextView homeStatus;
    @NonNull
    public final AppCompatTextView homeTitle;
    @NonNull
    public final ToggleButton homeToggle;
    @NonNull
    public final AppCompatTextView iconBattery;
    @NonNull
    public final AppCompatTextView iconHumidity;
    @NonNull
    public final AppCompatTextView iconTemperature;
    @NonNull
    public final ConstraintLayout infoCardContainer;
    @NonNull
    public final TextViewCustom infoCardDescr;
    @NonNull
    public final FrameLayout infoCardIconContainer;
    @NonNull
    public final AppCompatImageView infoCardIconWeatherAndAddress;
    @NonNull
    public final ProgressBar infoCardProgressBar;
    @NonNull
    public final TextViewCustom infoCardTitle;
    @NonNull
    public final TextViewCustom infoCardValue;
    @NonNull
    public final AppCompatImageView ivDevice;
    @NonNull
    public final ConstraintLayout switchContainer;
    @NonNull
    public final AppCompatTextView tvValueEnabled;
    @NonNull
    public final AppCompatTextView valueBattery;
    @NonNull
    public final AppCompatTextView valueHumidity;
    @NonNull
    public final AppCompatTextView valueTemperature;
    @NonNull
    public final AppCompatImageView warningCircle;
    // variables
    @Bindable
    protected View mView;
    @Bindable
    protected DashboardHome mHome;
    @Bindable
    protected DashboardInfoCard mInfo;

    /**
     * _localFieldCount is passed to ViewDataBinding unchanged and sets how many observable slots a
     * subclass may register. Every view reference is assigned once here and never changes.
     */
    protected DashboardHomeBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , AppCompatTextView deviceTitle
        , AppCompatTextView homeBadge
        , FrameLayout homeBadgeContainer
        , ConstraintLayout homeContainer
        , AppCompatTextView homeLogTime
        , AppCompatTextView homeStatus
        , AppCompatTextView homeTitle
        , ToggleButton homeToggle
        , AppCompatTextView iconBattery
        , AppCompatTextView iconHumidity
        , AppCompatTextView iconTemperature
        , ConstraintLayout infoCardContainer
        , TextViewCustom infoCardDescr
        , FrameLayout infoCardIconContainer
        , AppCompatImageView infoCardIconWeatherAndAddress
        , ProgressBar infoCardProgressBar
        , TextViewCustom infoCardTitle
        , TextViewCustom infoCardValue
        , AppCompatImageView ivDevice
        , ConstraintLayout switchContainer
        , AppCompatTextView tvValueEnabled
        , AppCompatTextView valueBattery
        , AppCompatTextView valueHumidity
        , AppCompatTextView valueTemperature
        , AppCompatImageView warningCircle
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.deviceTitle = deviceTitle;
        this.homeBadge = homeBadge;
        this.homeBadgeContainer = homeBadgeContainer;
        this.homeContainer = homeContainer;
        this.homeLogTime = homeLogTime;
        this.homeStatus = homeStatus;
        this.homeTitle = homeTitle;
        this.homeToggle = homeToggle;
        this.iconBattery = iconBattery;
        this.iconHumidity = iconHumidity;
        this.iconTemperature = iconTemperature;
        this.infoCardContainer = infoCardContainer;
        this.infoCardDescr = infoCardDescr;
        this.infoCardIconContainer = infoCardIconContainer;
        this.infoCardIconWeatherAndAddress = infoCardIconWeatherAndAddress;
        this.infoCardProgressBar = infoCardProgressBar;
        this.infoCardTitle = infoCardTitle;
        this.infoCardValue = infoCardValue;
        this.ivDevice = ivDevice;
        this.switchContainer = switchContainer;
        this.tvValueEnabled = tvValueEnabled;
        this.valueBattery = valueBattery;
        this.valueHumidity = valueHumidity;
        this.valueTemperature = valueTemperature;
        this.warningCircle = warningCircle;
    }

    /**
     * The setters are abstract so the subclass can mark its expressions dirty and schedule a
     * rebind. Assigning the protected field directly would skip that step.
     */
    public abstract void setView(@Nullable View View);
    /**
     * Returns the last value passed to setView, or null before the first call.
     */
    @Nullable
    public View getView() {
        return mView;
    }
    public abstract void setHome(@Nullable DashboardHome Home);
    @Nullable
    public DashboardHome getHome() {
        return mHome;
    }
    public abstract void setInfo(@Nullable DashboardInfoCard Info);
    @Nullable
    public DashboardInfoCard getInfo() {
        return mInfo;
    }

    /**
     * Uses whatever default component DataBindingUtil currently holds.
     */
    @NonNull
    public static DashboardHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * With a non-null root and attachToRoot false, root still supplies layout parameters for the
     * card but does not receive it as a child.
     */
    @NonNull
    public static DashboardHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<DashboardHomeBinding>inflate(inflater, R.layout.fragment_home_card, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static DashboardHomeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates with no parent, so the card comes back detached and its root layout parameters are
     * not resolved against any container.
     */
    @NonNull
    public static DashboardHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<DashboardHomeBinding>inflate(inflater, R.layout.fragment_home_card, null, false, bindingComponent);
    }
    public static DashboardHomeBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * The layout id selects which binding is created for view, so view must be the root of an
     * inflated fragment_home_card.
     */
    public static DashboardHomeBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        return (DashboardHomeBinding)bind(bindingComponent, view, R.layout.fragment_home_card);
    }

}
