/*
 * Shows a home's address, fetched for the home id in the intent. Unless the intent marks the home
 * as MDU, the user can also pick a country and save. The address lives only in the data binding:
 * the fetch sets it, a confirmed country edits it, and the save button sends whatever the binding
 * holds, then closes the screen on success. The fetch subscription is kept so that onDestroy can
 * dispose of it.
 */
package com.solvedor.com.home;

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

/**
 * {@link BaseAppCompatActivity} activity for display home address information.
 */
public class HomeAddressActivity extends BaseAppCompatActivity implements AdapterConfirmListener<Country> {

    private static final String COUNTRIES_DIALOG_TAG = "HOME_ADDRESS_COUNTRIES_DIALOG";
    private HomeAddressBinding mBinding;
    private Disposable mFetchDisposable;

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
    public void onConfirmed(Country value) {
        // onCountryClick showed the dialog under COUNTRIES_DIALOG_TAG, so the same tag finds it
        // here.
        DialogFragment dialogFragment = (DialogFragment) getSupportFragmentManager().findFragmentByTag(COUNTRIES_DIALOG_TAG);
        if(dialogFragment != null) {
            dialogFragment.dismiss();
        }
        mBinding.getAddress().setCountry(value);
        // Re-assigning the same object makes the binding refresh the views bound to the address.
        mBinding.setAddress(mBinding.getAddress());

    }

    private void initView() {
        mBinding.root.setOnFocusChangeListener(this::onFocusChange);
        // With the MDU flag set, the screen is read-only: the view title is used and no save or
        // country listeners are attached.
        boolean isMdu = getIntent().getBooleanExtra("extra_has_mdu", false);
        // Falls back to -1 when the intent carries no home id.
        int homeId = getIntent().getIntExtra("extra_home_id", -1);

        setToolbarTitle(getAppString(isMdu ? "hd_view_address_title" : "hd_edit_address_title"));

        if (!isMdu) {
            mBinding.button.setOnClickListener(view -> onSaveClick());
            mBinding.countryName.setOnClickListener(view -> onCountryClick());
        }

        mFetchDisposable = HomeWebHelper.fetchHomeAddress(homeId)
                .doOnSubscribe(disposable -> showProgressDialog())
                .doOnEach(notification -> {
                            new Handler(Looper.getMainLooper()).post(() -> mBinding.root.setVisibility(View.VISIBLE));
                            dismissProgressDialog();
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(address -> {
                    // A missing address and a failed fetch both leave the form bound to
                    // HomeAddress.EMPTY.
                    if (address != null) {
                        address.isMdu = isMdu;
                        HomeAddress homeAddress = validatePostalCode(address);
                        mBinding.setAddress(homeAddress);
                    } else {
                        mBinding.setAddress(HomeAddress.EMPTY);
                    }
                }, e -> {
                    onServerResponseError(e);
                    mBinding.setAddress(HomeAddress.EMPTY);
                });
    }

    private void onFocusChange(View v, boolean hasFocus) {
        // Hides the keyboard when focus moves to the root view.
        if (R.id.root == v.getId() && hasFocus) {
            hideSoftKeyboard(v);
        }
    }

    /**
     * Clears, in place, a postal code that contains any non-digit: "12A45" becomes empty, while
     * "12345" and an empty code are kept.
     */
    private HomeAddress validatePostalCode(HomeAddress address) {
        if (!TextUtils.isEmpty(address.postalCode) && !TextUtils.isDigitsOnly(address.postalCode)) {
            address.postalCode = "";
        }
        return address;
    }

    private void onSaveClick() {
        // Sends the bound address. On success the screen finishes; on error it stays open and the
        // error is reported.
        HomeWebHelper.updateHomeAddress(mBinding.getAddress())
                .doOnSubscribe(disposable -> showProgressDialog())
                .doOnEach(notification -> dismissProgressDialog())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(home -> finish(), this::onServerResponseError);
    }

    private void onCountryClick() {
        // Opens the picker preselected with the current country, under the tag that onConfirmed
        // uses to dismiss it.
        ListSelectionDialogFragment
                .newInstance(mBinding.getAddress().getCountry(), getAppString("choose_country_first"))
                .show(getSupportFragmentManager(), COUNTRIES_DIALOG_TAG);
    }

    @Override
    public boolean useCustomFontByDefault() {
        return false;
    }
}
