/*
 * Form screen that creates a contact for one apartment from a first name, a last name and a phone
 * number prefixed with a country code. The arguments carry the installer data and, optionally, a
 * pre-contact whose names prefill the form. With a pre-contact, the save goes through the
 * pre-contact endpoint and the pre-contact is dropped from local storage on success. The returned
 * contact is added to the apartment in the host activity's MduItemStorage, and then the screen
 * goes back.
 */
package com.solvedor.com.linkup.installer.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.AppCompatEditText;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.pixate.freestyle.util.StringUtil;
import com.solvedor.com.R;
import com.solvedor.com.annotation.NavigationBar;
import com.solvedor.com.dialog.AdapterConfirmListener;
import com.solvedor.com.dialog.ListSelectionDialogFragment;
import com.solvedor.com.helper.CountriesHelper;
import com.solvedor.com.helper.PhoneNumberHelper;
import com.solvedor.com.linkup.MduItemStorage;
import com.solvedor.com.linkup.installer.InstallerData;
import com.solvedor.com.linkup.wizard.fragment.BasicAddHomeFragment;
import com.solvedor.com.models.Contact;
import com.solvedor.com.models.Country;
import com.solvedor.com.models.MduApartment;
import com.solvedor.com.service.retrofit.helper.MduWebHelper;
import com.solvedor.com.view.AppCompatEditTextCustom;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

@NavigationBar(title = "installer_addowner_title")
public class CreateApartmentContactFragment extends BasicAddHomeFragment implements
        View.OnClickListener,
        AdapterConfirmListener<Country> {

    private static final String COUNTRIES_DIALOG_TAG = "COUNTRIES_DIALOG";
    /**
     * Token inside the installer_residencename string that is swapped for the item number when the
     * header is built.
     */
    private static final String PLACEHOLDER_APARTMENT = "__RESIDENCENAME__";

    private CountriesHelper mCountriesHelper;
    /**
     * The in-flight save request. It is disposed before each new save and on detach, so only one
     * request is live and none outlives the fragment.
     */
    private Disposable mCreateContactDisposable;

    private InstallerData mInstallerData;
    /**
     * Taken from the host activity in onAttach; it stays null when the activity does not implement
     * MduItemStorage.
     */
    private MduItemStorage mMduItemStorage;
    private Contact mPreContact;

    private AppCompatEditText mEditTextCountryCode;
    private AppCompatEditTextCustom mEditTextFirstName;
    private AppCompatEditTextCustom mEditTextLastName;
    private AppCompatEditTextCustom mEditTextPhone;

    /**
     * Built in onAttach, but it writes into views that are looked up in onViewCreated, so it must
     * only fire once the view exists.
     */
    private CountriesHelper.Listener mCountriesHelperListener;

    public static CreateApartmentContactFragment newInstance(InstallerData installerData) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_mdu_installer_data", installerData);

        CreateApartmentContactFragment fragment = new CreateApartmentContactFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static CreateApartmentContactFragment newInstance(InstallerData installerData, Contact preContact) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_mdu_installer_data", installerData);
        bundle.putSerializable("extra_pre_contact", preContact);

        CreateApartmentContactFragment fragment = new CreateApartmentContactFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof MduItemStorage) {
            mMduItemStorage = (MduItemStorage) context;
        }

        // Arguments are read in onAttach, which runs before onViewCreated, so mInstallerData is
        // already set when the header texts are filled.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mInstallerData = (InstallerData) bundle.getSerializable("extra_mdu_installer_data");
            mPreContact = (Contact) bundle.getSerializable("extra_pre_contact");
        }

        mCountriesHelperListener = country -> {
            // For a country with prefix 44 the code field becomes "+44"; the phone field's input
            // filters then follow that country.
            mEditTextCountryCode.setText("+" + country.getPrefix());
            PhoneNumberHelper.applyInputFiltersForPhoneNumber(mEditTextPhone, country);
        };
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.new_linkup_fragment_create_apartment_contact, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mEditTextCountryCode = view.findViewById(R.id.fragment_create_apartment_contact_country_code);
        mEditTextCountryCode.setOnClickListener(this);
        mEditTextPhone = view.findViewById(R.id.fragment_create_apartment_contact_phone);

        mEditTextFirstName = view.findViewById(R.id.fragment_create_apartment_contact_first_name);
        mEditTextLastName = view.findViewById(R.id.fragment_create_apartment_contact_last_name);

        if (mPreContact != null) {
            mEditTextFirstName.setText(mPreContact.getFirstName());
            mEditTextLastName.setText(mPreContact.getLastName());
        }

        // The helper needs the add-home activity and is created only when that activity is
        // available; the country dialog and onConfirmed both rely on it.
        if (mAddHomeActivity != null) {
            mCountriesHelper = new CountriesHelper(mAddHomeActivity, mCountriesHelperListener);
        }

        TextView mduGroupName = view.findViewById(R.id.fragment_create_apartment_contact_mdu_group_name);
        mduGroupName.setText(mInstallerData.getMduGroupName());

        TextView mduAddress = view.findViewById(R.id.fragment_create_apartment_contact_mdu_address);
        mduAddress.setText(mInstallerData.getMduGroupAddressName());

        TextView apartmentName = view.findViewById(R.id.fragment_create_apartment_contact_apartment_number);
        // The template's placeholder is replaced by the item number: for example, "Unit
        // __RESIDENCENAME__" with number 12 shows "Unit 12".
        String apartmentNumber = getAppString("installer_residencename");
        apartmentNumber = apartmentNumber.replace(PLACEHOLDER_APARTMENT, mInstallerData.getMduItemNumber());
        apartmentName.setText(apartmentNumber);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fragment_create_apartment_contact_country_code) {
            // Opens the country list preselected with the helper's current country; the tag lets
            // onConfirmed find and dismiss the dialog later.
            ListSelectionDialogFragment<Country> countrySelectionDialog = ListSelectionDialogFragment.newInstance(mCountriesHelper.getSelectedCountry(), getAppString("choose_country_first"));
            // Makes this fragment the dialog's target; this fragment implements
            // AdapterConfirmListener<Country>, whose onConfirmed takes the choice.
            countrySelectionDialog.setTargetFragment(this, 1);
            countrySelectionDialog.show(getFragmentManager(), COUNTRIES_DIALOG_TAG);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels a pending save so its result is not delivered after the fragment has left its
        // activity.
        if (mCreateContactDisposable != null) {
            mCreateContactDisposable.dispose();
            mCreateContactDisposable = null;
        }
    }

    @Override
    public void onNextClick() {
        String countryCode = mEditTextCountryCode.getText().toString();
        String phone = mEditTextPhone.getText().toString();
        String firstName = mEditTextFirstName.getText().toString();
        String lastName = mEditTextLastName.getText().toString();

        // The country code is not checked. An empty first name, last name or phone stops the save
        // with a toast, and no request is sent.
        if (StringUtil.isEmpty(phone) || StringUtil.isEmpty(firstName) || StringUtil.isEmpty(lastName)) {
            Toast.makeText(getActivity(), getAppString("please_fill_in_all_required_fields"), Toast.LENGTH_LONG).show();
            return;
        }

        // A repeated tap cancels the earlier request, so at most one save is in flight.
        if (mCreateContactDisposable != null) {
            mCreateContactDisposable.dispose();
        }

        // Plain concatenation: "+44" and "7700900123" give "+447700900123".
        final String fullPhone = countryCode + phone;

        Single<Contact> createContact;
        if (mPreContact != null) {
            // The id is captured before the request, so the success handler removes exactly the
            // pre-contact that was submitted.
            final int hackId = mPreContact.getHackId();
            createContact = MduWebHelper.addPreContactsForApartmentRx(mInstallerData.getMduItemId(), hackId, firstName, lastName, fullPhone)
                    .doOnSuccess(contact -> {
                        removePreContact(hackId);
                    });
        } else {
            createContact = MduWebHelper.addContactToApartmentRx(mInstallerData.getMduItemId(), firstName, lastName, fullPhone);
        }

        // Both doOnSuccess steps run before observeOn, on whatever thread the request emits on, so
        // storage is updated before the screen closes. On the pre-contact path the pre-contact is
        // removed before the new contact is added. doOnDispose hides the progress dialog if the
        // request is cancelled.
        mCreateContactDisposable = createContact
                .doOnSuccess(this::onContactCreated)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> showProgressDialog())
                .doOnDispose(this::dismissProgressDialog)
                .subscribe(contact -> {
                    dismissProgressDialog();
                    if (mBaseActivity != null) {
                        mBaseActivity.onBackPressed();
                    }
                }, this::onServerResponseError);
    }

    @Override
    public void setActivityStatusLineParams() {
        // Shows the Next button, labelled by the "save" string key.
        mShowNextButton = true;
        mNextButtonText = "save";
    }

    @Override
    public void onConfirmed(Country country) {
        // Closes the country dialog by the tag it was shown with, then passes the chosen country
        // to the helper.
        DialogFragment fragment = (DialogFragment) getFragmentManager().findFragmentByTag(COUNTRIES_DIALOG_TAG);
        if (fragment != null) {
            fragment.dismiss();
        }
        mCountriesHelper.setCountry(country);
    }

    /**
     * Read-modify-write on local storage: the stored item for this id must be an MduApartment,
     * otherwise the cast throws.
     */
    private void onContactCreated(Contact contact) {
        MduApartment mduApartment = (MduApartment) mMduItemStorage.getMduItem(mInstallerData.getMduItemId());
        mduApartment.addContact(contact);
        mMduItemStorage.saveMduItem(mduApartment);
    }

    /**
     * Same read-modify-write as onContactCreated, but it removes the pre-contact with the given id
     * instead of adding a contact.
     */
    private void removePreContact(Integer preContactHackId){
        MduApartment mduApartment = (MduApartment) mMduItemStorage.getMduItem(mInstallerData.getMduItemId());
        mduApartment.removePreContact(preContactHackId);
        mMduItemStorage.saveMduItem(mduApartment);
    }
}
