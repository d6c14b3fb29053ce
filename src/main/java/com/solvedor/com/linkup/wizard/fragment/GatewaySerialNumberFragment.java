/*
 * Collects a gateway serial number in a single text field and hands it to the presenter when Next
 * is pressed. On view creation the field gets focus with its text selected and the soft keyboard
 * is requested; the keyboard is hidden again when the field loses focus. The presenter sets the
 * maximum length through setSerialNumberLength and answers bad input by calling one of the two
 * warning methods, which show toasts.
 */
package com.solvedor.com.linkup.wizard.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.solvedor.com.R;
import com.solvedor.com.annotation.NavigationBar;
import com.solvedor.com.linkup.wizard.contract.GatewaySerialNumberContract;
import com.solvedor.com.view.AppCompatEditTextCustom;

@NavigationBar(title = "linkup_wizard_gateway_serial_number_title")
public class GatewaySerialNumberFragment extends BasicAddHomeFragment<GatewaySerialNumberContract.Presenter>
        implements GatewaySerialNumberContract.View {

    /**
     * Bound in onViewCreated; setSerialNumberLength and onNextClick rely on it already being set.
     */
    private AppCompatEditTextCustom gatewaySerialNumber;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gateway_serial_number, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        gatewaySerialNumber = view.findViewById(R.id.gateway_serial_number);
        // Selecting all text first means the first keystroke replaces any prefilled value.
        gatewaySerialNumber.selectAll();
        gatewaySerialNumber.requestFocus();
        // The keyboard handling needs the host activity for the input method service, so it is
        // skipped when there is none.
        if (mAddHomeActivity != null) {
            final InputMethodManager imm = (InputMethodManager)mAddHomeActivity.
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(gatewaySerialNumber, InputMethodManager.SHOW_IMPLICIT);

            // The listener keeps the manager obtained above and hides the keyboard only for this
            // field losing focus.
            gatewaySerialNumber.setOnFocusChangeListener((v, hasFocus) -> {
                if (v.getId() == gatewaySerialNumber.getId() && !hasFocus) {
                    imm.hideSoftInputFromWindow(gatewaySerialNumber.getWindowToken(), 0);
                }
            });
        }
    }

    @Override
    public void setSerialNumberLength(int length) {

        // Replaces every filter on the field with one length cap; with a length of 12, typing or
        // pasting beyond 12 characters is cut at 12.
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(length);
        gatewaySerialNumber.setFilters(filterArray);
    }

    @Override
    public void displayEmptySerialNumberWarning() {
        Toast.makeText(getActivity(), getAppString("please_fill_in_all_required_fields"), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void displayShotSerialNumberWarning() {
        Toast.makeText(getActivity(), getAppString("passcode_should_be_4_digit"), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onNextClick() {
        // The raw text goes to the presenter unchecked; this view only shows warnings when told
        // to.
        String serialNumber = gatewaySerialNumber.getText().toString();
        presenter.onGatewaySerialNumberSelected(serialNumber);
    }

    @Override
    public void setActivityStatusLineParams() {
        mShowNextButton = true;
    }
}
