/*
 * Offers a list of preset device names plus a free-text dialog for a custom name, and hands
 * whichever name the user picks to the presenter through onNameSelected. The presenter drives the
 * screen: it pushes the presets with displayDefaultNames and opens the dialog with
 * displayInputNameDialog after the floating button reports onInputNameClick. The adapter is
 * created in onViewCreated, so preset names can only be shown once the view exists. Rows and the
 * dialog both finish by calling the same presenter method, and this screen hides the wizard's Next
 * button.
 */
package com.solvedor.com.linkup.wizard.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.solvedor.com.R;
import com.solvedor.com.SftyApplication;
import com.solvedor.com.annotation.NavigationBar;
import com.solvedor.com.linkup.wizard.contract.DeviceNameContract;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@NavigationBar(title = "linkup_wizard_choosespot_title")
public class DeviceNameFragment extends BasicAddHomeFragment<DeviceNameContract.Presenter>
		implements View.OnClickListener, DeviceNameContract.View {

	/**
	 * Created in onViewCreated and replaced each time the view is rebuilt; it holds the parallel
	 * name and icon lists shown in the list.
	 */
	private DefaultNamesAdapter adapter;

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.new_linkup_fragment_device_name, container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		this.adapter = new DefaultNamesAdapter();

		final RecyclerView recyclerView = view.findViewById(R.id.fragment_device_name_list);
		recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.VERTICAL, false));
		recyclerView.setAdapter(adapter);
		// The list's own size does not depend on how many names it holds, so RecyclerView can skip
		// relayout of itself when the data changes.
		recyclerView.setHasFixedSize(true);

		view.findViewById(R.id.fragment_device_name_floating_button).setOnClickListener(this);
	}

	@Override
	public void setActivityStatusLineParams() {
		mShowNextButton = false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.fragment_device_name_floating_button:
				presenter.onInputNameClick();
				break;
		}
	}

	@Override
	public void displayDefaultNames(Map<String, String> defaultNames) {
		// The adapter only exists once onViewCreated has run, so presets that arrive without a
		// view are dropped rather than bound to a missing list.
		if (getView() == null) {
			return;
		}
		adapter.setNames(defaultNames);
	}

	@Override
	public void displayInputNameDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.NewLinkup_AlertDialog);
		final EditText editText = (EditText) LayoutInflater.from(builder.getContext())
				.inflate(R.layout.view_device_name_custom, null);
		builder.setTitle(getAppString("linkup_wizard_choosespot_custom_title"))

				.setPositiveButton(getAppString("DONE_CAPS"), (dialog, which) -> {
					String name = editText.getText().toString();
					// An empty entry is ignored; the dialog still closes on the button press, so
					// nothing reaches the presenter.
					if (!TextUtils.isEmpty(name)) {
						presenter.onNameSelected(name);
					}
				}).setNegativeButton(getAppString("CANCEL_CAPS"), null)

				.setView(editText);
		AlertDialog dialog = builder.create();

		// The edit text's layout params only exist once the dialog has placed it in its content
		// panel, so margins and gravity are adjusted when the dialog is shown.
		dialog.setOnShowListener(dialog1 -> {
			// When the dialog wraps the custom view in a FrameLayout, both the wrapper and the
			// field are centred and the field gets 20 dp side margins; otherwise all four margins
			// are set if params are present.
			if (editText.getParent() instanceof FrameLayout) {
				View parent = (View) editText.getParent();
				FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) parent.getLayoutParams();
				frameParams.gravity = Gravity.CENTER;
				parent.setLayoutParams(frameParams);

				int margin = (int) SftyApplication.getPxFromDp(20);
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) editText.getLayoutParams();
				params.leftMargin = margin;
				params.rightMargin = margin;
				params.gravity = Gravity.CENTER;
				editText.setLayoutParams(params);
			} else {
				ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) editText.getLayoutParams();
				if (params != null) {
					int margin = (int) SftyApplication.getPxFromDp(20);
					params.setMargins(margin, margin, margin, margin);
					editText.setLayoutParams(params);
				}
			}
		});
		// Set before show so the keyboard opens together with the dialog and the user can type at
		// once.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		dialog.show();
	}

	@Override
	public void onNextClick() {
	}

	private static class NameHolder extends RecyclerView.ViewHolder {

		final AppCompatTextView icon;
		final AppCompatTextView name;

		public NameHolder(View itemView) {
			super(itemView);
			icon = itemView.findViewById(R.id.cell_device_item_icon);
			name = itemView.findViewById(R.id.cell_device_item_name);
		}
	}

	/**
	 * Keeps two lists filled in the same order, so index i of names and index i of icons always
	 * describe the same row.
	 */
	private class DefaultNamesAdapter extends RecyclerView.Adapter<NameHolder> {

		private List<String> names = Collections.emptyList();
		private List<String> icons = Collections.emptyList();

		@Override
		public NameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			final View view = inflater.inflate(R.layout.new_linkup_cell_device_item, parent, false);
			return new NameHolder(view);
		}

		@Override
		public void onBindViewHolder(NameHolder holder, int position) {
			holder.icon.setText(icons.get(position));
			holder.name.setText(names.get(position));
			holder.itemView.setOnClickListener(view -> {
				// The position is read at click time, not captured at bind time, because rows can
				// move after a data change; NO_POSITION means the row is being removed or not yet
				// laid out.
				final int pos = holder.getAdapterPosition();
				if (pos == RecyclerView.NO_POSITION) {
					return;
				}
				presenter.onNameSelected(names.get(pos));
			});
		}

		@Override
		public int getItemCount() {
			return names.size();
		}

		/**
		 * Map keys become the row titles and values the icon text; row order follows the map's
		 * iteration order. For a two-entry map, keys go to names at 0 and 1 and their values to
		 * icons at the same indexes.
		 */
		public void setNames(Map<String, String> names) {
			final int size = names.size();
			this.names = new ArrayList<>(size);
			this.icons = new ArrayList<>(size);
			for (Map.Entry<String, String> entry : names.entrySet()) {
				this.names.add(entry.getKey());
				this.icons.add(entry.getValue());
			}
			notifyDataSetChanged();
		}
	}

}
