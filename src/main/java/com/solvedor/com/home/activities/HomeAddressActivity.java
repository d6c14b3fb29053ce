/*
 * Loads a home's address from the server, shows it in a data-bound form and, unless the home is an
 * MDU, lets the user pick a country and save the edits. initView starts the fetch with the home id
 * from the launching intent. The result becomes the binding's address, or a blank address on null
 * or error. The save and country handlers later read that address, and onConfirmed updates it. The
 * fetch subscription is kept so onDestroy can dispose it.
 */
package com.solvedor.com.home.activities;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;

import com.solvedor.com.R;
import com.solvedor.com.activity.BaseAppCompatActivity;
import com.solvedor.com.databinding.HomeAddressBinding;
import com.solvedor.com.dialog.AdapterConfirmListener;
import com.solvedor.com.dialog.ListSelectionDialogFragment;
import com.solvedor.com.models.Country;
import com.solvedor.com.models.HomeAddress;
import com.solvedor.com.service.retrofit.helper.HomeWebHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class HomeAddressActivity extends BaseAppCompatActivity implements AdapterConfirmListener<Country> {

    private HomeAddressBinding mBinding;

    /**
     * Holds only the fetch started in initView, so onDestroy can stop its callbacks from writing
     * to the binding after the screen is gone.
     */
    private Disposable mFetchDisposable;

    private static final String COUNTRIES_DIALOG_TAG = "HOME_ADDRESS_COUNTRIES_DIALOG";

    /*
     Lifecycle
    */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_home_address);

        initToolbar(R.id.toolbar_main_material_layout);

        displayHomeButtonInActionBar();

        initView();
    }

    @Override
    protected void onDestroy() {
        if (mFetchDisposable != null) {
            mFetchDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onConfirmed(Country country) {
        // Called when a country is picked in the dialog opened by onCountryClick. The dialog is
        // looked up by the same tag it was shown with, and the null check covers the case where it
        // is no longer attached.
        DialogFragment countriesDialogFrag = (DialogFragment)
                getSupportFragmentManager().findFragmentByTag(COUNTRIES_DIALOG_TAG);
        if (countriesDialogFrag != null) {
            countriesDialogFrag.dismiss();
        }
        mBinding.getAddress().setCountry(country);
        // Setting the address again asks the binding to rebind, so the form shows the country just
        // set on it.
        mBinding.setAddress(mBinding.getAddress());
    }

    /*
     Initialization
    */

    private void initView() {
        mBinding.root.setOnFocusChangeListener(this::onFocusChange);

        boolean isAddressMdu = getIntent().getBooleanExtra("extra_has_mdu", false);
        final int homeId = getIntent().getIntExtra("extra_home_id", -1);

        // MDU addresses are read-only
        setToolbarTitle(getAppString(isAddressMdu
                ? "hd_view_address_title"
                : "hd_edit_address_title"));

        // For an MDU address the save button and country field get no listeners, so taps on them
        // do nothing.
        if (!isAddressMdu) {
            mBinding.button.setOnClickListener(view -> onSaveClick());
            mBinding.countryName.setOnClickListener(view -> onCountryClick());
        }

        mFetchDisposable = HomeWebHelper.fetchHomeAddress(homeId)
                .doOnSubscribe(disposable -> showProgressDialog())
                .doOnEach(notification -> {
                    // doOnEach sits before observeOn, so it can run on the fetch's thread, which
                    // is why the visibility change is posted to the main looper. It fires for
                    // every notification, errors included.
                    new Handler(Looper.getMainLooper()).post(() -> mBinding.root.setVisibility(View.VISIBLE));
                    dismissProgressDialog();
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(address -> {
                            if (address != null) {
                                address.isMdu = isAddressMdu;
                                address = validatePostalCode(address);
                                mBinding.setAddress(address);
                            } else {
                                mBinding.setAddress(HomeAddress.EMPTY);
                            }
                        },
                        throwable -> {
                            onServerResponseError(throwable);
                            mBinding.setAddress(HomeAddress.EMPTY);
                        });
    }

    private void onFocusChange(View view, boolean isFocused) {
        if (R.id.root == view.getId() && isFocused) {
            hideSoftKeyboard(view);
        }
    }

    // Drops postal codes that contain anything but digits
    private HomeAddress validatePostalCode(HomeAddress address) {
        // Example: "12-345" becomes "", "12345" is kept, and a null or empty code is left
        // unchanged because isEmpty accepts both.
        if (!TextUtils.isEmpty(address.postalCode) && !TextUtils.isDigitsOnly(address.postalCode)) {
            address.postalCode = "";
        }
        return address;
    }

    private void onSaveClick() {
        // Sends the address the binding currently holds, including any country chosen in the
        // dialog. The screen closes only when the update succeeds; otherwise the error goes to
        // onServerResponseError.
        HomeWebHelper.updateHomeAddress(mBinding.getAddress())
                .doOnSubscribe(disposable -> showProgressDialog())
                .doOnEach(notification -> dismissProgressDialog())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        home -> finish(),
                        this::onServerResponseError);
    }

    private void onCountryClick() {
        ListSelectionDialogFragment.newInstance(mBinding.getAddress().getCountry(),
                getAppString("choose_country_first"))
                .show(getSupportFragmentManager(), COUNTRIES_DIALOG_TAG);
    }

    @Override
    public boolean useCustomFontByDefault() {
        return false;
    }
}
