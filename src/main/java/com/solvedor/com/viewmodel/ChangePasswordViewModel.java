/*
 * Backs a screen that either changes an existing password or sets a first one, with the mode fixed
 * at construction. Typed text arrives through the three string LiveData. Observers added in
 * observePasswords validate each keystroke into cached integer codes and track whether the new and
 * confirm entries match. Those codes reach the error LiveData only on focus loss or a save tap.
 * The save tap re-checks the cached codes, verifies the current password on the server when one
 * exists, then changes or sets it, reporting progress, network failures and a navigation event on
 * success.
 */
package com.solvedor.com.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.Transformations;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.solvedor.com.db.dao.UserDao;
import com.solvedor.com.helper.validator.ChangePasswordValidator;
import com.solvedor.com.livedata.SingleLiveEvent;
import com.solvedor.com.models.User;
import com.solvedor.com.navigation.NavigationLiveData;
import com.solvedor.com.navigation.event.NavigationEvent;
import com.solvedor.com.navigation.event.OnChangePasswordEvent;
import com.solvedor.com.navigation.event.OnSetPasswordEvent;
import com.solvedor.com.navigation.event.ShowForgotPasswordSmsCodeEvent;
import com.solvedor.com.service.retrofit.exception.ResponseException;
import com.solvedor.com.service.retrofit.helper.AuthWebHelper;
import com.solvedor.com.service.retrofit.helper.UserWebHelper;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

public class ChangePasswordViewModel extends AndroidViewModel {

    /**
     * Carries navigation events, posted only after a successful save or a forgot-password tap.
     */
    private final NavigationLiveData<NavigationEvent> navigator = new NavigationLiveData<>();
    /**
     * The three error LiveData hold the codes shown on the fields. They change only on focus loss,
     * on save or from a server check, so isDataValid does not react to each keystroke.
     */
    private final MutableLiveData<Integer> currentPasswordError = new MutableLiveData<>();
    private final MutableLiveData<Integer> newPasswordError = new MutableLiveData<>();
    private final MutableLiveData<Integer> confirmPasswordError = new MutableLiveData<>();
    private final MutableLiveData<Boolean> progressDialogVisibility = new MutableLiveData<>();
    /**
     * Receives request failures, including failures of the current-password check.
     */
    private final SingleLiveEvent<Throwable> networkErrors = new SingleLiveEvent<>();

    private final MutableLiveData<String> currentPassword = new MutableLiveData<>();
    private final MutableLiveData<String> newPassword = new MutableLiveData<>();
    private final MutableLiveData<String> confirmPassword = new MutableLiveData<>();

    // Error code -1 marks a valid password, 0 is the initial state
    private final LiveData<Boolean> arePasswordsMatched = Transformations.switchMap(newPassword, str -> Transformations.map(confirmPassword, confirmPassword -> TextUtils.equals(str, confirmPassword)));
    /**
     * True only when the new and confirm codes are VALIDATION_ERROR_NO and the current code is
     * too, or no password is set yet. With the starting codes of 0 it is false. isPasswordSet is
     * read again each time a code changes.
     */
    private final LiveData<Boolean> isDataValid = Transformations.switchMap(currentPasswordError,
            currentPasswordError -> Transformations.switchMap(newPasswordError,
                    newPasswordError -> Transformations.map(confirmPasswordError, confirmPasswordError -> (currentPasswordError == ChangePasswordValidator.VALIDATION_ERROR_NO || !ChangePasswordViewModel.this.isPasswordSet)
                            && newPasswordError == ChangePasswordValidator.VALIDATION_ERROR_NO && confirmPasswordError == ChangePasswordValidator.VALIDATION_ERROR_NO)));

    /**
     * Save request. It is disposed before each new save and in onCleared, so only the latest tap
     * can finish.
     */
    private Disposable passwordChangeDisposable;
    private boolean isPasswordSet;
    private String screenTitle;
    /**
     * Current-password check started on focus loss. Each new check replaces it through dispose().
     */
    private Disposable validateCurrentPasswordDisposable;
    /**
     * Per-keystroke format codes from the validator, cached here and not shown. They stay 0 until
     * observePasswords has been called and the text changes.
     */
    private int currentPasswordErrorCode = 0;
    private int newPasswordErrorCode = 0;
    private int confirmPasswordErrorCode = 0;
    /**
     * Stays false until both the new and confirm fields hold a value, because arePasswordsMatched
     * emits only once newPassword has emitted and confirmPassword has a value.
     */
    private boolean isMatch;

    /**
     * A null match value counts as a mismatch.
     */
    private final Observer<Boolean> isMatchObserver = b -> ChangePasswordViewModel.this.isMatch = b != null && b;
    private final Observer<String> currentPasswordObserver = currentPassword -> ChangePasswordViewModel.this.currentPasswordErrorCode =
            ChangePasswordValidator.validateInputPassword(currentPassword);
    private final Observer<String> newPasswordObserver = newPassword -> ChangePasswordViewModel.this.newPasswordErrorCode =
            ChangePasswordValidator.validateInputPassword(newPassword);
    private final Observer<String> confirmPasswordObserver = confirmPassword -> ChangePasswordViewModel.this.confirmPasswordErrorCode =
            ChangePasswordValidator.validateInputPassword(confirmPassword);


    /**
     * Used by the factory when the caller already knows whether a password exists.
     */
    public ChangePasswordViewModel(@NonNull Application app, boolean isPasswordSet) {
        super(app);
        init(isPasswordSet);
    }

    public ChangePasswordViewModel(@NonNull Application app) {
        super(app);
        // Without a stored user the screen falls back to set-password mode.
        User user = new UserDao(app).getCurrent();
        init(user != null && user.isPasswordSet());
    }

    private void init(boolean isPasswordSet) {
        this.isPasswordSet = isPasswordSet;
        this.screenTitle = isPasswordSet ? "st_change_password_title" : "st_set_password_title";
        // Seeding all three error LiveData gives every level of isDataValid's nested switchMaps a
        // value, so it emits false at once instead of staying empty.
        currentPasswordError.setValue(0);
        newPasswordError.setValue(0);
        confirmPasswordError.setValue(0);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Cancels the focus-loss check first, then the save request.
        dispose();
        if (passwordChangeDisposable != null) {
            passwordChangeDisposable.dispose();
        }
    }

    /**
     * Codes and isMatch follow the input only after this is called, and only while the owner is at
     * least started, because all four observers share its lifecycle.
     */
    public void observePasswords(@NonNull LifecycleOwner lifecycleOwner) {
        arePasswordsMatched.observe(lifecycleOwner, isMatchObserver);
        currentPassword.observe(lifecycleOwner, currentPasswordObserver);
        newPassword.observe(lifecycleOwner, newPasswordObserver);
        confirmPassword.observe(lifecycleOwner, confirmPasswordObserver);
    }

    public void observeCurrentPasswordErrors(@NonNull LifecycleOwner lifecycleOwner, @NonNull Observer<Integer> observer) {
        currentPasswordError.observe(lifecycleOwner, observer);
    }

    public void observeNewPasswordErrors(@NonNull LifecycleOwner lifecycleOwner, @NonNull Observer<Integer> observer) {
        newPasswordError.observe(lifecycleOwner, observer);
    }

    public void observeConfirmPasswordErrors(@NonNull LifecycleOwner lifecycleOwner, @NonNull Observer<Integer> observer) {
        confirmPasswordError.observe(lifecycleOwner, observer);
    }

    public void observeNavigator(@NonNull LifecycleOwner lifecycleOwner, @NonNull Observer<NavigationEvent> observer) {
        navigator.observe(lifecycleOwner, observer);
    }

    public void observeProgressDialogVisibility(@NonNull LifecycleOwner lifecycleOwner, @NonNull Observer<Boolean> observer) {
        progressDialogVisibility.observe(lifecycleOwner, observer);
    }

    public void observeNetworkErrors(@NonNull LifecycleOwner lifecycleOwner, @NonNull Observer<Throwable> observer) {
        networkErrors.observe(lifecycleOwner, observer);
    }

    /**
     * Returned as mutable so the view can write typed text into it. Each write reaches the
     * observers registered in observePasswords.
     */
    public MutableLiveData<String> getCurrentPassword() {
        return currentPassword;
    }

    public MutableLiveData<String> getNewPassword() {
        return newPassword;
    }

    public MutableLiveData<String> getConfirmPassword() {
        return confirmPassword;
    }

    public LiveData<Boolean> getIsDataValid() {
        return isDataValid;
    }

    public boolean isPasswordSet() {
        return isPasswordSet;
    }

    public String getScreenTitle() {
        return screenTitle;
    }


    /**
     * Only a locally valid password is sent to the server, otherwise the cached format code is
     * shown at once. The server result goes straight to the field and does not update
     * currentPasswordErrorCode.
     */
    public void onCurrentPasswordLostFocus() {
        if (currentPasswordErrorCode == ChangePasswordValidator.VALIDATION_ERROR_NO) {
            dispose();
            validateCurrentPasswordDisposable = AuthWebHelper.checkPasswordObservable(currentPassword.getValue())
                    .onErrorResumeNext(throwable -> {
                        networkErrors.postValue(throwable);
                        return Observable.just(ChangePasswordValidator.VALIDATION_ERROR_CONNECTION_ERROR);
                    })
                    .subscribe(currentPasswordError::postValue, networkErrors::postValue);
        } else {
            currentPasswordError.setValue(currentPasswordErrorCode);
        }
    }

    public void onNewPasswordLostFocus() {
        validateNewPassword();
    }

    public void onConfirmPasswordLostFocus() {
        validateConfirmPassword();
    }

    /**
     * Shows the new password's code, then re-evaluates the confirm field, because editing the new
     * password can make or break the match.
     */
    private void validateNewPassword() {
        newPasswordError.postValue(newPasswordErrorCode);
        validateConfirmPassword();
    }

    /**
     * Adjusts the cached confirm code by the match. A well-formed but mismatched confirmation
     * becomes VALIDATION_ERROR_MATCH, or 0 while the new password is still in its initial state.
     * A match with a valid new password becomes VALIDATION_ERROR_NO. Other cases keep the
     * validator's code until the confirm text changes again.
     */
    private void validateConfirmPassword() {
        // Example: two different entries that both pass the validator leave the confirm code at
        // VALIDATION_ERROR_NO. Since isMatch is false and newPasswordErrorCode is not 0, the code
        // becomes VALIDATION_ERROR_MATCH.
        if (confirmPasswordErrorCode == ChangePasswordValidator.VALIDATION_ERROR_NO && !isMatch) {
            if (newPasswordErrorCode == 0) {
                confirmPasswordErrorCode = 0;
            } else {
                confirmPasswordErrorCode = ChangePasswordValidator.VALIDATION_ERROR_MATCH;
            }
        } else if (newPasswordErrorCode == ChangePasswordValidator.VALIDATION_ERROR_NO && isMatch) {
            // Restores a confirm code that was set to VALIDATION_ERROR_MATCH once the new password
            // is edited to match, without new confirm text.
            confirmPasswordErrorCode = ChangePasswordValidator.VALIDATION_ERROR_NO;
        }

        // postValue, so the shown code updates on a later main-thread pass rather than
        // immediately.
        confirmPasswordError.postValue(confirmPasswordErrorCode);
    }

    public void onForgotPasswordClick() {
        navigator.postValue(new ShowForgotPasswordSmsCodeEvent());
    }

    public void onSaveButtonClick() {
        // Cancelling first keeps only the latest tap's request alive.
        if (passwordChangeDisposable != null) {
            passwordChangeDisposable.dispose();
        }

        // An invalid new or confirm code shows both field errors and sends nothing. The current
        // password is not checked in this case.
        if (newPasswordErrorCode != ChangePasswordValidator.VALIDATION_ERROR_NO || confirmPasswordErrorCode != ChangePasswordValidator.VALIDATION_ERROR_NO) {
            validateNewPassword();

        } else {
            if (isPasswordSet) {
                // Only the local format code is consulted here, and a server result from focus
                // loss is not reused.
                if (currentPasswordErrorCode != ChangePasswordValidator.VALIDATION_ERROR_NO) {
                    currentPasswordError.setValue(currentPasswordErrorCode);
                } else {
                    // The current password is checked on the server first and its code is shown on
                    // the field. Anything but VALIDATION_ERROR_NO raises ResponseException, which skips
                    // the change and ends in networkErrors. Because doOnError sits before doOnNext,
                    // VALIDATION_ERROR_CONNECTION_ERROR is shown only when the check itself fails.
                    passwordChangeDisposable = AuthWebHelper.checkPasswordObservable(currentPassword.getValue())
                            .doOnError(throwable -> currentPasswordError.postValue(ChangePasswordValidator.VALIDATION_ERROR_CONNECTION_ERROR))
                            .doOnNext(checkResponse -> {
                                currentPasswordError.postValue(checkResponse);
                                if (checkResponse != ChangePasswordValidator.VALIDATION_ERROR_NO) {
                                    throw new ResponseException("", 11);
                                }
                            })
                            .flatMapCompletable(result -> UserWebHelper.changePasswordRx(newPassword.getValue(), currentPassword.getValue()))
                            .doOnSubscribe(disposable -> progressDialogVisibility.postValue(true))
                            .doOnEvent((throwable) -> progressDialogVisibility.postValue(false))
                            .subscribe(this::onPasswordChanged, networkErrors::postValue);

                }
            } else {
                // Set-password mode sends just the new password, with no current-password check.
                // The returned user is ignored and success only navigates.
                passwordChangeDisposable = UserWebHelper.setPasswordVxRx(newPassword.getValue())
                        .doOnSubscribe(disposable -> progressDialogVisibility.postValue(true))
                        .doOnEvent((user, throwable) -> progressDialogVisibility.postValue(false))
                        .subscribe(user -> onPasswordSet(), networkErrors::postValue);
            }
        }
    }

    private void onPasswordSet() {
        navigator.postValue(new OnSetPasswordEvent());
    }

    private void onPasswordChanged() {
        navigator.postValue(new OnChangePasswordEvent());
    }

    /**
     * Touches only the focus-loss check and leaves any save request running.
     */
    private void dispose() {
        if (validateCurrentPasswordDisposable != null) {
            validateCurrentPasswordDisposable.dispose();
            validateCurrentPasswordDisposable = null;
        }
    }
}
