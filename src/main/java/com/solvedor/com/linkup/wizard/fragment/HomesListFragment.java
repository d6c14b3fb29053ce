/*
 * Lists the user's homes with a device count per home and reports a tapped home's id, or a request
 * for a new home, to the presenter. The presenter fills the list through displayHomesList; the
 * floating button calls onNewHomeButtonClick. Each time the screen resumes it passes -1 to the
 * host activity's setHomeId, and the wizard's Next button is hidden here.
 */
package com.solvedor.com.linkup.wizard.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvedor.com.R;
import com.solvedor.com.annotation.NavigationBar;
import com.solvedor.com.linkup.wizard.contract.HomesListContract;
import com.solvedor.com.models.Home;

import java.util.Collections;
import java.util.List;

@NavigationBar(title = "linkup_wizard_choosehome_title")
public class HomesListFragment extends BasicAddHomeFragment<HomesListContract.Presenter>
		implements View.OnClickListener, HomesListContract.View {

	/**
	 * Token inside the localized device-count string that is replaced with each home's number of
	 * imps.
	 */
	private static final String DIGIT_PLACEHOLDER = "__NUMBEROFDEVICES__";

	private HomesAdapter mAdapter;

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.new_linkup_fragment_select_location, container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Created before the RecyclerView is bound; displayHomesList needs it, so homes can only
		// be shown after onViewCreated.
		mAdapter = new HomesAdapter();

		final RecyclerView recyclerView = view.findViewById(R.id.fragment_select_home_recycler_view);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
		recyclerView.setAdapter(mAdapter);
		// The list's own size does not depend on how many homes it shows.
		recyclerView.setHasFixedSize(true);

		view.findViewById(R.id.fragment_select_home_floating_button).setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mAddHomeActivity != null) {
			// Runs on every resume, not just the first, so the value is reset each time the user
			// comes back to this list.
			mAddHomeActivity.setHomeId(-1);
		}
	}

	@Override
	public void setActivityStatusLineParams() {
		mShowNextButton = false;
	}

	@Override
	public void displayHomesList(List<Home> homes) {
		mAdapter.setHomes(homes);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.fragment_select_home_floating_button:
				// The presenter is checked here and in the row listener, so a tap before it is
				// attached does nothing.
				if (presenter != null) {
					presenter.onNewHomeButtonClick();
				}
				break;
		}
	}

	@Override
	public void onNextClick() {
	}

	private static class HomeHolder extends RecyclerView.ViewHolder {

		AppCompatTextView deviceAmount;
		AppCompatTextView homeName;

		HomeHolder(View itemView) {
			super(itemView);
			deviceAmount = itemView.findViewById(R.id.cell_home_item_imp_count);
			homeName = itemView.findViewById(R.id.cell_home_item_title);
		}
	}

	private class HomesAdapter extends RecyclerView.Adapter<HomeHolder> {

		/**
		 * Holds the list passed to setHomes as is, starting empty so getItemCount returns 0 before
		 * any data arrives.
		 */
		private List<Home> homes = Collections.emptyList();

		@Override
		public HomeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			final View view = inflater.inflate(R.layout.new_linkup_cell_home_item, parent, false);
			return new HomeHolder(view);
		}

		@Override
		public void onBindViewHolder(HomeHolder holder, int position) {
			final Home home = homes.get(position);
			// For a home with 3 imps, every occurrence of the placeholder in the localized string
			// becomes "3".
			final String hint = getAppString("linkup_wizard_choosehome_deviceinfo")
					.replace(DIGIT_PLACEHOLDER, String.valueOf(home.getImps().size()));
			holder.deviceAmount.setText(hint);
			holder.homeName.setText(home.getTitle());

			holder.itemView.setOnClickListener(view -> {
				// The position is read at click time so a row that moved after
				// notifyDataSetChanged still reports the right home; NO_POSITION clicks are
				// ignored.
				final int pos = holder.getAdapterPosition();
				if (presenter != null && pos != RecyclerView.NO_POSITION) {
					presenter.onHomeSelected(homes.get(pos).getId());
				}
			});
		}

		@Override
		public int getItemCount() {
			return homes.size();
		}

		public void setHomes(List<Home> homeList) {
			// Swaps in the caller's list and redraws every row, since no finer change events are
			// sent.
			homes = homeList;
			notifyDataSetChanged();
		}
	}

}
