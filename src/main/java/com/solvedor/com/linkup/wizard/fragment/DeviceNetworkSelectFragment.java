/*
 * Screen that lets the user pick a device network from a list dialog and forwards the choice to
 * the presenter. The presenter first opens an empty ListDialog with displayNetworksListDialog,
 * then fills it with displayNetworksList as scan results arrive; selection and cancel are relayed
 * back to it. Scan listening is stopped in onStop, and Next is delegated to the presenter.
 */
package com.solvedor.com.linkup.wizard.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvedor.com.R;
import com.solvedor.com.annotation.NavigationBar;
import com.solvedor.com.dialog.ListDialog;
import com.solvedor.com.linkup.wizard.SsidTextDialog;
import com.solvedor.com.linkup.wizard.contract.DeviceNetworkSelectContract;
import com.solvedor.com.models.interfaces.TextDialog;

import java.util.ArrayList;
import java.util.List;

@NavigationBar(title = "linkup_wizard_batteries")
public class DeviceNetworkSelectFragment extends BaseReLinkupView<DeviceNetworkSelectContract.Presenter>
		implements DeviceNetworkSelectContract.View {

	private ListDialog mDialog;
	/**
	 * Shared listener for every dialog this screen opens; the selected item's text is the network
	 * name passed to the presenter.
	 */
	private ListDialog.ListDialogListener mListDialogListener = new ListDialog.ListDialogListener() {
		@Override
		public void onItemSelected(TextDialog item) {
			// The cast assumes every item in the dialog is an SsidTextDialog, matching the list
			// type passed to displayNetworksList.
			Log.d(LinkupFragment.class.getSimpleName(),
					"Selected device: " + item.getText() + "/" + ((SsidTextDialog) item).scanResult.frequency);
			presenter.onDeviceNetworkSelect(item.getText());
		}

		@Override
		public void onCancel() {
			presenter.onDismissNetworksListDialog();
		}
	};

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.new_linkup_fragment_batteries, container, false);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stops scan updates whenever the screen leaves the foreground, so no results are pushed
		// into a dialog the user cannot see.
		presenter.onStopListeningScanResult();
	}

	@Override
	public void onResponse(int resultCode, Bundle resultData) {

	}

	@Override
	public void onNextClick() {
		presenter.onNextButtonClick();
	}

	@Override
	public void setActivityStatusLineParams() {
		mShowNextButton = true;
	}

	@Override
	public void displayNetworksListDialog() {
		mDialog = new ListDialog(mContext, mListDialogListener);
		// Shown empty on purpose; rows are added later through displayNetworksList.
		mDialog.show(getAppString("select_device"), new ArrayList<>());
	}

	@Override
	public void displayNetworksList(List<SsidTextDialog> deviceList) {
		// Results that arrive before the dialog has been opened are dropped.
		if (mDialog != null) {
			mDialog.setData(deviceList);
		}
	}

}
