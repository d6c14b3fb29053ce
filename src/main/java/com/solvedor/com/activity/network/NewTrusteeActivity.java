/*
 * Form for creating a trustee by hand from a first name, last name, country and number. The send
 * button requires both names, joins the shown prefix to the typed number, and calls addNewTrustee.
 * The KEY_ON_NEW_TRUSTEE reply keeps the first trustee returned and may open an SMS invite. It
 * then hands that trustee back to ContactsActivity through sendResult with RESULT_OK. sendResult
 * reads mTrustee, so it must only run after onResponse has set that field.
 */
package com.solvedor.com.activity.network;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solvedor.com.R;
import com.solvedor.com.SftyApplication;
import com.solvedor.com.activity.BaseAppCompatActivity;
import com.solvedor.com.helper.CountriesHelper;
import com.solvedor.com.helper.CountriesWheelHelper;
import com.solvedor.com.helper.PhoneNumberHelper;
import com.solvedor.com.models.Contact;
import com.solvedor.com.models.Country;
import com.solvedor.com.models.Trustee;
import com.solvedor.com.service.SmsService;
import com.solvedor.com.service.retrofit.WebServiceConstants;
import com.solvedor.com.service.retrofit.helper.TrusteeWebHelper;
import com.solvedor.com.service.retrofit.response.NewTrusteeResponse;
import com.solvedor.com.view.CombinedButtonSimple;

public class NewTrusteeActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * Set only when the reply has both a confirm URL and a phone, just before the SMS invite is
     * shown.
     */
    private String mPhoneNumber;
    private String mConfirmUrl;
    /**
     * First trustee from the latest KEY_ON_NEW_TRUSTEE reply. It is later returned to the caller
     * with its display name replaced.
     */
    private Trustee mTrustee;

    private EditText mEditTextFirstName;
    private EditText mEditTextLastName;
    private EditText mEditTextPhoneNumber;
    private TextView mTextViewPhoneCode;
    private CombinedButtonSimple mCountryButton;

    /**
     * Each time the country changes, the prefix label is updated and the number field's input
     * filters are reset for that country.
     */
    private CountriesHelper.Listener mCountriesHelperListener = new CountriesHelper.Listener() {
        @Override
        public void onPhoneCodeChanged(Country country) {
            String value = "+" + country.getPrefix();
            mTextViewPhoneCode.setText(value);
            PhoneNumberHelper.applyInputFiltersForPhoneNumber(mEditTextPhoneNumber, country);
        }
    };

    @Override
    public void onResponse(int requestCode, Bundle resultData) {
        super.onResponse(requestCode, resultData);

        switch (requestCode) {
            case WebServiceConstants.KEY_ON_NEW_TRUSTEE:
                dismissProgressDialog();
                NewTrusteeResponse response = (NewTrusteeResponse) resultData.getSerializable("extra_response");

                // When the trustee list is null or empty, nothing more happens. The dialog is
                // already dismissed and the form stays open.
                if (response.getTrustees() != null && !response.getTrustees().isEmpty()) {
                    mTrustee = response.getTrustees().get(0);

                    // Without both a confirm URL and a phone, no SMS is offered and the result is
                    // sent straight away.
                    if (mTrustee.getConfirmUrl() != null && mTrustee.getPhone() != null) {
                        mPhoneNumber = mTrustee.getPhone();
                        mConfirmUrl = mTrustee.getConfirmUrl();

                        final SmsService smsService = SmsService.getInstance();
                        final int intentMarker = smsService.showSmsIntent(this, mPhoneNumber, mConfirmUrl);

                        // Marker -1 returns without sending a result, leaving the activity open
                        // with the number and URL stored. RESULT_CAN_NOT_SEND shows a toast and
                        // then sends the result. Any other value sends the result at once.
                        switch (intentMarker) {
                            case SmsService.RESULT_CAN_NOT_SEND:
                                final String message = getAppString("device_can_not_send_sms");

                                Toast.makeText(SftyApplication.getAppContext(), message, Toast.LENGTH_LONG)
                                        .show();
                                break;
                            case -1:
                                return;
                        }
                    }

                    sendResult();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_trustee);

        initToolbar(R.id.toolbar_main_layout, getAppString("add_new_trustee"));

        mEditTextFirstName = findViewById(R.id.activity_new_trustee_et_first_name);
        mEditTextLastName = findViewById(R.id.activity_new_trustee_et_last_name);
        mEditTextPhoneNumber = findViewById(R.id.edit_text_phone_number);
        mTextViewPhoneCode = findViewById(R.id.edit_text_phone_number_prefix);
        mCountryButton = findViewById(R.id.activity_new_trustee_cbs_country);

        // The helper is not kept in a field. It reaches this screen only through
        // mCountriesHelperListener.
        new CountriesWheelHelper(this, mCountryButton, mCountriesHelperListener);

        Button sendCodeButton = findViewById(R.id.activity_new_trustee_btn_send);
        sendCodeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_new_trustee_btn_send:
                // Despite their names, these flags are true when a field is empty. The request is
                // sent only when both are false.
                boolean isFoundFirstName = TextUtils.isEmpty(mEditTextFirstName.getText());
                boolean isFoundLastName = TextUtils.isEmpty(mEditTextLastName.getText());

                if (!isFoundFirstName && !isFoundLastName) {
                    Contact contact = new Contact();
                    contact.setFirstName(mEditTextFirstName.getText().toString());
                    contact.setLastName(mEditTextLastName.getText().toString());
                    // The stored phone is the prefix label text followed by the typed digits, for
                    // example "+1" and "5550100" give "+15550100".
                    contact.setPhone(mTextViewPhoneCode.getText().toString() + mEditTextPhoneNumber.getText().toString());

                    showProgressDialog();
                    TrusteeWebHelper.addNewTrustee(contact, null);
                } else {
                    Toast.makeText(SftyApplication.getAppContext(), mLocalizedStrings.getMessage("fill_contact_info"), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void sendResult() {
        String firstName = mEditTextFirstName.getText().toString();
        String lastName = mEditTextLastName.getText().toString();

        // The display name is rebuilt from the form fields joined by one space, for example "Ana"
        // and "Lee" give "Ana Lee". It replaces the name held in the returned trustee.
        mTrustee.setDisplayName(firstName + " " + lastName);

        // The intent only carries the trustee extra. setResult delivers it to the caller, and
        // ContactsActivity receives it under REQUEST_CODE_NEW_TRUSTEE.
        Intent intent = new Intent(this, ContactsActivity.class);
        intent.putExtra(ContactsActivity.EXTRA_TRUSTEE, mTrustee);
        setResult(RESULT_OK, intent);
        finish();
    }

}
