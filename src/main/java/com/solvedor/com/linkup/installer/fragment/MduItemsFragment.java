/*
 * Lists the floors, common areas and apartments of one MDU group for the installer, as the view
 * half of a presenter pair. onAttach builds a FloorAdapter with one delegate per item type, then a
 * presenter from the argument InstallerData and the host context. The presenter pushes the group
 * name, the address and the item list through the display methods, which post to the main thread.
 * Taps on common areas and apartments go back to the presenter, which can call
 * displayMduItemDetails to open the next screen.
 */
package com.solvedor.com.linkup.installer.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvedor.com.R;
import com.solvedor.com.annotation.NavigationBar;
import com.solvedor.com.linkup.MduItemStorage;
import com.solvedor.com.linkup.installer.InstallerData;
import com.solvedor.com.linkup.installer.MduItem;
import com.solvedor.com.linkup.installer.adapter.AdapterDelegate;
import com.solvedor.com.linkup.installer.adapter.CommonAreaAdapterDelegate;
import com.solvedor.com.linkup.installer.adapter.FloorAdapter;
import com.solvedor.com.linkup.installer.adapter.MduApartmentAdapterDelegate;
import com.solvedor.com.linkup.installer.adapter.MduFloorAdapterDelegate;
import com.solvedor.com.linkup.installer.adapter.MduFloorDiffUtilCallback;
import com.solvedor.com.linkup.installer.contract.MduItemsContract;
import com.solvedor.com.linkup.installer.presenter.MduItemsPresenter;
import com.solvedor.com.linkup.wizard.LinkupWizard;
import com.solvedor.com.linkup.wizard.fragment.BasicAddHomeFragment;

import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * Installer mode MDU Home screen UI.
 */

@NavigationBar(title = "installer_chooseresidence_title")
public class MduItemsFragment extends BasicAddHomeFragment<MduItemsContract.Presenter>
        implements MduItemsContract.View {

    private TextView mMduGroupName;
    private TextView mMduGroupAddressName;

    /**
     * Created in onAttach and set on the RecyclerView in onViewCreated, so it stays null if the
     * fragment had no arguments.
     */
    private FloorAdapter mAdapter;
    private Disposable mMduApartmentDisposable;

    private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    public static Fragment newInstance(InstallerData data) {
        final Bundle bnd = new Bundle();
        bnd.putSerializable("extra_mdu_installer_data", data);
        final Fragment fragment = new MduItemsFragment();
        fragment.setArguments(bnd);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getArguments() != null) {
            final InstallerData data = (InstallerData) getArguments().getSerializable("extra_mdu_installer_data");

            // Each delegate is registered under its MduItem type constant. Floors get no click
            // listener, while common areas and apartments share mClickListener, a field that is
            // already set before onAttach runs.
            mAdapter = new FloorAdapter();
            mAdapter.addDelegate(new MduFloorAdapterDelegate(), MduItem.ITEM_TYPE_FLOOR);
            mAdapter.addDelegate(new CommonAreaAdapterDelegate(mClickListener), MduItem.ITEM_TYPE_COMMON_AREA);
            mAdapter.addDelegate(new MduApartmentAdapterDelegate(mClickListener), MduItem.ITEM_TYPE_APARTMENT);

            // The host context must implement both MduItemStorage and LinkupWizard, or these casts
            // throw.
            presenter = new MduItemsPresenter(this, (MduItemStorage) context, data, (LinkupWizard) context);
        }
    }

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(
                R.layout.new_linkup_fragment_mdu_apartment_details,
                container,
                false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final RecyclerView deviceList = view.findViewById(R.id.fragment_mdu_apartment_details_recycler_view);
        deviceList.setLayoutManager(new LinearLayoutManager(mContext));
        deviceList.setAdapter(mAdapter);

        mMduGroupName = view.findViewById(R.id.fragment_mdu_apartment_details_mdu_group_name);
        mMduGroupAddressName = view.findViewById(R.id.fragment_mdu_apartment_details_mdu_address);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On every resume the saved resident, apartment and MDU ids are reset to -1, and the
        // home-exists flag is cleared.
        if (mAddHomeActivity != null) {
            mAddHomeActivity.setIsHomeExists(false);
            saveLinkupParams(LINKUP_PARAM_RESIDENT_ID, -1);
            saveLinkupParams(LINKUP_PARAM_APARTMENT_ID, -1);
            mAddHomeActivity.setMduId(-1);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mMduApartmentDisposable != null) {
            mMduApartmentDisposable.dispose();
            mMduApartmentDisposable = null;
        }
    }

    @Override
    public void setActivityStatusLineParams() {
        mShowNextButton = false;
    }

    @Override
    public void onNextClick() {
        // not used
    }

    @Override
    public void displayMduGroupName(String mduGroupName) {
        // The text views are only assigned in onViewCreated, so these posts expect the view to
        // exist by the time they run.
        mainThreadHandler.post(() -> mMduGroupName.setText(mduGroupName));
    }

    @Override
    public void displayMduGroupAddressName(String mduGroupAddressName) {
        mainThreadHandler.post(() -> mMduGroupAddressName.setText(mduGroupAddressName));
    }

    @Override
    public void displayItems(List<MduItem> itemList) {
        mainThreadHandler.post(() -> {
            // The old list is taken before setItems so the diff compares the previous contents
            // with the new ones. The callback gets the new list first and the old list second.
            // Updates are dispatched after setItems, so the adapter already holds the new list
            // when the notifications arrive.
            List<MduItem> oldList = mAdapter.getItems();
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new MduFloorDiffUtilCallback(itemList, oldList));
            mAdapter.setItems(itemList);
            diffResult.dispatchUpdatesTo(mAdapter);
        });
    }

    @Override
    public void displayLastNamesForItem(MduItem mduItem) {
        mainThreadHandler.post(() -> {
            if (mAdapter != null) {
                // Only the given item's row is refreshed, not the whole list.
                mAdapter.notifyItemChanged(mduItem);
            }
        });
    }

    @Override
    public void displayMduItemDetails(InstallerData data) {
        // Navigation is posted like the other display calls, so the presenter can trigger it from
        // any thread.
        mainThreadHandler.post(() -> navigateToNextFragment(MduItemDetailsFragment.newInstance(data)));
    }

    /**
     * Declared as a field so it already exists when onAttach hands it to the delegates. Taps are
     * dropped while there is no presenter.
     */
    private AdapterDelegate.OnItemClickListener mClickListener = mduItem -> {
                if (presenter != null) {
                    presenter.itemSelected(mduItem);
                }
            };
}
