/*
 * Loads the list of MDU groups as soon as the presenter is built and, when a group is chosen,
 * loads that group's addresses and hands them to the view together with InstallerData. Both
 * requests show the progress indicator through handleProgressIndicator, and failures go to the
 * view's server-error handler.
 */
package com.solvedor.com.linkup.installer.presenter;

import com.solvedor.com.linkup.installer.InstallerData;
import com.solvedor.com.linkup.installer.contract.MduGroupsContract;
import com.solvedor.com.models.MduAddress;
import com.solvedor.com.models.MduGroup;
import com.solvedor.com.service.retrofit.helper.MduWebHelper;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * The type Mdu groups presenter.
 */
public class MduGroupsPresenter extends BaseInstallerPresenter<MduGroupsContract.View> implements MduGroupsContract.Presenter {

    private Disposable mduGroupsDisposable;
    private Disposable mduGroupAddressesDisposable;

    /**
     * Instantiates a new Mdu groups presenter.
     *  @param view the view
     * @param data the Installer data
     */
    public MduGroupsPresenter(MduGroupsContract.View view, InstallerData data) {
        super(view, data);

        removeDisposable(mduGroupsDisposable);

        mduGroupsDisposable = handleProgressIndicator(MduWebHelper.listGroupRx())
                .subscribe(this::onMduGroupsReceived, this::onServerResponseError);
    }

    @Override
    public void onMduGroupSelected(MduGroup mduGroup) {
        // Disposes an address request still running for a previously chosen group, so only the
        // latest choice can reach the view.
        removeDisposable(mduGroupAddressesDisposable);

        mduGroupAddressesDisposable = handleProgressIndicator(MduWebHelper.installerAddressRx(mduGroup.getId()))
                        .subscribe(mduAddressesList -> {
                                    // The group is written to data only on success, so a failed
                                    // request leaves the previous group id and name in place.
                                    data.setMduGroupId(mduGroup.getId());
                                    data.setMduGroupName(mduGroup.getText());
                                    onMduGroupAddressesReceived(mduAddressesList);
                                }, this::onServerResponseError);
    }

    @Override
    public void clearInstallerData() {
        // Runs from the base onViewCreated; -1 and null mean that no group is chosen.
        data.setMduGroupId(-1);
        data.setMduGroupName(null);
    }

    private void onMduGroupsReceived(List<MduGroup> mduGroupList) {
        if (view != null) {
            view.displayMduGroups(mduGroupList);
        }
    }

    private void onMduGroupAddressesReceived(ArrayList<MduAddress> mduAddressesList) {
        if (view != null) {
            view.displayMduGroupAddresses(mduAddressesList, data);
        }
    }
}
