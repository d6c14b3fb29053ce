/*
 * Pairs the group-list screen with its presenter. The view renders the groups and forwards a
 * selection through onMduGroupSelected. It then receives displayMduGroupAddresses with that
 * group's addresses and installer data to continue.
 */
package com.solvedor.com.linkup.installer.contract;

import com.solvedor.com.linkup.installer.InstallerData;
import com.solvedor.com.linkup.installer.fragment.InstallerLinkupView;
import com.solvedor.com.linkup.wizard.presenter.LinkupWizardPresenter;
import com.solvedor.com.models.MduAddress;
import com.solvedor.com.models.MduGroup;

import java.util.ArrayList;
import java.util.List;

public interface MduGroupsContract {

    interface View extends InstallerLinkupView<Presenter> {

        void displayMduGroups(List<MduGroup> mduGroups);

        void displayMduGroupAddresses(ArrayList<MduAddress> mduGroupAddresses, InstallerData installerData);
    }

    interface Presenter extends LinkupWizardPresenter<View> {

        void onMduGroupSelected(MduGroup mduGroup);
    }
}
