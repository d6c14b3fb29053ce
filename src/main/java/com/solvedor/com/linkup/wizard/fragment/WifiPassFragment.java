/*
 * Collects the Wi-Fi password for the linkup wizard while the presenter holds the state. Taps on
 * the remember-password row and on the show-password icon are only reported to the presenter. The
 * presenter answers through setSavePassword and setPasswordVisibility to redraw them, and it fills
 * the SSID and password fields the same way. Next sends the typed password to the presenter, which
 * can respond with a warning dialog for an empty password or for no connection.
 */
package com.solvedor.com.linkup.wizard.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.solvedor.com.R;
import com.solvedor.com.annotation.NavigationBar;
import com.solvedor.com.dialog.BaseDialog;
import com.solvedor.com.linkup.wizard.contract.WifiPassContract;

@NavigationBar(title = "linkup_wizard_wifipassword_title")
public class WifiPassFragment extends BaseReLinkupView<WifiPassContract.Presenter>
        implements View.OnClickListener, WifiPassContract.View {

    private EditText mEditTextPass;
    private EditText mEditTextSsid;
    private TextView mTextViewRememberPassword;
    private TextView mTextViewShowPassword;

    @Override
    public void setActivityStatusLineParams() { }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.new_linkup_fragment_wifi_password, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mEditTextPass = view.findViewById(R.id.fragment_wifi_password_edit_text_password);
        mEditTextSsid = view.findViewById(R.id.fragment_wifi_password_edit_text_ssid);
        mTextViewShowPassword = view.findViewById(R.id.fragment_wifi_password_show_password);
        // The eye icon itself is the click target, but for remember-password the whole container
        // is, so a tap anywhere in that row reaches the presenter.
        mTextViewShowPassword.setOnClickListener(this);
        mTextViewRememberPassword = view.findViewById(R.id.fragment_wifi_password_remember_password);
        View checkBoxContainer = view.findViewById(R.id.fragment_wifi_password_check_box_container);
        checkBoxContainer.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Neither branch changes the view; the presenter decides the new state and calls back into
        // setSavePassword or setPasswordVisibility.
        switch (view.getId()) {
            case R.id.fragment_wifi_password_check_box_container:
                presenter.onSavePasswordChanged();
                break;
            case R.id.fragment_wifi_password_show_password:
                presenter.onPasswordVisibilityChanged();
                break;
        }
    }

    @Override
    public void onNextClick() {
        // The typed text is sent unchanged; with a null presenter the click does nothing.
        if (presenter != null) {
            presenter.onPasswordSet(mEditTextPass.getText().toString());
        }
    }

    @Override
    public void setWifiSSID(String ssid) {
        // A null SSID shows as an empty field.
        mEditTextSsid.setText(ssid == null ? "" : ssid);
    }

    @Override
    public void setPassword(String password) {
        mEditTextPass.setText(password);
    }

    @Override
    public void setSavePassword(boolean save) {
        // The remember-password state is drawn as a checked or unchecked icon glyph from string
        // resources, not as a real checkbox.
        if (save) {
            mTextViewRememberPassword.setText(getString(R.string.material_font_icon_checked));
        } else {
            mTextViewRememberPassword.setText(getString(R.string.material_font_icon_unchecked));
        }
    }

    @Override
    public void setPasswordVisibility(boolean visible) {
        if (visible) {
            // Both branches keep TYPE_CLASS_TEXT; the visible branch adds the visible-password
            // variation, and the eye glyph follows the state.
            mEditTextPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            mTextViewShowPassword.setText(getString(R.string.font_icon_code_eye_visible));
        } else {
            mEditTextPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mTextViewShowPassword.setText(getString(R.string.font_icon_code_eye_invisible));
        }
        // Changing the input type can move the cursor, so it is put back after the last character
        // of the text.
        mEditTextPass.setSelection(mEditTextPass.getText().length());
    }

    @Override
    public void displayNoWifiConnectionWarning() {
        BaseDialog.showAlertOkButton(getActivity(), "error",
                                     "error_noconnection_to_internet", true, null);
    }

    @Override
    public void displayEmptyPassWarning() {
        BaseDialog.showAlertOkButton(getActivity(), "error",
                                     "please_enter_wifi_password", true, null);
    }

    private void initWifiInfo() {}

}
