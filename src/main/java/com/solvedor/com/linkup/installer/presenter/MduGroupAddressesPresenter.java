/*
 * Shows the addresses of the selected MDU group, which are passed in ready-made, and records the
 * chosen address in the shared InstallerData before asking the view to open its details.
 */
package com.solvedor.com.linkup.installer.presenter;

import com.solvedor.com.linkup.installer.InstallerData;
import com.solvedor.com.linkup.installer.contract.MduGroupAddressesContract;
import com.solvedor.com.models.MduAddress;

import java.util.List;

/**
 * The type Mdu group addresses presenter.
 */
public class MduGroupAddressesPresenter extends BaseInstallerPresenter<MduGroupAddressesContract.View> implements
        MduGroupAddressesContract.Presenter {

    /**
     * Instantiates a new Mdu group addresses presenter.
     *
     * @param view          the view
     * @param addressesList the addresses list
     * @param data          the Installer data
     */
    public MduGroupAddressesPresenter(MduGroupAddressesContract.View view, List<MduAddress> addressesList,
                                      InstallerData data) {
        super(view, data);
        view.displayMduGroupAddresses(addressesList);
    }

    @Override
    public void onMduGroupAddressSelected(MduAddress address) {
        // Id and name are stored before navigation because the address details screen reads both
        // from data.
        data.setMduGroupAddressId(address.getId());
        data.setMduGroupAddressName(address.getText());
        if (view != null) {
            view.displayAddressDetails(data);
        }
    }

    @Override
    public void onViewCreated(MduGroupAddressesContract.View view) {
        super.onViewCreated(view);
        view.displayMduGroupName(data.getMduGroupName());
    }

    /**
     * Called from the base onViewCreated, so each time this screen is shown again the earlier
     * address choice is dropped; -1 marks that no address id is set.
     */
    @Override
    public void clearInstallerData() {
        data.setMduGroupAddressId(-1);
        data.setMduGroupAddressName(null);
    }
}
