/*
 * Presenter logic for confirming which of a contact's phone numbers to use. The numbers are
 * wrapped once into a fixed-size list at construction. The view then shows either a selectable
 * list or a single number. Selection, country-code edits and confirmation all refer to positions
 * in that list; a confirmed, non-empty number goes to the subclass.
 */
package com.solvedor.com.contacts;

import android.text.TextUtils;
import android.widget.ListView;

import com.solvedor.com.helper.ObjectHelper;
import com.solvedor.com.models.Country;
import com.solvedor.com.models.PhoneContact;
import com.solvedor.com.storage.repositories.CountryRepository;
import com.solvedor.com.view.recyclerview.adapter.item.SingleTypeItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public abstract class BaseCreateContactPresenter implements CreateContactContract.Presenter {

  protected CreateContactContract.View view;
  protected final PhoneContact contact;
  /**
   * Holds a position in items, or ListView.INVALID_POSITION until attachView picks a default.
   */
  protected int selectedPosition;
  protected final List<SingleTypeItem<PhoneContact.PhoneNumber>> items;
  /**
   * Remembers which row opened the country picker, so onCountryChanged edits that same number.
   */
  protected int countryCodeChangePosition;
  protected final CountryRepository countryRepository = new CountryRepository();

  public BaseCreateContactPresenter(int selectedPosition, CreateContactContract.View view,
      PhoneContact contact) {
    this.view = view;
    this.contact = contact;
    this.selectedPosition = selectedPosition;
    // The list's size and order are fixed, but the wrapped PhoneNumber objects can still be
    // changed, for example their country code.
    items = Collections.unmodifiableList(prepareItems(contact));
  }

  /***
   * Called once the selected phone number has been confirmed and is not empty.
   *
   * @param contact: the contact that is being created
   * @param selectedPhoneNumber: the selected phone number
   */
  protected abstract void onSelectionValidated(PhoneContact contact,
      PhoneContact.PhoneNumber selectedPhoneNumber);

  @Override
  public void attachView(CreateContactContract.View view) {
    this.view = view;
    // Only with more than one number is a default chosen (the first with an existing account) and
    // a list shown. Otherwise position 0 is used and items.get(0) assumes the contact has a
    // number.
    if (items.size() > 1) {
      if (selectedPosition == ListView.INVALID_POSITION) {
        selectedPosition = defineDefaultSelection(items);
      }
      this.view.displayPhoneNumbers(selectedPosition, items);
    } else {
      if (selectedPosition == ListView.INVALID_POSITION) {
        selectedPosition = 0;
      }
      this.view.displayPhoneNumber(items.get(0));
    }
  }

  @Override
  public void detachView() {
    view = null;
  }

  @Override
  public void onSelectionConfirmed() {
    // selectedPosition must point to a valid row here, which attachView ensures when the position
    // was still invalid.
    PhoneContact.PhoneNumber selectedNumber = items.get(selectedPosition).getItem();
    if (!TextUtils.isEmpty(selectedNumber.getNumber())) {
      onSelectionValidated(contact, selectedNumber);
    } else {
      view.displayWarning("cd_warning_empty_phone_number");
    }
  }

  @Override
  public void onPhoneNumberSelected(int i) {
    // The previously selected row is refreshed before the index changes, so that row can redraw as
    // no longer selected.
    view.refreshPhoneNumber(selectedPosition);
    selectedPosition = i;
  }

  @Override
  public void onCountryCodeClick(int position) {
    this.countryCodeChangePosition = position;
    PhoneContact.PhoneNumber selectedNumber = items.get(position).getItem();
    Country selectedCountry = countryRepository.getCountryByPhoneNumber(selectedNumber);
    view.displayCountryPicker(selectedCountry);
  }

  @Override
  public void onCountryChanged(String countryCode) {
    // Refreshes only the row whose picker was opened, not the selected row.
    items.get(countryCodeChangePosition).getItem().setCountryCode(countryCode);
    view.refreshPhoneNumber(countryCodeChangePosition);
  }

  private List<SingleTypeItem<PhoneContact.PhoneNumber>> prepareItems(PhoneContact contact) {
    Set<PhoneContact.PhoneNumber> phoneNumbers = contact.getPhoneNumbers();
    List<SingleTypeItem<PhoneContact.PhoneNumber>> displayableItems =
        new ArrayList<>(phoneNumbers.size());
    // Item order follows the iteration order of the contact's phone number set.
    for (PhoneContact.PhoneNumber number : phoneNumbers) {
      displayableItems.add(new SingleTypeItem<>(number));
    }
    return displayableItems;
  }

  /**
   * Returns the index of the first number whose owner already has an account, or 0 if none has.
   * For example, with flags [false, true, true] the result is 1.
   */
  private int defineDefaultSelection(List<SingleTypeItem<PhoneContact.PhoneNumber>> items) {
    int nbItems = ObjectHelper.collectionSize(items);
    for (int i = 0; i < nbItems; i++) {
      SingleTypeItem<PhoneContact.PhoneNumber> item = items.get(i);
      if (item.getItem().isSftyExists()) {
        return i;
      }
    }
    return 0;
  }
}
