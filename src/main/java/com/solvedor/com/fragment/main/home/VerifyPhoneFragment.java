/*
 * Screen that shows a phone contact's name and avatar and lets the user choose a country and type
 * a phone number. newInstance packs the contact, a home id and a fixed contact type of -1 into the
 * arguments, and onViewCreated and the continue click read them back. The default country is
 * loaded off the main thread and applied through setCountry. The countries dialog also calls
 * setCountry when the user picks a country, so both paths update the same button, prefix text and
 * input filters.
 */
package com.solvedor.com.fragment.main.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solvedor.com.R;
import com.solvedor.com.annotation.NavigationBar;
import com.solvedor.com.dialog.CountriesDialog;
import com.solvedor.com.fragment.BaseAppCompatFragment;
import com.solvedor.com.helper.AvatarUtils;
import com.solvedor.com.helper.PhoneNumberHelper;
import com.solvedor.com.models.Country;
import com.solvedor.com.models.PhoneContact;
import com.solvedor.com.storage.repositories.CountryRepository;
import com.solvedor.com.view.CombinedButtonSimple;
import com.solvedor.com.view.RoundedImageView;

@NavigationBar(title = "home_user_confirm_page")
public class VerifyPhoneFragment extends BaseAppCompatFragment {

  private static final String KEY_CONTACT_TYPE = "key_contact_type";
  private static final String KEY_PHONE_CONTACT = "key_phone_contact";
  private static final String KEY_HOME_ID = "key_home_id";

  private PhoneContact mPhoneContact;

  private CountryRepository mCountryRepository;
  protected CountriesDialog mCountriesDialog;

  protected CombinedButtonSimple mCountryButton;
  protected TextView mTextViewPrefix;
  protected EditText mEditTextPhoneNumber;

  public static VerifyPhoneFragment newInstance(PhoneContact contact, int homeId) {
    VerifyPhoneFragment fragment = new VerifyPhoneFragment();
    Bundle bundle = new Bundle();
    bundle.putSerializable(KEY_PHONE_CONTACT, contact);
    bundle.putInt(KEY_HOME_ID, homeId);
    // This factory always stores -1 as the contact type; the continue handler reads it back
    // together with the home id.
    bundle.putInt(KEY_CONTACT_TYPE, -1);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_verify_phone, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Relies on the arguments set by newInstance. A null contact leaves the name and avatar views
    // as the layout defines them.
    mPhoneContact = (PhoneContact) getArguments().getSerializable(KEY_PHONE_CONTACT);
    mCountriesDialog = new CountriesDialog(getActivity());
    // The listener field is assigned by a field initializer when the fragment is constructed, so
    // it is already non-null here.
    mCountriesDialog.setListener(countriesDialogListener);

    mCountryButton = view.findViewById(R.id.fragment_verify_pic_country);
    mCountryButton.setOnClickListener(onClickListener);

    mTextViewPrefix = view.findViewById(R.id.edit_text_phone_number_prefix);
    mEditTextPhoneNumber = view.findViewById(R.id.edit_text_phone_number);

    Button verifyPhoneBtn = view.findViewById(R.id.fragment_verify_continue);
    verifyPhoneBtn.setOnClickListener(onClickListener);

    RoundedImageView userpic = view.findViewById(R.id.fragment_verify_userpic);
    TextView username = view.findViewById(R.id.fragment_verify_usename);
    if (mPhoneContact != null) {
      username.setText(mPhoneContact.fullName());
      AvatarUtils.displayAvatar(mPhoneContact.hasAvatar(), mPhoneContact.getAvatarUrl(), userpic, mPhoneContact.fullName());
    }
    initDefaultFlagTitleAndIcon();
  }

  protected void initDefaultFlagTitleAndIcon() {
    // Only the repository construction runs on the worker thread. getDefaultCountry runs inside
    // the posted runnable on the main thread, where setCountry may touch views.
    new Thread(() -> {
      mCountryRepository = new CountryRepository(getContext());
      Handler handler = new Handler(Looper.getMainLooper());
      handler.post(() -> setCountry(mCountryRepository.getDefaultCountry()));
    }).start();
  }

  protected void setCountry(Country country) {
    // Each part of the country is applied only if it is present, so a country without an icon
    // keeps the previous image.
    if (country != null) {
      if (country.getTitle() != null) {
        mCountryButton.setText(country.getTitle());
      }
      if (country.getIconUrl() != null) {
        mCountryButton.setImage(country.getIconUrl());
      }
      // The prefix is shown with a leading plus, so 44 becomes +44, and the number field's filters
      // are reset for that country. Both steps are skipped once the fragment is detached.
      if (country.getPrefix() != null && getContext() != null) {
        mTextViewPrefix.setText("+" + country.getPrefix());
        PhoneNumberHelper.applyInputFiltersForPhoneNumber(mEditTextPhoneNumber, country);
      }
      // Redraws the button after its text and image may have changed.
      mCountryButton.invalidate();
    }
  }

  private View.OnClickListener onClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      switch (v.getId()) {
        case R.id.fragment_verify_pic_country:
          mCountriesDialog.show();
          break;
        case R.id.fragment_verify_continue:
          // The full number is the visible prefix text followed by the typed digits, so +1 and 555
          // give +1555.
          String number = mTextViewPrefix.getText().toString() + mEditTextPhoneNumber.getText().toString();
          int homeId = getArguments().getInt(KEY_HOME_ID);
          int contactType = getArguments().getInt(KEY_CONTACT_TYPE);
          break;
      }
    }
  };

  /**
   * Selecting a country in the dialog goes straight into setCountry.
   */
  private CountriesDialog.CountriesDialogListener countriesDialogListener = this::setCountry;
}
