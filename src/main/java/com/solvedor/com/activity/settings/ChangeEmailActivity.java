/*
 * Lets the user set or change the account email. Text typed into the field is validated on every
 * change, and the result enables or disables the button. Clicking the button sends the last
 * validated text through UserWebHelper. On success the email returned by the server is stored and
 * a success dialog is shown; its OK button hands that email back to the caller. On any failure a
 * dialog is shown whose OK button just finishes the screen. onResponse handles the same update
 * when it arrives as a WebServiceConstants callback and shows the same two dialogs. The validity
 * subscription lives from onStart to onStop, and the update request is kept until onDestroy.
 */
package com.solvedor.com.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.solvedor.com.R;
import com.solvedor.com.activity.BaseAppCompatActivity;
import com.solvedor.com.helper.validator.Validator;
import com.solvedor.com.models.User;
import com.solvedor.com.service.retrofit.WebServiceConstants;
import com.solvedor.com.service.retrofit.helper.UserWebHelper;
import com.solvedor.com.service.retrofit.response.UserResponse;
import com.solvedor.com.view.AppCompatButtonCustom;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * Activity for email changing.
 */
public class ChangeEmailActivity extends BaseAppCompatActivity {

    private AppCompatButtonCustom mButton;
    private TextInputEditText mEditText;

    /**
     * Read from the "extra_is_email_set" extra; true picks the "change" title and description
     * strings, false picks the "set" ones.
     */
    private boolean isEmailSet;
    /**
     * Written as a side effect of validateInputData, so it holds the latest text the validation
     * pipeline has seen; this is exactly what the button submits.
     */
    private String mInputData;
    /**
     * Email from the server's reply; it must be set before showConfirmEmailDialog so
     * onEmailUpdated can return it.
     */
    private String mEmail;

    /**
     * Built once in onCreate and subscribed again on every onStart, so the button only tracks
     * validity while the screen is started.
     */
    private Observable<Boolean> inputTextObservable;
    private Disposable inputTextDisposable;
    private Disposable setEmailDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_email);

        // The intent must carry extras, because getExtras() returning null would throw here; only
        // the boolean inside may be missing, and then it defaults to false.
        isEmailSet = getIntent().getExtras().getBoolean("extra_is_email_set", false);
        initToolbar(R.id.toolbar_main_material_layout, getAppString(isEmailSet ? "st_change_email_title" : "st_set_email_title"));
        displayHomeButtonInActionBar();

        initView();

        inputTextObservable = RxTextView.textChanges(mEditText)
                .map(CharSequence::toString)
                .distinctUntilChanged()
                .map(this::validateInputData)
                .distinctUntilChanged();
    }

    @Override
    protected void onStart() {
        super.onStart();
        inputTextDisposable = inputTextObservable.subscribe(mButton::setEnabled);
    }

    @Override
    protected void onStop() {
        // Nulled after disposing so the next onStart replaces it with a fresh subscription.
        if (inputTextDisposable != null && !inputTextDisposable.isDisposed()) {
            inputTextDisposable.dispose();
            inputTextDisposable = null;
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Cancels an update still in flight, so its callbacks cannot show dialogs or touch the
        // progress dialog after the activity is destroyed.
        if (setEmailDisposable != null) {
            setEmailDisposable.dispose();
            setEmailDisposable = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResponse(int requestCode, Bundle parametersBundle) {
        super.onResponse(requestCode, parametersBundle);
        switch (requestCode) {
            case WebServiceConstants.KEY_ON_UPDATE_USER_EMAIL:
                // A missing response or a response without a user falls through to the failure
                // dialog; the inner break skips it only when a user was found.
                UserResponse userResponse = (UserResponse) parametersBundle.getSerializable("extra_response");
                if (userResponse != null) {
                    User user = userResponse.getUser();
                    if (user != null) {
                        mEmail = user.getEmail();
                        showConfirmEmailDialog();
                        break;
                    }
                }
                showFailChangeEmailDialog();
                break;
        }
    }

    private void initView() {
        findViewById(R.id.activity_change_email_root).setOnFocusChangeListener(this::onFocusChange);

        mButton = findViewById(R.id.activity_change_email_button);
        mButton.setOnClickListener(this::onClick);

        mEditText = findViewById(R.id.activity_change_email_password);

        TextInputLayout hintLayout = findViewById(R.id.activity_change_email_input_layout);
        hintLayout.setHint(getAppString("st_email_hint_email"));
        ((TextView) findViewById(R.id.activity_change_email_descr)).setText(getAppString(isEmailSet ? "st_change_email_descr" : "st_set_email_descr"));
    }

    @Override
    public boolean useCustomFontByDefault() {
        return false;
    }

    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_change_email_button:
                hideSoftKeyboard(getCurrentFocus());

                // Drops any earlier request so that only the latest click's result drives the
                // progress dialog and result dialogs.
                if (setEmailDisposable != null) {
                    setEmailDisposable.dispose();
                }

                // The callbacks run on the main thread. Progress is shown on subscribe, and
                // doFinally dismisses it on success, on error or on dispose. doOnSuccess stores
                // the email before the subscriber opens the success dialog. An error goes first to
                // the base class handler and then to the failure dialog.
                setEmailDisposable = UserWebHelper.updateUserEmailVxRx(mInputData)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(disposable -> showProgressDialog())
                        .doFinally(this::dismissProgressDialog)
                        .doOnSuccess(user -> this.mEmail = user.getEmail())
                        .subscribe(user -> showConfirmEmailDialog(), e -> {
                            this.onServerResponseError(e);
                            showFailChangeEmailDialog();
                        });

                break;
        }
    }

    private void onFocusChange(View view, boolean hasFocus) {
        switch (view.getId()) {
            case R.id.activity_change_email_root:
                if (hasFocus) {
                    hideSoftKeyboard(view);
                }
                break;
        }
    }

    private boolean validateInputData(String inputData) {
        // Side effect: it records the text that a click will send, on top of returning whether it
        // is a valid email.
        mInputData = inputData;
        return Validator.validateEmail(inputData);
    }

    private void showFailChangeEmailDialog() {
        AlertDialog.Builder confirmDoor = new AlertDialog.Builder(this);
        confirmDoor.setTitle(getAppString("st_email_dialog_fail_title"));
        confirmDoor.setMessage(getAppString("st_email_update_failure_text"));
        // Finishes without calling setResult, so the caller sees no new email.
        confirmDoor.setPositiveButton(getAppString("ok_title"), (dialog, which) -> finish());
        confirmDoor.show();
    }

    private void showConfirmEmailDialog() {
        AlertDialog.Builder confirmDoor = new AlertDialog.Builder(this);
        confirmDoor.setTitle(getAppString("st_email_dialog_success_title"));
        confirmDoor.setMessage(getAppString("st_email_update_successful_text"));
        confirmDoor.setPositiveButton(getAppString("ok_title"), (dialog, which) -> onEmailUpdated());
        confirmDoor.show();
    }

    private void onEmailUpdated() {
        Intent intent = new Intent();
        // The caller reads the new email under "extra_user_email" with RESULT_OK.
        intent.putExtra("extra_user_email", mEmail);
        setResult(RESULT_OK, intent);
        finish();
    }
}
