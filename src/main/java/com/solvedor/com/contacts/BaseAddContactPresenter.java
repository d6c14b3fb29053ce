/*
 * Shared presenter logic for the add-contact screen. Attaching a view starts loading recent
 * contacts from the subclass's fetchRecentContacts. Search queries re-read phone contacts on an io
 * thread and deliver them on the main thread. Choosing a phone contact resolves its numbers,
 * checks each one against the auth service and then navigates to contact creation. Every running
 * subscription is tracked in one composite, which detachView disposes; callbacks check the view
 * for null because they may arrive after detach.
 */
package com.solvedor.com.contacts;

import com.solvedor.com.helper.ObjectHelper;
import com.solvedor.com.helper.PhoneContactsHelper;
import com.solvedor.com.helper.PhoneNumberHelper;
import com.solvedor.com.models.Contact;
import com.solvedor.com.models.PhoneContact;
import com.solvedor.com.navigation.event.ShowCreateContactScreenEvent;
import com.solvedor.com.service.retrofit.helper.AuthWebHelper;
import com.solvedor.com.storage.repositories.CountryRepository;
import com.solvedor.com.view.recyclerview.adapter.item.SingleTypeItem;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/***
 * Base class to implement common functionality for presenters that interact with contacts
 */
public abstract class BaseAddContactPresenter implements AddContactContract.Presenter {
  /**
   * Holds all live subscriptions so that detachView can cancel them together.
   */
  protected final CompositeDisposable disposables = new CompositeDisposable();

  protected AddContactContract.View view;

  /**
   * Each of these references keeps the latest subscription of its kind so that a new request can
   * drop the previous one first.
   */
  protected Disposable fetchRecentContactsDisposable;
  protected Disposable searchContactsDisposable;
  protected Disposable addPhoneNumberDisposable;

  /**
   * Runs on subscription, so the loading state shows before any recent-contacts result arrives.
   */
  protected final Consumer<Disposable> showLoadingRecent = disposable -> {
    if (view != null) {
      view.displayLoadingRecentContacts();
    }
  };

  /**
   * Shared error sink for every stream. It does nothing if the view has already been detached.
   */
  protected final Consumer<Throwable> onError = throwable -> {
    if (view != null) {
      view.onServerResponseError(throwable);
    }
  };

  public BaseAddContactPresenter(AddContactContract.View view) {
    this.view = view;
  }

  @Override
  public void attachView(AddContactContract.View view) {
    this.view = view;
    view.setPresenter(this);

    // Recent contacts load on every attach, not at construction, so results go to the view
    // attached at that moment.
    showRecentContacts();
  }

  @Override
  public void detachView() {
    view = null;
    // The view is cleared first, so any callback that still runs finds it null and does nothing.
    disposables.dispose();
  }

  @Override
  public void applySearchQuery(String query) {
    showPhoneContacts(query);
  }

  @Override
  public void phoneContactSelected(PhoneContact contact) {
    CountryRepository repository = new CountryRepository();
    if (contact.hasPhoneNumber()) {
      removeDisposable(addPhoneNumberDisposable);
      // Each raw number is converted using the country data, stored on the contact and checked
      // against the server for an existing account. toList waits for all checks to finish and then
      // navigates once. For example, a contact with two numbers makes two validation calls and one
      // navigation.
      addPhoneNumberDisposable =
          Observable.fromIterable(PhoneContactsHelper.getPhoneNumbers(contact))
              .map(phoneNumber -> PhoneNumberHelper.phoneNumberFromNumber(phoneNumber, repository))
              .doOnNext(contact::addPhoneNumber)
              .flatMap(phoneNumber -> AuthWebHelper.validatePhoneNumberExistRx(phoneNumber.getPhoneNumber())
                  .doOnSuccess(authUser -> phoneNumber.setSftyExists(authUser.isRegistered()))
                  .map(authUser -> phoneNumber)
                  .toObservable())
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .compose(applyProgressVisibility())
              .toList()
              .subscribe(phoneNumbers -> {
                if (view != null) {
                  view.navigate(new ShowCreateContactScreenEvent(contact));
                }
              }, onError);
      addDisposable(addPhoneNumberDisposable);
    } else {
      // A contact without numbers still gets one number built from null, so the creation screen
      // always has at least one entry.
      contact.addPhoneNumber(PhoneNumberHelper.phoneNumberFromNumber(null, repository));
      if (view != null) {
        view.navigate(new ShowCreateContactScreenEvent(contact));
      }
    }
  }

  /**
   * Subclasses supply the recent contacts. Threading is up to them, because showRecentContacts
   * adds no schedulers.
   */
  protected abstract Single<List<SingleTypeItem<Contact>>> fetchRecentContacts();

  /***
   * Forwards the fetched contacts to the view, or shows the empty state when there are none.
   *
   * @param contacts: contact list to process
   */
  protected void onRecentContactsLoaded(List<SingleTypeItem<Contact>> contacts) {
    if (view != null) {
      // A null or empty list counts as no contacts and shows the empty message instead.
      if (ObjectHelper.collectionSize(contacts) > 0) {
        view.displayRecentContacts(contacts);
      } else {
        view.displayNoRecentContacts("hc_no_recent_contacts");
      }
    }
  }

  protected void addDisposable(Disposable disposable) {
    if (disposable != null) {
      disposables.add(disposable);
    }
  }

  /**
   * Taking a subscription out of the composite also disposes it, which cancels an earlier request
   * that has not finished yet.
   */
  protected void removeDisposable(Disposable disposable) {
    if (disposable != null) {
      disposables.remove(disposable);
    }
  }

  private void showRecentContacts() {
    removeDisposable(fetchRecentContactsDisposable);
    fetchRecentContactsDisposable = fetchRecentContacts()
        .doOnSubscribe(showLoadingRecent)
        .doOnError(throwable -> {
          if (view != null) {
            view.displayNoRecentContacts("hc_no_recent_contacts");
          }
        })
        .subscribe(this::onRecentContactsLoaded, onError);
    addDisposable(fetchRecentContactsDisposable);
  }

  private void showPhoneContacts(String query) {
    removeDisposable(searchContactsDisposable);
    // The cursor query and its conversion to items both run on the io thread; only the delivery to
    // the view happens on the main thread.
    searchContactsDisposable = Observable.fromCallable(
        () -> PhoneContactsHelper.getPhoneContactsWithHeader(query))
        .subscribeOn(Schedulers.io())
        .map(PhoneContactsHelper::getPhoneContactItemFromCursor)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(items -> {
          if (view != null) {
            view.displayPhoneContacts(items);
          }
        }, onError);
    addDisposable(searchContactsDisposable);
  }

  private <T> ObservableTransformer<T, T> applyProgressVisibility() {
    return observable -> observable
        .doOnSubscribe(disposable -> {
          if (view != null) {
            view.setLoadingIndicatorVisibility(true);
          }
        })
        .doFinally(() -> {
          if (view != null) {
            view.setLoadingIndicatorVisibility(false);
          }
        });
  }
}
