/*
 * Runs the sign-in and sign-up flow: phone number validation, then either password login or SMS
 * code entry, then user data entry and sign-up. Each step starts one web request through
 * AuthWebHelper, keeps its Disposable in a field and in a shared CompositeDisposable, and reports
 * results as navigation events, server errors and progress visibility on LiveData. The AuthUser
 * LiveData is the state every step reads and updates, so the phone number and country must be set
 * before the SMS or password steps, which read them through getPhoneNumber. The user is restored
 * from local storage on creation and written back in onCleared.
 */
package com.solvedor.com.auth.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.Transformations;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.solvedor.com.auth.AuthSmsParser;
import com.solvedor.com.auth.AuthUser;
import com.solvedor.com.auth.AuthUserDataDialogInfo;
import com.solvedor.com.auth.AuthUserLocalDataSource;
import com.solvedor.com.auth.DataSource;
import com.solvedor.com.auth.event.AuthEvent;
import com.solvedor.com.auth.fragment.AuthSmsCodeTimerFragment;
import com.solvedor.com.auth.fragment.AuthUserDataFragment;
import com.solvedor.com.auth.navigation.event.OnSmsExpiredEvent;
import com.solvedor.com.auth.navigation.event.ReturnToAuthPasswordEvent;
import com.solvedor.com.auth.navigation.event.ShowAuthNewPasswordEvent;
import com.solvedor.com.auth.navigation.event.ShowAuthPasswordEvent;
import com.solvedor.com.auth.navigation.event.ShowAuthPhoneNumberEvent;
import com.solvedor.com.auth.navigation.event.ShowAuthSmsCodeEvent;
import com.solvedor.com.auth.navigation.event.ShowAuthUserDataEvent;
import com.solvedor.com.auth.navigation.event.ShowAuthUserDataInfoEvent;
import com.solvedor.com.auth.navigation.event.ShowCountriesEvent;
import com.solvedor.com.auth.navigation.event.ShowDashboardEvent;
import com.solvedor.com.auth.navigation.event.ShowTutorialEvent;
import com.solvedor.com.auth.navigation.event.ShowUserAgreementEvent;
import com.solvedor.com.handler.sms.SmsTimeoutException;
import com.solvedor.com.handler.sms.SmsWatcher;
import com.solvedor.com.helper.CountriesHelper;
import com.solvedor.com.livedata.SingleLiveEvent;
import com.solvedor.com.models.Country;
import com.solvedor.com.models.User;
import com.solvedor.com.navigation.NavigationLiveData;
import com.solvedor.com.navigation.event.NavigationEvent;
import com.solvedor.com.navigation.event.ShowAlarmScreenEvent;
import com.solvedor.com.service.retrofit.WebServiceConstants;
import com.solvedor.com.service.retrofit.exception.ResponseException;
import com.solvedor.com.service.retrofit.helper.AuthWebHelper;

import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class AuthViewModel extends AndroidViewModel {

    /**
     * Indicates that sms code has been expired
     */
    private final AtomicBoolean isSmsCodeExpired = new AtomicBoolean(false);

    /**
     * Each request kind keeps its own Disposable, so starting the same request again cancels only
     * the previous one of that kind.
     */
    @Nullable
    private Disposable validatePhoneNumberDisposable;
    @Nullable
    private Disposable requestSmsDisposable;
    @Nullable
    private Disposable validateSmsCodeDisposable;
    @Nullable
    private Disposable validatePasswordDisposable;
    @Nullable
    private Disposable smsWatcherDisposable;
    @Nullable
    private Disposable signUpDisposable;
    /**
     * Created on the first SMS wait and reused for later waits.
     */
    @Nullable
    private SmsWatcher smsWatcher;

    @Nullable
    private String dialogTitle;
    @Nullable
    private String dialogTag;

    /**
     * Cleared after a successful sign-up, so onCleared stores null instead of the finished user.
     */
    private boolean shouldSaveAuthUser = true;

    /**
     * Owns every running subscription; disposed in onCleared so no callback reaches a cleared view
     * model.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @NonNull
    private final MutableLiveData<Boolean> progressDialogVisibility = new MutableLiveData<>();
    @NonNull
    private final NavigationLiveData<NavigationEvent> authNavigator = new NavigationLiveData<>();
    @NonNull
    private final SingleLiveEvent<Throwable> serverError = new SingleLiveEvent<>();
    @NonNull
    private final SingleLiveEvent<AuthEvent> authEvents = new SingleLiveEvent<>();
    @NonNull
    private final SingleLiveEvent<Boolean> authSmsEvents = new SingleLiveEvent<>();
    @NonNull
    private final MutableLiveData<AuthUser> authUser = new MutableLiveData<>();

    @NonNull
    private final DataSource<AuthUser> authUserDataSource;

    /**
     * Derived from authUser, so every new AuthUser value, including one built in setPhoneNumber,
     * also emits its country to observers.
     */
    @NonNull
    private final LiveData<Country> country = Transformations.map(authUser, AuthUser::getCountry);

    public AuthViewModel(@NonNull Application application) {
        super(application);

        authUserDataSource = new AuthUserLocalDataSource(application);

        // Restores the user from the previous session when one was saved; otherwise an empty
        // AuthUser is used.
        final AuthUser cachedAuthUser = authUserDataSource.getObject();
        if (cachedAuthUser == null) {
            Crashlytics.log("AuthUser wasn't stored. Set new AuthUser");
            authUser.setValue(new AuthUser());
        } else {
            Crashlytics.log("AuthUser was restored. " + cachedAuthUser.toString());
            authUser.setValue(cachedAuthUser);
        }

        progressDialogVisibility.setValue(false);

        // Hands setCountry to CountriesHelper as its callback, together with the restored country,
        // or null when nothing was restored.
        new CountriesHelper(this::setCountry, cachedAuthUser == null ? null : cachedAuthUser.getCountry());
    }

    @Override
    protected void onCleared() {
        // Persists the in-progress user so the flow can resume, unless onSignUp cleared the flag,
        // in which case the stored user is removed.
        authUserDataSource.saveObject(shouldSaveAuthUser ? authUser.getValue() : null);
        disposables.dispose();
    }

    //region observe
    public void observeServerError(@NonNull LifecycleOwner lifecycleOwner, @NonNull Observer<Throwable> observer) {
        serverError.observe(lifecycleOwner, observer);
    }

    public void observeAuthNavigator(@NonNull LifecycleOwner lifecycleOwner, @NonNull Observer<NavigationEvent> observer) {
        authNavigator.observe(lifecycleOwner, observer);
    }

    public void observeAuthEvents(@NonNull LifecycleOwner lifecycleOwner, @NonNull Observer<AuthEvent> observer) {
        authEvents.observe(lifecycleOwner, observer);
    }

    public void observeAuthSmsEvents(@NonNull LifecycleOwner lifecycleOwner, @NonNull Observer<Boolean> observer) {
        authSmsEvents.observe(lifecycleOwner, observer);
    }

    public void observeCountry(@NonNull LifecycleOwner lifecycleOwner, @NonNull Observer<Country> observer) {
        country.observe(lifecycleOwner, observer);
    }

    public void observeProgressDialogVisibility(@NonNull LifecycleOwner lifecycleOwner, @NonNull Observer<Boolean> observer) {
        progressDialogVisibility.observe(lifecycleOwner, observer);
    }

    public LiveData<AuthUser> getAuthUser() {
        return authUser;
    }
    //endregion

    //region phone number validation

    public String getPhoneNumber() {
        AuthUser currentAuthUser = authUser.getValue();
        // Requires the current AuthUser to have a country. With prefix "7" and number "9001234567"
        // the result is "+79001234567".
        return "+" + currentAuthUser.getCountry().getPrefix() + currentAuthUser.getPhoneNumber();
    }

    public void setDialogTag(String dialogTag) {
        this.dialogTag = dialogTag;
    }

    public void setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
    }

    /**
     * Mutates the current AuthUser in place and then sets it again so that observers, including
     * the country mapping, are notified.
     */
    public void setCountry(Country country) {
        final AuthUser cachedAuthUser = authUser.getValue();
        cachedAuthUser.setCountry(country);
        Crashlytics.log("Set country for AuthUser. " + cachedAuthUser.toString());
        authUser.setValue(cachedAuthUser);
    }

    public void setPhoneNumber(String phoneNumber) {
        // Compares full numbers with prefix, so a change of country alone also counts as a new
        // number.
        final String cachedPhoneNumber = getPhoneNumber();
        final Country cachedCountry = authUser.getValue().getCountry();
        final String newPhoneNumber = "+" + cachedCountry.getPrefix() + phoneNumber;

        // A different number replaces the whole AuthUser with a fresh one that keeps only country
        // and number, dropping the password, SMS code and registration flags of the old number.
        if (!TextUtils.equals(cachedPhoneNumber, newPhoneNumber)) {
            final AuthUser newUser = new AuthUser();
            newUser.setCountry(cachedCountry);
            newUser.setPhoneNumber(phoneNumber);

            Crashlytics.log("Set new AuthUser. Cause: set new phone number.");
            authUser.setValue(newUser);
        }

        // The request runs on every call, even when the number did not change; an earlier pending
        // validation is disposed first.
        removeDisposable(validatePhoneNumberDisposable);
        validatePhoneNumberDisposable = AuthWebHelper
                .validatePhoneNumberRx(getPhoneNumber())
                .compose(applySingleDefaultOperators())
                .subscribe(this::onPhoneNumberValidated, serverError::postValue);
        addDisposable(validatePhoneNumberDisposable);
    }

    /**
     * Copies the server flags into the current user without setting a new value, so authUser
     * observers are not notified; setSmsCode and setPassword read these flags later.
     */
    private void onPhoneNumberValidated(AuthUser newAuthUser) {
        authUser.getValue().setIsPasswordSet(newAuthUser.isPasswordSet());
        authUser.getValue().setIsRegistered(newAuthUser.isRegistered());

        if (newAuthUser.isPasswordSet()) {
            authNavigator.setValue(new ShowAuthPasswordEvent());
        } else {
            // The SMS watcher is started before the SMS screen is shown, so a message arriving
            // while the screen opens is not missed.
            waitForSms();
            authNavigator.setValue(new ShowAuthSmsCodeEvent());
        }
    }

    public void onCountryClick() {
        authNavigator.setValue(new ShowCountriesEvent(country.getValue(), dialogTag, dialogTitle));
    }
    //endregion

    //region sms validation

    public void setSmsCode(String smsCode) {
        // Stored on the current user so onSmsCodeValidated can carry it into the server-returned
        // user.
        authUser.getValue().setSmsCode(smsCode);

        removeDisposable(validateSmsCodeDisposable);
        // Registered users log in with the code directly; new users have the code validated and
        // then move on to user data entry.
        if (authUser.getValue().isRegistered()) {
            validateSmsCodeDisposable = AuthWebHelper
                    .loginSmsCodeVxRx(getPhoneNumber(), smsCode)
                    .compose(applySingleDefaultOperators())
                    .subscribe(this::onLogin, serverError::postValue);
        } else {
            validateSmsCodeDisposable = AuthWebHelper
                    .validateSmsCode(getPhoneNumber(), smsCode)
                    .compose(applySingleDefaultOperators())
                    .subscribe(this::onSmsCodeValidated, serverError::postValue);
        }

        addDisposable(validateSmsCodeDisposable);
    }

    /**
     * The server-returned user becomes the new state, with the phone-step fields copied onto it
     * because they come from the client.
     */
    private void onSmsCodeValidated(AuthUser newAuthUser) {
        final AuthUser cachedAuthUser = authUser.getValue();

        newAuthUser.setCountry(cachedAuthUser.getCountry());
        newAuthUser.setPhoneNumber(cachedAuthUser.getPhoneNumber());
        newAuthUser.setSmsCode(cachedAuthUser.getSmsCode());
        newAuthUser.setIsPasswordSet(cachedAuthUser.isPasswordSet());
        newAuthUser.setIsRegistered(cachedAuthUser.isRegistered());

        // After an expired-code sign-up failure, earlier names and email fill in only the fields
        // the server returned empty; the password set earlier is kept.
        if (isSmsCodeExpired.getAndSet(false)) {
            if (TextUtils.isEmpty(newAuthUser.getFirstName())) {
                newAuthUser.setFirstName(cachedAuthUser.getFirstName());
            }

            if (TextUtils.isEmpty(newAuthUser.getLastName())) {
                newAuthUser.setLastName(cachedAuthUser.getLastName());
            }

            if (TextUtils.isEmpty(newAuthUser.getEmail())) {
                newAuthUser.setEmail(cachedAuthUser.getEmail());
            }
            newAuthUser.setPassword(cachedAuthUser.getPassword());
        }

        Crashlytics.log("Set new AuthUSer. Cause: sms code validated. " + newAuthUser.toString());
        // postValue delivers the new user asynchronously, after the navigation event below has
        // already been set.
        authUser.postValue(newAuthUser);
        authNavigator.setValue(new ShowAuthUserDataEvent());
    }
    //endregion

    //region password validation

    public void setPassword(String password) {
        // Ignored unless phone validation reported that a password is set.
        if (authUser.getValue().isPasswordSet()) {
            removeDisposable(validatePasswordDisposable);
            validatePasswordDisposable = AuthWebHelper
                    .loginPasswordVxRx(getPhoneNumber(), password)
                    .compose(applySingleDefaultOperators())
                    .subscribe(this::onLogin, serverError::postValue);
            addDisposable(validatePasswordDisposable);
        }
    }

    /**
     * Requests a new SMS for the current number; the returned user is not used, only success moves
     * the flow to SMS entry.
     */
    public void onForgotPasswordClick() {
        removeDisposable(requestSmsDisposable);
        requestSmsDisposable = AuthWebHelper
                .validatePhoneNumberSmsRx(getPhoneNumber())
                .compose(applySingleDefaultOperators())
                .subscribe(newAuthUser -> {
                    waitForSms();
                    authNavigator.setValue(new ShowAuthSmsCodeEvent());
                }, serverError::postValue);
        addDisposable(requestSmsDisposable);
    }

    public void onTermsClick() {
        authNavigator.setValue(new ShowUserAgreementEvent());
    }

    /**
     * A user with an alarm id goes straight to the alarm screen instead of the dashboard.
     */
    private void onLogin(User user) {
        if (user.getAlarmId() != null) {
            authNavigator.setValue(new ShowAlarmScreenEvent(true, true));
        } else {
            authNavigator.setValue(new ShowDashboardEvent());
        }
    }

    private void waitForSms() {
        removeDisposable(smsWatcherDisposable);
        if (smsWatcher == null) {
            smsWatcher = new SmsWatcher(getApplication());
        }

        // A received SMS takes the same path as typed input: the parsed code is passed to
        // setSmsCode, after authSmsEvents signals that the message arrived.
        smsWatcherDisposable = smsWatcher
                .startWatchingSms()
                .subscribe(smsText -> {
                    authSmsEvents.setValue(true);
                    String smsCode = new AuthSmsParser().parseSmsCode(smsText);
                    setSmsCode(smsCode);
                }, error -> {
                    // A timeout is not an error for the user; it only stops watching so the code
                    // can be typed in. Other errors are reported as server errors.
                    if (error instanceof SmsTimeoutException) {
                        AuthViewModel.this.onEnabledManualEntrySmsCode();
                    } else {
                        serverError.postValue(error);
                    }
                });
        addDisposable(smsWatcherDisposable);
    }

    /**
     * Stops watching for the SMS, so a message arriving later no longer submits a code.
     */
    public void onEnabledManualEntrySmsCode() {
        removeDisposable(smsWatcherDisposable);
    }

    //endregion

    //region user data validation

    public void onAuthUserDataInfoClick() {
        // The info dialog content depends on the user type returned by the server.
        final AuthUser.Type type = authUser.getValue().getType();
        final AuthUserDataDialogInfo dialogInfo = new AuthUserDataDialogInfo(type);
        final ShowAuthUserDataInfoEvent event = new ShowAuthUserDataInfoEvent(dialogInfo);
        authNavigator.setValue(event);
    }

    public void onPasswordMenuClick() {
        authNavigator.setValue(new ShowAuthNewPasswordEvent());
    }

    /**
     * Only stores the password; it is sent with the rest of the user in onAuthUserDataConfirmed.
     */
    public void setNewPassword(String password) {
        authUser.getValue().setPassword(password);
    }

    public void onAuthUserDataConfirmed() {
        removeDisposable(signUpDisposable);
        // Sends the whole current AuthUser, including names, email and the password from
        // setNewPassword.
        signUpDisposable = AuthWebHelper
                .signUpVxRx(authUser.getValue())
                .compose(applySingleDefaultOperators())
                .subscribe(
                        this::onSignUp,
                        this::onSignUpNetworkError
                );
        addDisposable(signUpDisposable);
    }

    private void onSignUp(User user) {
        shouldSaveAuthUser = false;
        authNavigator.setValue(new ShowTutorialEvent(true));
    }

    private void onSignUpNetworkError(Throwable error) {
        // Every error is reported. INNER_HTTP_CODE_SMS_EXPIRED also marks the SMS code as expired
        // and leads back to SMS entry.
        serverError.postValue(error);
        if (error instanceof ResponseException) {
            ResponseException rError = (ResponseException) error;
            if (rError.getErrorCode() == WebServiceConstants.INNER_HTTP_CODE_SMS_EXPIRED) {
                isSmsCodeExpired.set(true);
                authNavigator.postValue(new OnSmsExpiredEvent());
            }
        }
    }

    //endregion

    //region rx

    private <T> SingleTransformer<T, T> applySingleDefaultOperators() {
        // Shows the progress dialog on subscribe and hides it on success or error. postValue is
        // used because these hooks may run off the main thread, while observeOn moves the result
        // callbacks to the main thread so they can call setValue.
        return single -> single.doOnSubscribe(disposable -> progressDialogVisibility.postValue(true))
                .doOnSuccess(clientRegister -> progressDialogVisibility.postValue(false))
                .doOnError(error -> progressDialogVisibility.postValue(false))
                .observeOn(AndroidSchedulers.mainThread());
    }

    private void addDisposable(@Nullable Disposable disposable) {
        if (disposable != null) {
            disposables.add(disposable);
        }
    }

    /**
     * CompositeDisposable.remove also disposes the removed Disposable, so this cancels the
     * previous request before a new one is stored in the same field.
     */
    private void removeDisposable(@Nullable Disposable disposable) {
        if (disposable != null) {
            disposables.remove(disposable);
        }
    }

    //endregion

    //region lifecycle

    public void onActivityCreated() {
        // Only the stored copy is cleared; the in-memory user stays until onCleared saves it
        // again.
        authUserDataSource.saveObject(null);
        authNavigator.setValue(new ShowAuthPhoneNumberEvent());
    }

    public void onBackPressed(FragmentManager fragmentManager) {
        List<Fragment> fragments = fragmentManager.getFragments();
        // Treats the last fragment in the manager's list as the visible one, so at least one
        // fragment must be present.
        Fragment activeFragment = fragments.get(fragments.size() - 1);
        if (activeFragment instanceof AuthUserDataFragment) {
            authNavigator.setValue(new ReturnToAuthPasswordEvent());
        } else if (activeFragment instanceof AuthSmsCodeTimerFragment) {
            // Leaving the SMS timer screen stops the SMS watch and signals authSmsEvents, the same
            // signal sent when an SMS arrives.
            removeDisposable(smsWatcherDisposable);
            authSmsEvents.setValue(true);
        }
    }
    //endregion

}
