/*
 * Adds the contact the user picked from the phone as a follower. Age-category handling inherited
 * from the base presenter is hidden and turned into no-ops. When the selection is validated, the
 * trustees repository creates the follower. The observer then shows loading, returns to the
 * followers list on success, and texts the returned link to the contact's phone when one is
 * present.
 */
package com.solvedor.com.following;

import android.text.TextUtils;

import com.solvedor.com.contacts.BaseCreateContactPresenter;
import com.solvedor.com.contacts.CreateContactContract;
import com.solvedor.com.db.dao.TrusteeDao;
import com.solvedor.com.home.contracts.ContactsListContract;
import com.solvedor.com.models.Contact;
import com.solvedor.com.models.PhoneContact;
import com.solvedor.com.models.enums.AgeCategory;
import com.solvedor.com.navigation.event.BackToContactsEvent;
import com.solvedor.com.storage.repositories.TrusteesRepository;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import org.joda.time.DateTime;

/**
 * Based on {@link BaseCreateContactPresenter}, adds the selected contact as a follower.
 */
public class CreateFollowerPresenter extends BaseCreateContactPresenter {

    /**
     * subscribe with a SingleObserver returns nothing, so the only handle to the request is the
     * one captured in onSubscribe.
     */
    private final SingleObserver<Contact> addFollowerObserver = new SingleObserver<Contact>() {
        @Override
        public void onSubscribe(Disposable disposable) {
            // Storing the handle here is what lets the next validated selection cancel this
            // request through removeDisposable.
            addFollowerDisposable = disposable;
            addDisposable(addFollowerDisposable);
            if (view != null) {
                view.setLoadingIndicatorVisibility(true);
            }
        }

        @Override
        public void onSuccess(Contact contact) {
            // Navigation always happens on success. The SMS is sent only when the server returned
            // a non-empty url for the new contact.
            if (view != null) {
                view.navigate(new BackToContactsEvent(ContactsListContract.TYPE_FOLLOWERS));
                String url = contact.getUrl();
                if (!TextUtils.isEmpty(url)) {
                    view.sendSms(contact.getPhone(), url);
                }
            }
        }

        @Override
        public void onError(Throwable error) {
            if (view != null) {
                view.onServerResponseError(error);
            }
        }
    };

    private Disposable addFollowerDisposable;
    private TrusteesRepository trusteesRepository;
    protected final CompositeDisposable disposables = new CompositeDisposable();


    public CreateFollowerPresenter(int requestCode, CreateContactContract.View view, PhoneContact preselectedContact) {
        super(requestCode, view, preselectedContact);
        this.trusteesRepository = TrusteesRepository.getInstance(new TrusteeDao());
    }

    @Override
    public void attachView(CreateContactContract.View view) {
        super.attachView(view);

        // Followers carry no age category, which is why the age callbacks below do nothing.
        this.view.hideAgeCategory();
    }

    @Override
    protected void onSelectionValidated(PhoneContact phoneContact, PhoneContact.PhoneNumber phoneNumber) {
        // Cancels any add-follower request that is still running before a new one starts.
        removeDisposable(addFollowerDisposable);
        trusteesRepository.addFollower(phoneContact.getFirstName(),
                phoneContact.getLastName(),
                phoneNumber.getPhoneNumber())
                .doFinally(() -> {
                    if (view != null) {
                        view.setLoadingIndicatorVisibility(false);
                    }
                })
                .subscribe(addFollowerObserver);
        addDisposable(addFollowerDisposable);
    }

    @Override
    public void onAgeCategorySelected(AgeCategory category, DateTime birthday) {
        //nothing
    }

    @Override
    public void onAgeCategoryClick() {
        //nothing
    }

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
