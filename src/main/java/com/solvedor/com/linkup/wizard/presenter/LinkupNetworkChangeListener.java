/*
 * Forwards each network change, SSID and status, to the logger of the presenter it was built with.
 */
package com.solvedor.com.linkup.wizard.presenter;

import com.solvedor.com.linkup.OnNetworkChangeListener;

class LinkupNetworkChangeListener implements OnNetworkChangeListener {


    final LinkupSensePresenter presenter;

    LinkupNetworkChangeListener(LinkupSensePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onNetworkChanged(String ssid, String status) {
        presenter.linkupLogger.setCurrentSSID(ssid, status);
    }
}
