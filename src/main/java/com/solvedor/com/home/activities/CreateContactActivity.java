/*
 * Confirms how a picked phone-book contact is added. The list type extra selects one of three
 * presenters, which is built with ListView.INVALID_POSITION, the activity and the contact, and is
 * then attached. Taps go to the presenter, and it answers through the contract methods: filling
 * the number list, showing or hiding the age category, opening the country picker, sending an SMS
 * or navigating. Results from the age category screen come back through onActivityResult, and
 * results from the country dialog come back through onConfirmed; both are passed on to the
 * presenter.
 */
package com.solvedor.com.home.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solvedor.com.R;
import com.solvedor.com.activity.BaseAppCompatActivity;
import com.solvedor.com.activity.helpme.CreateHelpMeContactPresenter;
import com.solvedor.com.contacts.CreateContactContract;
import com.solvedor.com.dialog.AdapterConfirmListener;
import com.solvedor.com.dialog.ListSelectionDialogFragment;
import com.solvedor.com.following.CreateFollowerPresenter;
import com.solvedor.com.helper.PhoneNumberHelper;
import com.solvedor.com.helper.SmsHelper;
import com.solvedor.com.home.adapters.delegates.PhoneNumberDelegate;
import com.solvedor.com.home.adapters.delegates.SinglePhoneNumberDelegate;
import com.solvedor.com.home.contracts.ContactsListContract;
import com.solvedor.com.home.presenters.CreateHomeContactPresenter;
import com.solvedor.com.models.Country;
import com.solvedor.com.models.PhoneContact;
import com.solvedor.com.models.enums.AgeCategory;
import com.solvedor.com.navigation.event.NavigationEvent;
import com.solvedor.com.view.recyclerview.adapter.SingleTypeAdapter;
import com.solvedor.com.view.recyclerview.adapter.item.SingleTypeItem;

import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Confirms the phone number (and for a home user the age category) of the picked phone contact.
 * Extras: "extra_phone_contact" and the "extra_contacts_list_item_type" of the adding screen.
 */
public class CreateContactActivity extends BaseAppCompatActivity
        implements CreateContactContract.View, AdapterConfirmListener<Country> {

    /**
     * Tag under which displayCountryPicker shows the dialog and onConfirmed finds it again to
     * dismiss it.
     */
    private static final String COUNTRIES_DIALOG_TAG = "CREATE_CONTACT_COUNTRIES_DIALOG";

    /**
     * Bound to the main looper so navigate can hand work to the UI thread from any caller.
     */
    private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    private CreateContactContract.Presenter presenter;
    private RecyclerView recyclerView;
    private SingleTypeAdapter<PhoneContact.PhoneNumber> adapter;
    private TextView ageCategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_contact);
        // The contact extra is required: its display name is read on the next line, so a missing
        // extra fails at once.
        final PhoneContact contact = (PhoneContact) getIntent().getSerializableExtra("extra_phone_contact");
        initToolbar(R.id.toolbar_main_material_layout, contact.getDisplayName());
        displayHomeButtonInActionBar();

        recyclerView = findViewById(R.id.rv_phone_numbers);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ageCategory = findViewById(R.id.tv_age_category);
        // The click lambdas read the presenter field only when tapped, so it is fine that the
        // presenter is created further down.
        ageCategory.setOnClickListener(view -> presenter.onAgeCategoryClick());
        findViewById(R.id.btn_confirm).setOnClickListener(view -> presenter.onSelectionConfirmed());

        // A missing list type falls back to the home contact flow.
        int contactsListType = getIntent().getIntExtra("extra_contacts_list_item_type", ContactsListContract.TYPE_HOME_CONTACT);
        if (contactsListType == ContactsListContract.TYPE_HOME_CONTACT) {
            presenter = new CreateHomeContactPresenter(ListView.INVALID_POSITION, this, contact);
        } else if (contactsListType == ContactsListContract.TYPE_HELP_ME_CONTACT) {
            presenter = new CreateHelpMeContactPresenter(ListView.INVALID_POSITION, this, contact);
        } else {
            // Any other list type value, not only the follower one, ends up here.
            presenter = new CreateFollowerPresenter(ListView.INVALID_POSITION, this, contact);
        }
        presenter.attachView(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1 is the age categories screen
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // Both extras are cast as they come; a RESULT_OK reply from request 1 must carry an
            // AgeCategory and a DateTime or null.
            presenter.onAgeCategorySelected((AgeCategory) data.getSerializableExtra("extra_age_category"),
                    (DateTime) data.getSerializableExtra("extra_birthday"));
        }
    }

    @Override
    public void onConfirmed(Country country) {
        // findFragmentByTag returns null when no dialog with this tag is attached; in that case
        // only the country change is passed on.
        DialogFragment countriesDialog = (DialogFragment) getSupportFragmentManager().findFragmentByTag(COUNTRIES_DIALOG_TAG);
        if (countriesDialog != null) {
            countriesDialog.dismiss();
        }
        // The presenter gets the dial code with its leading plus, not the Country object.
        presenter.onCountryChanged(PhoneNumberHelper.getCountryCodeWithPlus(country));
    }

    /*======= START CREATE CONTACT CONTRACT VIEW =======*/

    @Override
    public void setPresenter(CreateContactContract.Presenter presenter) {
        // Lets the presenter register itself; a call here replaces the presenter assigned in
        // onCreate.
        this.presenter = presenter;
    }

    @Override
    public void setLoadingIndicatorVisibility(boolean visibility) {
        // Action bar spinner, kept apart from the progress dialog used by
        // setProgressIndicatorVisibility.
        if (visibility) {
            showProgressBarInActionBar();
        } else {
            dismissProgressBarInActionBar();
        }
    }

    @Override
    public void setProgressIndicatorVisibility(boolean visibility) {
        if (visibility) {
            showProgressDialog();
        } else {
            dismissProgressDialog();
        }
    }

    @Override
    public void navigate(NavigationEvent event) {
        // Presenters call the view from worker threads as well.
        mainThreadHandler.post(() -> event.navigate(this));
    }

    @Override
    public void displayWarning(String key) {
        showToast(getAppString(key));
    }

    @Override
    public void displayPhoneNumbers(int selectedPosition, List<SingleTypeItem<PhoneContact.PhoneNumber>> items) {
        // Each call builds a fresh adapter. Tapping a row selects that number, and tapping its
        // country code asks for a new code; both act by position.
        adapter = new SingleTypeAdapter<>(items, new PhoneNumberDelegate(selectedPosition,
                (item, position) -> presenter.onPhoneNumberSelected(position),
                (item, position) -> presenter.onCountryCodeClick(position)));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void displayPhoneNumber(SingleTypeItem<PhoneContact.PhoneNumber> item) {
        // Single number variant: the list holds one item, and only the country code tap is wired.
        adapter = new SingleTypeAdapter<>(Collections.singletonList(item),
                new SinglePhoneNumberDelegate((phoneNumber, position) -> presenter.onCountryCodeClick(position)));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void refreshPhoneNumber(int position) {
        // Works on the adapter from the last display call, so one of the two display methods must
        // run first.
        adapter.notifyItemChanged(position);
    }

    @Override
    public void sendSms(String phoneNumber, String message) {
        SmsHelper.getInstance().sendInviteSms(this, phoneNumber, message);
    }

    @Override
    public void displayAgeCategory(String nameResId) {
        // nameResId is a localization key, resolved through getAppString before it is shown.
        ageCategory.setText(getAppString(nameResId));
        ageCategory.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideAgeCategory() {
        ageCategory.setVisibility(View.GONE);
    }

    @Override
    public void displayCountryPicker(Country selectedCountry) {
        // The selected country is passed in, and the tag here is the one onConfirmed looks up.
        ListSelectionDialogFragment.newInstance(selectedCountry, getAppString("choose_country_first"))
                .show(getSupportFragmentManager(), COUNTRIES_DIALOG_TAG);
    }

    // by default device font here is used
    @Override
    public boolean useCustomFontByDefault() {
        return false;
    }
}
