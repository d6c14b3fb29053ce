/*
 * Screen that shows one MDU address with its group name, plus apartment and common-area counts
 * that each start behind a progress bar. An MduAddressDetailsPresenter drives it through the
 * contract's display methods; it is built in onAttach from the arguments' installer data, with the
 * host activity used as MduItemStorage. Every display call except displayFloorsList is posted to
 * the main looper, so the presenter may call from any thread. Taps on either category container go
 * to the presenter, and displayFloorsList moves on to MduItemsFragment.
 */
package com.solvedor.com.linkup.installer.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvedor.com.R;
import com.solvedor.com.annotation.NavigationBar;
import com.solvedor.com.linkup.MduItemStorage;
import com.solvedor.com.linkup.installer.InstallerData;
import com.solvedor.com.linkup.installer.contract.MduAddressDetailsContract;
import com.solvedor.com.linkup.installer.presenter.MduAddressDetailsPresenter;
import com.solvedor.com.linkup.wizard.fragment.BasicAddHomeFragment;

@NavigationBar(title = "installer_chooseareatype_title")
public class MduAddressDetailsFragment extends BasicAddHomeFragment<MduAddressDetailsContract.Presenter>
        implements MduAddressDetailsContract.View, View.OnClickListener {

    /**
     * Main-looper handler that moves each display update onto the UI thread, whatever thread the
     * presenter calls from.
     */
    private final Handler uiChangesHandler = new Handler(Looper.getMainLooper());

    private TextView mTextViewMduGroupName;
    private TextView mTextViewMduGroupAddressName;

    private ProgressBar mProgressBarApartment;
    private ProgressBar mProgressBarCommonArea;

    private TextView mTextViewApartmentCount;
    private TextView mTextViewApartmentDescr;

    private TextView mTextViewCommonAreaCount;
    private TextView mTextViewCommonAreaDescr;

    /**
     * Stores the installer data under the key that onAttach reads back.
     */
    public static Fragment newInstance(InstallerData installerData) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_mdu_installer_data", installerData);

        Fragment fragment = new MduAddressDetailsFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Without arguments no presenter is built, and the click handler then does nothing. The
        // host activity must implement MduItemStorage, or the cast throws.
        if (getArguments() != null) {
            InstallerData installerData = (InstallerData) getArguments().getSerializable("extra_mdu_installer_data");
            presenter = new MduAddressDetailsPresenter(this, (MduItemStorage) context, installerData);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.new_linkup_fragment_mdu_address_details, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mProgressBarApartment = view.findViewById(R.id.fragment_mdu_address_details_apartment_progress_bar);
        mProgressBarCommonArea = view.findViewById(R.id.fragment_mdu_address_details_common_area_progress_bar);

        mTextViewApartmentCount = view.findViewById(R.id.fragment_mdu_address_details_apartment_count);
        mTextViewApartmentDescr = view.findViewById(R.id.fragment_mdu_address_details_apartment_descr);

        mTextViewCommonAreaCount = view.findViewById(R.id.fragment_mdu_address_details_common_area_count);
        mTextViewCommonAreaDescr = view.findViewById(R.id.fragment_mdu_address_details_common_area_descr);

        mTextViewMduGroupAddressName = view.findViewById(R.id.fragment_mdu_address_details_mdu_address);

        mTextViewMduGroupName = view.findViewById(R.id.fragment_mdu_address_details_mdu_group_name);

        // Each whole container is clickable, not just its count, and both containers share
        // onClick.
        view.findViewById(R.id.fragment_mdu_address_details_apartment_container).setOnClickListener(this);
        view.findViewById(R.id.fragment_mdu_address_details_common_area_container).setOnClickListener(this);
    }

    @Override
    public void setActivityStatusLineParams() {
        // Hides Next, leaving the category containers as this screen's interactive controls;
        // onNextClick is empty to match.
        mShowNextButton = false;
    }

    @Override
    public void onNextClick() {
        // do nothing
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.fragment_mdu_address_details_apartment_container:
                // The presenter is null when the fragment had no arguments.
                if (presenter != null) {
                    presenter.onApartmentsClick();
                }
                break;
            case R.id.fragment_mdu_address_details_common_area_container:
                if (presenter != null) {
                    presenter.onCommonAreasClick();
                }
                break;
        }
    }

    @Override
    public void displayMduGroupName(String mduGroupName) {
        uiChangesHandler.post(() -> {
            mTextViewMduGroupName.setText(mduGroupName);
        });
    }

    @Override
    public void displayMduGroupAddressName(String address) {
        uiChangesHandler.post(() -> {
            mTextViewMduGroupAddressName.setText(address);
        });
    }

    @Override
    public void setProgressApartmentsVisibility(boolean visible) {
        // The progress bar and count swap: true shows the bar and hides the count, false does the
        // reverse.
        uiChangesHandler.post(() -> {
            mProgressBarApartment.setVisibility(visible ? View.VISIBLE : View.GONE);
            mTextViewApartmentCount.setVisibility(visible ? View.GONE : View.VISIBLE);
        });
    }

    @Override
    public void setProgressCommonAreasVisibility(boolean visible) {
        // Same swap as for apartments, applied to the common-area bar and count.
        uiChangesHandler.post(() -> {
            mProgressBarCommonArea.setVisibility(visible ? View.VISIBLE : View.GONE);
            mTextViewCommonAreaCount.setVisibility(visible ? View.GONE : View.VISIBLE);
        });
    }

    @Override
    public void displayApartmentsAmount(int amount) {
        uiChangesHandler.post(() -> {
            // The posted task may run after the fragment is detached. Without a context,
            // getResources would throw, so the update is skipped.
            if (getContext() != null) {
                mTextViewApartmentCount.setText(String.valueOf(amount));
                // Forces the count visible even if the progress swap left it hidden; the progress
                // bar itself is not hidden here.
                mTextViewApartmentCount.setVisibility(View.VISIBLE);

                int color;
                // Zero dims both the count and the description with the _38 colour; for example, 3
                // apartments use the _87 colour.
                if (amount == 0) {
                    color = getResources().getColor(R.color.new_linkup_black_transparent_38);
                } else {
                    color = getResources().getColor(R.color.new_linkup_black_transparent_87);
                }

                mTextViewApartmentCount.setTextColor(color);
                mTextViewApartmentDescr.setTextColor(color);
            }
        });
    }

    @Override
    public void displayCommonAreasAmount(int amount) {
        uiChangesHandler.post(() -> {
            // Same detached-fragment guard as in displayApartmentsAmount.
            if (getContext() != null) {
                mTextViewCommonAreaCount.setText(String.valueOf(amount));
                mTextViewCommonAreaCount.setVisibility(View.VISIBLE);

                int color;
                // Zero dims the common-area row; any other value uses the stronger colour.
                if (amount == 0) {
                    color = getResources().getColor(R.color.new_linkup_black_transparent_38);
                } else {
                    color = getResources().getColor(R.color.new_linkup_black_transparent_87);
                }

                mTextViewCommonAreaCount.setTextColor(color);
                mTextViewCommonAreaDescr.setTextColor(color);
            }
        });
    }

    @Override
    public void displayFloorsList(InstallerData installerData) {
        // Called directly rather than through the handler; it passes the installer data on to
        // MduItemsFragment.
        navigateToNextFragment(MduItemsFragment.newInstance(installerData));
    }
}
