/*
 * Lists the MDU groups supplied by a MduGroupsPresenter and opens the address list of the group
 * the user taps. The presenter gets a fresh InstallerDataAndroid in onCreate and pushes groups
 * back through displayMduGroups. On a selection it calls displayMduGroupAddresses, which starts
 * MduAddressesFragment with that group's addresses and the same InstallerData. Both display
 * methods post their work to a main-looper handler, so the presenter may call them from any
 * thread.
 */
package com.solvedor.com.linkup.installer.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvedor.com.R;
import com.solvedor.com.annotation.NavigationBar;
import com.solvedor.com.linkup.installer.InstallerData;
import com.solvedor.com.linkup.installer.InstallerDataAndroid;
import com.solvedor.com.linkup.installer.contract.MduGroupsContract;
import com.solvedor.com.linkup.installer.presenter.MduGroupsPresenter;
import com.solvedor.com.linkup.wizard.fragment.BasicAddHomeFragment;
import com.solvedor.com.models.MduAddress;
import com.solvedor.com.models.MduGroup;
import com.solvedor.com.view.adapter.LabelWithIdAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that displays list of mdu groups.
 *
 */
@NavigationBar(title = "installer_chooseagreement_title")
public class MduGroupsFragment extends BasicAddHomeFragment<MduGroupsContract.Presenter>
        implements MduGroupsContract.View, LabelWithIdAdapter.OnItemClickListener<MduGroup> {

    private LabelWithIdAdapter<MduGroup> mAdapter;

    /**
     * Bound to the main looper so that adapter updates and fragment navigation run on the UI
     * thread, whichever thread the presenter calls from.
     */
    private final Handler uiChangesHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter is created with null labels in onCreate, before onViewCreated attaches it.
        // It therefore already exists if a posted displayMduGroups runs before the view is laid
        // out.
        mAdapter = new LabelWithIdAdapter<>(null,
                R.layout.new_linkup_cell_mdu_group,
                R.id.cell_mdu_group_name);
        mAdapter.setOnItemClickListener(this);

        presenter = new MduGroupsPresenter(this, new InstallerDataAndroid());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.new_linkup_fragment_mdu_groups, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final RecyclerView recyclerView = view.findViewById(R.id.fragment_mdu_groups_recycler_view);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void setActivityStatusLineParams() {
        mShowNextButton = false;
    }

    @Override
    public void onNextClick() {
        // There is no "next" button.
    }

    @Override
    public void displayMduGroups(List<MduGroup> mduGroups) {
        uiChangesHandler.post(() -> {
            // The groups list captured by the lambda is applied only when the runnable runs, and
            // it replaces all labels at once.
            mAdapter.setLabels(mduGroups);
            mAdapter.notifyDataSetChanged();
        });
    }

    @Override
    public void displayMduGroupAddresses(ArrayList<MduAddress> mduAddresses, InstallerData installerData) {
        uiChangesHandler.post(() ->
                navigateToNextFragment(MduAddressesFragment.newInstance(mduAddresses, installerData)));
    }

    @Override
    public void onItemClick(long id, MduGroup item) {
        // Taps are ignored while no presenter exists, and the row id is not passed on.
        if (null != presenter)
            presenter.onMduGroupSelected(item);
    }

}
