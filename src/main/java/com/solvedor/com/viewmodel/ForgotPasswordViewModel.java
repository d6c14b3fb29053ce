/*
 * Drives SMS verification of the stored user's phone during password recovery. On construction it
 * either asks the server to send a verification SMS and starts watching for it once that succeeds,
 * or, for a restored view, starts watching at once. A received message is parsed into a code, or
 * the user types one, and the code is validated on the server. Success posts a navigation event to
 * the set-password step. Each subscription is held in one CompositeDisposable, which onCleared
 * disposes.
 */
package com.solvedor.com.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.solvedor.com.activity.settings.ForgotPasswordSmsParser;
import com.solvedor.com.db.dao.UserDao;
import com.solvedor.com.handler.sms.SmsTimeoutException;
import com.solvedor.com.handler.sms.SmsWatcher;
import com.solvedor.com.livedata.SingleLiveEvent;
import com.solvedor.com.models.User;
import com.solvedor.com.navigation.NavigationLiveData;
import com.solvedor.com.navigation.event.NavigationEvent;
import com.solvedor.com.navigation.event.ShowSetPasswordEvent;
import com.solvedor.com.service.retrofit.helper.AuthWebHelper;

import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class ForgotPasswordViewModel extends AndroidViewModel {

    /**
     * Empty when no user is stored, in which case no SMS is requested.
     */
    private final String phoneNumber;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final MutableLiveData<Boolean> progressDialogVisibility = new MutableLiveData<>();
    private final NavigationLiveData<NavigationEvent> navigator = new NavigationLiveData<>();
    private final SingleLiveEvent<Throwable> errors = new SingleLiveEvent<>();

    /**
     * Each request handle is also held in disposables, and dispose(...) cancels it before a
     * replacement starts.
     */
    private Disposable phoneNumberValidationDisposable;
    private Disposable smsWatcherDisposable;
    private Disposable smsValidationDisposable;

    public ForgotPasswordViewModel(@NonNull Application app) {
        this(app, false);
    }

    public ForgotPasswordViewModel(Application app, boolean isViewRestored) {
        super(app);
        User user = new UserDao(app).getCurrent();
        this.phoneNumber = user == null ? "" : user.getPhone();
        // Starts network work from the constructor. Progress is held in LiveData, so observers
        // that attach later still see it.
        validatePhoneNumberViaSms(isViewRestored);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        disposables.dispose();
    }

    public void observeErrors(@NonNull LifecycleOwner lifecycleOwner, @NonNull Observer<Throwable> observer) {
        errors.observe(lifecycleOwner, observer);
    }

    public void observeNavigator(@NonNull LifecycleOwner lifecycleOwner, @NonNull Observer<NavigationEvent> observer) {
        navigator.observe(lifecycleOwner, observer);
    }


    public void observeProgressDialogVisibility(@NonNull LifecycleOwner lifecycleOwner, @NonNull Observer<Boolean> observer) {
        progressDialogVisibility.observe(lifecycleOwner, observer);
    }

    private void validatePhoneNumberViaSms(boolean isViewRestored) {
        // A restored view skips the request and only waits for the message.
        if (isViewRestored) {
            waitForSms();
        } else {
            dispose(phoneNumberValidationDisposable);
            // With no phone number nothing is requested and no error is posted.
            if (!TextUtils.isEmpty(phoneNumber)) {
                phoneNumberValidationDisposable = AuthWebHelper.validatePhoneNumberSmsRx(phoneNumber)
                        .compose(applySingleDefaultOperators())
                        .subscribe(user -> waitForSms(), errors::postValue);
                addDisposable(phoneNumberValidationDisposable);
            }
        }
    }

    private void waitForSms() {
        dispose(smsWatcherDisposable);
        // Waiting shows no progress, because only the server calls use
        // applySingleDefaultOperators.
        smsWatcherDisposable = new SmsWatcher(getApplication()).startWatchingSms()
                .map(sms -> new ForgotPasswordSmsParser().parseSmsCode(sms))
                .subscribe(this::validateSmsCode, throwable -> {
                    // A timeout quietly stops watching and leaves manual entry open. Any other
                    // failure goes to errors.
                    if (throwable instanceof SmsTimeoutException) {
                        stopWaitingForSms();
                    } else {
                        errors.postValue(throwable);
                    }
                });
        addDisposable(smsWatcherDisposable);
    }

    public void stopWaitingForSms() {
        dispose(smsWatcherDisposable);
    }

    public void onSmsInputted(String text) {
        // Typed input stops the watcher, so a later SMS cannot start a second validation.
        dispose(smsWatcherDisposable);
        validateSmsCode(text);
    }

    private void validateSmsCode(String smsCode) {
        // Cancels a validation still running, so only the latest code counts.
        dispose(smsValidationDisposable);
        smsValidationDisposable = AuthWebHelper.validateSmsCode(phoneNumber, smsCode)
                .compose(applySingleDefaultOperators()).subscribe(response -> navigator.postValue(new ShowSetPasswordEvent()), errors::postValue);
        addDisposable(smsValidationDisposable);
    }

    private void addDisposable(Disposable disposable) {
        if (disposable != null) {
            disposables.add(disposable);
        }
    }

    private void dispose(Disposable disposable) {
        if (disposable != null) {
            // CompositeDisposable.remove also disposes the item when the container holds it. The
            // field keeps its reference, and a repeat call does nothing.
            disposables.remove(disposable);
        }
    }

    private <T> SingleTransformer<T, T> applySingleDefaultOperators() {
        // Progress shows on subscribe and hides in doFinally, so it also hides on error or
        // cancellation. Results then arrive on the main thread.
        return upstream -> upstream.doOnSubscribe(disposable -> progressDialogVisibility.postValue(true))
                .doFinally(() -> progressDialogVisibility.postValue(false))
                .observeOn(AndroidSchedulers.mainThread());
    }
}
