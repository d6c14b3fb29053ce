/*
 * Collects a PIN and its confirmation in two fields and hands both strings to the presenter on
 * Next. The presenter sets the allowed length with setPinCodeLength, which caps both fields and
 * also sets the length at which the first field fires its editor action. Comparing the two entries
 * is left to the presenter, which calls back one of three toast warnings: empty, too short or
 * mismatched.
 */
package com.solvedor.com.linkup.wizard.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.solvedor.com.R;
import com.solvedor.com.annotation.NavigationBar;
import com.solvedor.com.linkup.wizard.contract.HomePinCodeContract;

@NavigationBar(title = "linkup_wizard_choosepin_title")
public class HomePinCodeFragment extends BasicAddHomeFragment<HomePinCodeContract.Presenter>
		implements HomePinCodeContract.View {

	private EditText mPinCode;
	private EditText mPinCodeConfirm;
	/**
	 * Defaults to 4 until setPinCodeLength changes it; the text watcher reads this value on every
	 * edit.
	 */
	private int pinCodeLength = 4;

	private TextWatcher textChangeListener = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Once the first field holds the full length, for example 4 of 4 digits, its editor
			// action runs with the custom action id, so the layout can advance without a tap.
			if (s.length() >= pinCodeLength) {
				mPinCode.onEditorAction(R.id.fragment_home_pin_code_ime_action_id);
			}
		}
	};

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		return inflater.inflate(R.layout.new_linkup_fragment_home_pin, container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mPinCode = view.findViewById(R.id.fragment_home_pin_code);
		// Only the first field gets the watcher; the confirmation field never triggers the editor
		// action by itself.
		mPinCode.addTextChangedListener(textChangeListener);
		mPinCodeConfirm = view.findViewById(R.id.fragment_home_pin_code_confirm);
	}

	@Override
	public void onNextClick() {
		// Both texts are passed as typed; matching and length checks happen in the presenter.
		String pinCode = mPinCode.getText().toString();
		String pinCodeConfirm = mPinCodeConfirm.getText().toString();
		presenter.onHomePinCodeSelected(pinCode, pinCodeConfirm);
	}

	@Override
	public void setActivityStatusLineParams() {
		mShowNextButton = true;
	}

	@Override
	public void setPinCodeLength(int pinCodeLength) {
		// The field is updated before the filters so the watcher and the length caps use the same
		// value.
		this.pinCodeLength = pinCodeLength;
		InputFilter[] filterArray = new InputFilter[1];
		filterArray[0] = new InputFilter.LengthFilter(this.pinCodeLength);
		mPinCode.setFilters(filterArray);
		// Setting filters replaces any others already on the fields, so only this length cap
		// remains.
		mPinCodeConfirm.setFilters(new InputFilter[]{new InputFilter.LengthFilter(this.pinCodeLength)});
	}

	@Override
	public void displayEmptyPinCodeWarning() {
		Toast.makeText(getActivity(), getAppString("please_fill_in_all_required_fields"),
				Toast.LENGTH_LONG).show();
	}

	@Override
	public void displayShotPinCodeWarning() {
		Toast.makeText(getActivity(), getAppString("passcode_should_be_4_digit"),
				Toast.LENGTH_LONG).show();
	}

	@Override
	public void displayUnmatchedPinCodeWarning() {
		Toast.makeText(getActivity(), getAppString("validate_pin_error"),
				Toast.LENGTH_LONG).show();
	}

}
