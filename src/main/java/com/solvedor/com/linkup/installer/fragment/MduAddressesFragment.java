/*
 * Shows the addresses of one MDU group as a tappable list and forwards the chosen address to a
 * MduGroupAddressesPresenter. newInstance stores the address list and InstallerData in the
 * arguments under string keys, and onCreate reads them back under the same keys to build the
 * presenter, so the keys must match on both sides. onCreate builds the adapter before
 * onViewCreated attaches it to the RecyclerView. The presenter then answers through the display
 * methods, ending in navigation to MduAddressDetailsFragment.
 */
package com.solvedor.com.linkup.installer.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvedor.com.R;
import com.solvedor.com.annotation.NavigationBar;
import com.solvedor.com.linkup.installer.InstallerData;
import com.solvedor.com.linkup.installer.contract.MduGroupAddressesContract;
import com.solvedor.com.linkup.installer.presenter.MduGroupAddressesPresenter;
import com.solvedor.com.linkup.wizard.fragment.BasicAddHomeFragment;
import com.solvedor.com.models.MduAddress;
import com.solvedor.com.view.adapter.LabelWithIdAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that displays list of mdu addresses.
 *
 */
@NavigationBar(title = "installer_chooseaddress_title")
public class MduAddressesFragment extends BasicAddHomeFragment<MduGroupAddressesContract.Presenter>
        implements MduGroupAddressesContract.View, LabelWithIdAdapter.OnItemClickListener<MduAddress> {

    private static final String TAG = "MduAddressesFragment";

    private LabelWithIdAdapter<MduAddress> mAdapter;
    private TextView mGroupName;

    /**
     * Use this factory rather than the constructor, because onCreate casts the arguments stored
     * here and reads them without a null check.
     */
    public static MduAddressesFragment newInstance(ArrayList<MduAddress> mduAddresses, InstallerData installerData) {
        final MduAddressesFragment fragment = new MduAddressesFragment();
        final Bundle args = new Bundle();
        args.putSerializable("extra_mdu_installer_address_list", mduAddresses);
        args.putSerializable("extra_mdu_installer_data", installerData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter starts with null labels, so rows appear only once the presenter calls
        // displayMduGroupAddresses; this fragment is the listener for every row tap.
        mAdapter = new LabelWithIdAdapter<>(null,
                R.layout.new_linkup_cell_mdu_address,
                R.id.cell_mdu_address_name);
        mAdapter.setOnItemClickListener(this);

        // These unchecked casts match the ArrayList and InstallerData put under the same keys in
        // newInstance.
        final List<MduAddress> addresses = (List<MduAddress>) getArguments().getSerializable("extra_mdu_installer_address_list");
        final InstallerData installerData = (InstallerData) getArguments().getSerializable("extra_mdu_installer_data");

        presenter = new MduGroupAddressesPresenter(this, addresses, installerData);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.new_linkup_fragment_mdu_addresses, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final RecyclerView recyclerView = view.findViewById(R.id.fragment_mdu_addresses_recycler_view);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);

        mGroupName = view.findViewById(R.id.fragment_mdu_addresses_mdu_group_id);
    }

    @Override
    public void setActivityStatusLineParams() {
        // Keeps the base class's next-button flag off, which matches the empty onNextClick below.
        mShowNextButton = false;
    }

    @Override
    public void onNextClick() {
        // There is no "go" button on this screen
    }

    @Override
    public void displayMduGroupName(String groupName) {
        // mGroupName is bound in onViewCreated, so this must only be called once the view exists.
        mGroupName.setText(groupName);
    }

    @Override
    public void displayMduGroupAddresses(List<MduAddress> mduAddresses) {
        // This runs directly on the calling thread, with no main-thread hand-off as in
        // MduGroupsFragment; notifyDataSetChanged redraws the whole list after the labels are
        // swapped.
        mAdapter.setLabels(mduAddresses);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void displayAddressDetails(InstallerData installerData) {
        navigateToNextFragment(MduAddressDetailsFragment.newInstance(installerData));
    }

    @Override
    public void onItemClick(long id, MduAddress item) {
        // The row id is not used; only the MduAddress goes to the presenter, which replies through
        // displayAddressDetails.
        presenter.onMduGroupAddressSelected(item);
    }
}
