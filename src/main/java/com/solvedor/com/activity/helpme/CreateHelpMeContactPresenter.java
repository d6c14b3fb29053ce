/*
 * Creates a help-me contact from a validated phone contact and number. Age categories do not
 * apply: the picker is hidden each time a view attaches, and both age callbacks do nothing. When
 * the base class reports a valid selection, onSelectionValidated adds the contact through the
 * trustees repository and shows the loading indicator while the request runs. On success it
 * navigates back to the contacts screen, and on failure it passes the error to the view.
 */
package com.solvedor.com.activity.helpme;

import com.solvedor.com.contacts.BaseCreateContactPresenter;
import com.solvedor.com.contacts.CreateContactContract;
import com.solvedor.com.db.dao.TrusteeDao;
import com.solvedor.com.models.PhoneContact;
import com.solvedor.com.models.enums.AgeCategory;
import com.solvedor.com.navigation.event.BackToContactsEvent;
import com.solvedor.com.storage.repositories.TrusteesRepository;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import org.joda.time.DateTime;

public class CreateHelpMeContactPresenter extends BaseCreateContactPresenter {

    private TrusteesRepository trusteesRepository = TrusteesRepository.getInstance(new TrusteeDao());
    /**
     * Holds the add request; CompositeDisposable.remove also disposes what it removes.
     */
    protected final CompositeDisposable disposables = new CompositeDisposable();
    private Disposable addHelpMeContactDisposable;

    public CreateHelpMeContactPresenter(int mode, CreateContactContract.View view, PhoneContact phoneContact) {
        super(mode, view, phoneContact);
    }

    @Override
    public void attachView(CreateContactContract.View view) {
        super.attachView(view);
        // Hidden on every attach, matching the no-op age callbacks below.
        this.view.hideAgeCategory();
    }

    @Override
    protected void onSelectionValidated(PhoneContact phoneContact, PhoneContact.PhoneNumber phoneNumber) {
        // Removing the previous request disposes it, so a second validation cancels an add that is
        // still running instead of running two.
        removeDisposable(addHelpMeContactDisposable);
        addHelpMeContactDisposable = trusteesRepository.addHelpMeContact(
                phoneContact.getFirstName(),
                phoneContact.getLastName(),
                phoneNumber.getPhoneNumber())
                .doOnSubscribe(__ -> {
                    // Every callback checks view, because it may be null by the time the request
                    // signals.
                    if (view != null) view.setLoadingIndicatorVisibility(true);
                })
                .doFinally(() -> {
                    if (view != null) view.setLoadingIndicatorVisibility(false);
                })
                .subscribe(() -> {
                    // Success returns to the contacts screen through a BackToContactsEvent; errors
                    // go to onServerResponseError.
                    if (view != null) view.navigate(new BackToContactsEvent(2));
                }, e -> {
                    if (view != null) view.onServerResponseError(e);
                });
        addDisposable(addHelpMeContactDisposable);
    }

    @Override
    public void onAgeCategoryClick() {
        // Do Nothing. Help me contacts don't support age category
    }

    @Override
    public void onAgeCategorySelected(AgeCategory ageCategory,
                                      DateTime birthday) {
        // Do Nothing. Help me contacts don't support age category
    }

    /**
     * Both helpers ignore null, so they can be called before any request exists.
     */
    protected void addDisposable(Disposable disposable) {
        if (disposable != null) {
            disposables.add(disposable);
        }
    }

    protected void removeDisposable(Disposable disposable) {
        if (disposable != null) {
            disposables.remove(disposable);
        }
    }
}
