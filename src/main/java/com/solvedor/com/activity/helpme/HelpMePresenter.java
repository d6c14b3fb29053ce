/*
 * Drives the help-me alarm screen by showing the trustees who are notified by SMS, sending pin
 * code and alarm delay changes to the server, and storing the alarm-ready flag in settings.
 * Trustee rows reach the view by two routes: a continuous observation started in the constructor
 * and a one-shot load started in attachView, and both end in the same success consumer. Each Rx
 * subscription is kept in its own Disposable field, so a new request of one kind cancels the
 * previous one, and detachView cancels all of them. Every view call is guarded against a null view
 * because results can still arrive after detach.
 */
package com.solvedor.com.activity.helpme;

import com.solvedor.com.db.dao.TrusteeDao;
import com.solvedor.com.helper.ObjectHelper;
import com.solvedor.com.helper.SettingsStorageHelper;
import com.solvedor.com.helper.validator.Validator;
import com.solvedor.com.models.Trustee;
import com.solvedor.com.models.User;
import com.solvedor.com.navigation.event.ShowAddHelpMeTrusteesEvent;
import com.solvedor.com.navigation.event.ShowAlarmScreenEvent;
import com.solvedor.com.navigation.event.ShowHelpMeTrusteesEvent;
import com.solvedor.com.service.retrofit.helper.UserWebHelper;
import com.solvedor.com.storage.repositories.TrusteesRepository;
import com.solvedor.com.view.recyclerview.adapter.item.ContactsListItem;

import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class HelpMePresenter implements HelpMeContract.Presenter {

    private HelpMeContract.View view;

    private TrusteesRepository trusteesRepository;

    private Disposable changePinCodeDisposable;
    private Disposable changeAlarmDelayDisposable;
    private Disposable loadHelpMeContactsDisposable;
    private Disposable observeContactsDisposable;

    /**
     * Successful pin and delay updates produce no view change here; the user sees only the
     * progress indicator toggled by applyDefaultUpdateOperation, and failures go to onError.
     */
    private final Consumer<User> onUserUpdateSuccess = user -> {
    };

    /**
     * Both the one-shot load and the observation feed this consumer. An empty list hides the
     * contacts and disables the alarm. Otherwise an add entry is appended to the received list
     * itself, so three contacts are shown as four rows with the add row last.
     */
    private final Consumer<List<ContactsListItem>> onLoadHelmMeContactsSuccess = contacts -> {
        if (view != null) {
            if (ObjectHelper.isEmptyCollection(contacts)) {
                view.hideHelpMeContacts();
                view.disableAlarm();
            } else {
                contacts.add(new ContactsListItem.AddItem());
                view.displayHelpMeContacts(contacts);
            }
        }
    };

    private final Consumer<Throwable> onError = throwable -> {
        if (view != null) {
            view.onServerResponseError(throwable);
        }
    };

    /**
     * Observation begins at construction, before attachView runs, so repository updates reach the
     * constructor's view from the start.
     */
    public HelpMePresenter(HelpMeContract.View view) {
        this.view = view;
        this.trusteesRepository = TrusteesRepository.getInstance(new TrusteeDao());
        observeHelpMeContacts();
    }

    @Override
    public void showHelpMeContacts() {
        if (view != null) {
            view.navigate(new ShowHelpMeTrusteesEvent());
        }
    }

    @Override
    public void showAddHelpMeContacts() {
        if (view != null) {
            view.navigate(new ShowAddHelpMeTrusteesEvent(false));
        }
    }

    @Override
    public void changeAlarmPinCode() {
        if (view != null) {
            view.displayChangeAlarmPinCode();
        }
    }

    @Override
    public void changeAlarmDelay() {
        if (view != null) {
            view.displayChangeAlarmDelay();
        }
    }

    @Override
    public void onAlarmPinCodeChanged(String pinCode) {
        // When validation fails, only the warning key is shown and no request is made.
        if (Validator.validatePinCode(pinCode)) {
            // Cancels a pin request that is still running, so only the latest request reports
            // progress and errors.
            dispose(changePinCodeDisposable);
            changePinCodeDisposable = UserWebHelper.updateAlarmPinCode(pinCode)
                    .compose(applyDefaultUpdateOperation())
                    .subscribe(onUserUpdateSuccess, onError);
        } else if (view != null) {
            view.displayWarning("passcode_should_be_4_digit");
        }
    }

    @Override
    public void onAlarmDelayChanged(int delaySeconds) {
        // As with the pin code, a newer value cancels the older subscription: choosing 30 and then
        // quickly 60 leaves only the 60 request subscribed.
        dispose(changeAlarmDelayDisposable);
        changeAlarmDelayDisposable = UserWebHelper.updateAlarmDelay(delaySeconds)
                .compose(applyDefaultUpdateOperation())
                .subscribe(onUserUpdateSuccess, onError);
    }

    @Override
    public void onAlarmStatusChanged(boolean isReady) {
        // The flag is persisted before the view is checked, so the next initAlarmStatus reads the
        // new value even when no view is attached.
        SettingsStorageHelper.setAlarmReady(isReady);
        if (view != null) {
            if (isReady) {
                view.enableAlarm();
            } else {
                view.disableAlarm();
            }
        }
    }

    @Override
    public void onAlarmActivated() {
        if (view != null) {
            view.navigate(new ShowAlarmScreenEvent());
        }
    }

    @Override
    public void attachView(HelpMeContract.View view) {
        this.view = view;
        this.view.setPresenter(this);

        initAlarmStatus();

        // Only trustees for which isNotifyBySms holds are kept. The loading indicator is shown on
        // subscribe and hidden in doFinally, which runs on success, error or disposal, and results
        // arrive on the main thread.
        loadHelpMeContactsDisposable = trusteesRepository.getMappedFilteredTrustees(TrusteesRepository.helpMeContactMapper(), Trustee::isNotifyBySms)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> {
                    if (this.view != null) {
                        this.view.setLoadingIndicatorVisibility(true);
                    }
                })
                .doFinally(() -> {
                    if (this.view != null) {
                        this.view.setLoadingIndicatorVisibility(false);
                    }
                })
                .subscribe(onLoadHelmMeContactsSuccess, onError);
    }

    @Override
    public void detachView() {
        // Clearing the view first means any result delivered before disposal finishes finds no
        // view and is ignored by the guarded callbacks.
        this.view = null;

        TrusteesRepository.terminate();

        dispose(changePinCodeDisposable);
        dispose(changeAlarmDelayDisposable);
        dispose(loadHelpMeContactsDisposable);
        dispose(observeContactsDisposable);

        changePinCodeDisposable = null;
        changeAlarmDelayDisposable = null;
        loadHelpMeContactsDisposable = null;
        observeContactsDisposable = null;
    }

    /**
     * Passes the stored flag to setAlarmStatus and then calls enableAlarm or disableAlarm to match
     * it.
     */
    private void initAlarmStatus() {
        boolean isAlarmReady = SettingsStorageHelper.isAlarmReady();
        if (view != null) {
            view.setAlarmStatus(isAlarmReady);
            if (isAlarmReady) {
                view.enableAlarm();
            } else {
                view.disableAlarm();
            }
        }
    }

    private void observeHelpMeContacts() {
        dispose(observeContactsDisposable);

        observeContactsDisposable = trusteesRepository.observeTrustees(TrusteesRepository.helpMeContactMapper(), Trustee::isNotifyBySms)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onLoadHelmMeContactsSuccess, onError);
    }

    private <T> SingleTransformer<T, T> applyDefaultUpdateOperation() {
        // Results move to the main thread. Progress is shown on subscribe and hidden by doFinally
        // after success, error or cancellation, so a request disposed by a newer one still clears
        // the indicator.
        return single -> single.observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> setProgressIndicatorVisibility(true))
                .doFinally(() -> setProgressIndicatorVisibility(false));
    }

    private void setProgressIndicatorVisibility(boolean isVisible) {
        if (view != null) {
            view.setProgressIndicatorVisibility(isVisible);
        }
    }

    /**
     * Accepts null so it can be used on fields that were never assigned, such as
     * changePinCodeDisposable before the first pin change.
     */
    private void dispose(Disposable disposable) {
        if (disposable != null) {
            disposable.dispose();
        }
    }

}
