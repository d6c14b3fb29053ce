/*
 * Asks for a home's name in one text field and passes it to the presenter on Next. The presenter
 * can prefill the field with setDefaultHomeName, which also selects the text, focuses the field
 * and opens the keyboard, hiding it again when focus leaves. An empty-name warning is shown as a
 * toast when the presenter asks for it.
 */
package com.solvedor.com.linkup.wizard.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.solvedor.com.R;
import com.solvedor.com.annotation.NavigationBar;
import com.solvedor.com.linkup.wizard.contract.HomeNameContract;

@NavigationBar(title = "linkup_wizard_namehome_title")
public class HomeNameFragment extends BasicAddHomeFragment<HomeNameContract.Presenter> implements HomeNameContract.View {
	private EditText mHomeName;

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.new_linkup_fragment_new_location_name, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Must be bound here before setDefaultHomeName or onNextClick are called.
		mHomeName = view.findViewById(R.id.fragment_new_location_name_home_name);
	}

	@Override
	public void onNextClick() {
		String homeName = mHomeName.getText().toString();
		presenter.onHomeNameSelected(homeName);
	}

	@Override
	public void setActivityStatusLineParams() {
		mShowNextButton = true;
	}

	@Override
	public void setDefaultHomeName(String homeName) {
		mHomeName.setText(homeName);
		// With everything selected, typing replaces the default name instead of appending to it.
		mHomeName.selectAll();
		mHomeName.requestFocus();
		// Without a host activity there is no input method service to use, so only the text and
		// focus are set.
		if (mAddHomeActivity != null) {
			final InputMethodManager imm = (InputMethodManager) mAddHomeActivity.
					getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(mHomeName, InputMethodManager.SHOW_IMPLICIT);

			mHomeName.setOnFocusChangeListener((v, hasFocus) -> {
				// Hides the keyboard only when this field loses focus, using the manager captured
				// above.
				if (v.getId() == mHomeName.getId() && !hasFocus) {
					imm.hideSoftInputFromWindow(mHomeName.getWindowToken(), 0);
				}
			});
		}
	}

	@Override
	public void displayEmptyHomeNameWarning() {
		Toast.makeText(getActivity(), getAppString("please_fill_in_all_required_fields"), Toast.LENGTH_SHORT).show();
	}

}
