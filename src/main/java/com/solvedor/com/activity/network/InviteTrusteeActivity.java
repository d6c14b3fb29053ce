/*
 * Invites one phone contact, chosen on the previous screen, as a trustee. onCreate reads and
 * cleans the contact extras, shows the name and avatar, locks the country picker, and sends the
 * number through registerNewTrustee. When the KEY_ON_REGISTERED_USERS reply arrives, it fills the
 * country and number fields and decides whether they stay editable. The send button builds a
 * Contact from the shown prefix plus the typed number and calls addNewTrustee. The
 * KEY_ON_NEW_TRUSTEE reply may open an SMS invite before the screen closes. Each request shows the
 * progress dialog, and onResponse dismisses it.
 */
package com.solvedor.com.activity.network;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvedor.com.R;
import com.solvedor.com.SftyApplication;
import com.solvedor.com.activity.BaseAppCompatActivity;
import com.solvedor.com.helper.AvatarUtils;
import com.solvedor.com.helper.CountriesHelper;
import com.solvedor.com.helper.CountriesWheelHelper;
import com.solvedor.com.helper.PhoneNumberHelper;
import com.solvedor.com.models.Contact;
import com.solvedor.com.models.Country;
import com.solvedor.com.models.Trustee;
import com.solvedor.com.service.SmsService;
import com.solvedor.com.service.retrofit.WebServiceConstants;
import com.solvedor.com.service.retrofit.helper.TrusteeWebHelper;
import com.solvedor.com.service.retrofit.response.ContactsResponse;
import com.solvedor.com.service.retrofit.response.NewTrusteeResponse;
import com.solvedor.com.view.CombinedButtonSimple;

import java.util.Collections;
import java.util.List;

public class InviteTrusteeActivity extends BaseAppCompatActivity implements View.OnClickListener {
    public static final String EXTRA_PHONE_NUMBER = "extra_phone_number";
    public static final String EXTRA_DISPLAY_NAME = "extra_display_name";
    public static final String EXTRA_AVATAR = "extra_avatar";
    public static final String EXTRA_REGISTERED_USER_ID = "extra_registered_user_id";

    private String mPhoneNumber;
    private String mDisplayName;
    private String mAvatar;
    /**
     * -1 means no registered user id was passed. Only in that case is the SMS invite offered.
     */
    private int mRegisteredUserId;
    /**
     * Stays empty until an SMS invite returns marker -1. At that point it stores the confirm URL,
     * together with the number in mPhoneNumber.
     */
    private String mConfirmUrl = "";
    private TextView mTextViewCode;
    private EditText mEditTextPhone;
    private CountriesWheelHelper mCountriesHelper;
    /**
     * Whenever the country changes, the prefix label becomes "+" followed by the country prefix,
     * for example "+44" for prefix "44". The number field then gets the input filters for that
     * country.
     */
    private CountriesHelper.Listener mCountriesHelperListener = new CountriesHelper.Listener() {
        @Override
        public void onPhoneCodeChanged(Country country) {
            String value = "+" + country.getPrefix();
            mTextViewCode.setText(value);
            PhoneNumberHelper.applyInputFiltersForPhoneNumber(mEditTextPhone, country);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_invite_trustee);

        initToolbar(R.id.toolbar_main_layout, getAppString("add_new_trustee"));

        getExtras();

        initContactBar();

        CombinedButtonSimple cbsButton = findViewById(R.id.activity_invite_trustee_cbs_country);
        mTextViewCode = findViewById(R.id.edit_text_phone_number_prefix);
        mEditTextPhone = findViewById(R.id.edit_text_phone_number);

        mCountriesHelper = new CountriesWheelHelper(this, cbsButton, mCountriesHelperListener);
        // The picker starts locked. setPhoneNumber unlocks it only when the number cannot be
        // matched to a known country.
        mCountriesHelper.setClickable(false);

        findViewById(R.id.activity_invite_trustee_btn_send).setOnClickListener(this);

        showProgressDialog();
        // The contact is built with id 0 from the cleaned number and the display name. onResponse
        // handles the reply under KEY_ON_REGISTERED_USERS.
        TrusteeWebHelper.registerNewTrustee(Collections.singletonList(
                PhoneNumberHelper.createContact(0, mPhoneNumber, mDisplayName)));
    }

    @Override
    public void onResponse(int requestCode, Bundle resultData) {
        super.onResponse(requestCode, resultData);
        switch (requestCode) {
            case WebServiceConstants.KEY_ON_REGISTERED_USERS:
                dismissProgressDialog();

                ContactsResponse response = (ContactsResponse) resultData.getSerializable("extra_response");

                if (response != null && response.getContacts() != null) {
                    // Only the first contact is used, because the request sent exactly one.
                    setPhoneNumber(response.getContacts().get(0));
                }
                break;
            case WebServiceConstants.KEY_ON_NEW_TRUSTEE:
                dismissProgressDialog();
                NewTrusteeResponse trusteeResponse = (NewTrusteeResponse) resultData.getSerializable("extra_response");
                List<Trustee> trustees = trusteeResponse.getTrustees();

                if (trustees != null && !trustees.isEmpty()) {
                    Trustee trustee = trustees.get(0);
                    String confirmUrl = trustee.getConfirmUrl();
                    String phoneNumber = trustee.getPhone();

                    // The SMS is only shown when the reply has both a confirm URL and a phone and
                    // the contact is not a registered user. Marker -1 keeps the activity open with
                    // the number and URL stored. RESULT_CAN_NOT_SEND shows a toast, then finishes.
                    // Any other value finishes straight away.
                    if (confirmUrl != null && phoneNumber != null && mRegisteredUserId == -1) {
                        SmsService smsService = SmsService.getInstance();
                        int intentMarker = smsService.showSmsIntent(this, phoneNumber, confirmUrl);
                        switch (intentMarker) {
                            case -1:
                                mPhoneNumber = phoneNumber;
                                mConfirmUrl = confirmUrl;
                                return;
                            case SmsService.RESULT_CAN_NOT_SEND:
                                Toast.makeText(SftyApplication.getAppContext(), getAppString("device_can_not_send_sms"), Toast.LENGTH_LONG).show();
                                break;
                        }
                    }
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCountriesHelperListener = null;
        mCountriesHelper = null;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.activity_invite_trustee_btn_send:
                String phoneNumber = mEditTextPhone.getText().toString();
                // The number sent is the prefix label text followed by the typed digits. For
                // example, "+1" and "5550100" give "+15550100".
                Contact contact = PhoneNumberHelper.createContact(0,
                        mTextViewCode.getText().toString() + phoneNumber, mDisplayName);

                // The avatar passed in from the contacts list is sent along with the new trustee.
                contact.setAvatarUrl(mAvatar);

                showProgressDialog();
                TrusteeWebHelper.addNewTrustee(contact, null);
                break;
        }
    }

    private void getExtras() {
        // This requires the activity to be started with extras, as ContactsActivity does.
        // Otherwise bundle would be null.
        Bundle bundle = getIntent().getExtras();

        mAvatar = bundle.getString(EXTRA_AVATAR);
        mDisplayName = bundle.getString(EXTRA_DISPLAY_NAME, "");
        mPhoneNumber = bundle.getString(EXTRA_PHONE_NUMBER, "");
        // Whitespace and dashes are removed, so "+1 555-0100" becomes "+15550100" before it is
        // sent.
        mPhoneNumber = mPhoneNumber.replaceAll("\\s+","");
        mPhoneNumber = mPhoneNumber.replaceAll("-","");
        mRegisteredUserId = bundle.getInt(EXTRA_REGISTERED_USER_ID, -1);
    }

    private void initContactBar() {

        ImageView avatar = findViewById(R.id.activity_invite_trustee_iv_avatar);
        TextView name = findViewById(R.id.activity_invite_trustee_tv_name);

        AvatarUtils.displayAvatar(mAvatar, avatar, mDisplayName.trim());
        name.setText(mDisplayName);
    }

    private void setPhoneNumber(Contact contact) {
        // The fields stay editable only when the server marks the phone as invalid. A valid phone
        // locks them to the matched country and number.
        boolean editable = !contact.isPhoneIsValid();
        Country country = null;

        if (contact.isPhoneIsValid()) {
            country = PhoneNumberHelper.getInstance(this).getCountry(contact, mCountriesHelper.getCountries());
        }

        // country might be null if country code will not be found in list of countries
        if (country == null) {
            // Falling back to the default country also unlocks the picker and the number field, so
            // the user can correct them.
            country = mCountriesHelper.getDefaultCountry();
            editable = true;
        }

        String value = "+" + country.getPrefix();

        mCountriesHelper.setCountry(country);
        mCountriesHelper.setClickable(editable);

        // The phone shows as the returned contact holds it, while the prefix is shown separately
        // in mTextViewCode.
        mEditTextPhone.setText(contact.getPhone());
        mEditTextPhone.setEnabled(editable);
        mTextViewCode.setText(value);
    }

}
