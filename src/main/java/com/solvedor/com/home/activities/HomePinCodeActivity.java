/*
 * Collects a four-character PIN typed twice and returns it to the calling activity. Two
 * text-change streams, one per field, are combined so that each edit re-runs validation and feeds
 * the result into the save button's enabled state. The combined stream is built once in onCreate,
 * subscribed in onStart and disposed in onStop, so validation only runs while the activity is
 * visible. The save click returns whatever PIN last passed validation.
 */
package com.solvedor.com.home.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.solvedor.com.R;
import com.solvedor.com.activity.BaseAppCompatActivity;
import com.solvedor.com.view.AppCompatButtonCustom;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

public class HomePinCodeActivity extends BaseAppCompatActivity {

    private AppCompatButtonCustom mButton;
    private Disposable mValidationDisposable;
    private String mPinCode;
    private Observable<Boolean> mObservableInputPinCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_pin_code);
        initToolbar(R.id.toolbar_main_material_layout, getAppString("change_PIN_code"));
        displayHomeButtonInActionBar();
        setHomePinButtonActions();
    }

    private void setHomePinButtonActions() {
        mButton = findViewById(R.id.button);
        mButton.setOnClickListener(view -> onSaveClick(mPinCode));
        // combineLatest emits only after both fields have produced at least one value, then again
        // on every change to either field, always pairing the latest text of each.
        mObservableInputPinCode = Observable.combineLatest(textChangesObservable((EditText) findViewById(R.id.pin_code),
                                                                                 EditorInfo.IME_ACTION_NEXT),
                                                           textChangesObservable((EditText) findViewById(R.id.pin_code_confirm),
                                                                                 EditorInfo.IME_ACTION_DONE),
                                                           (pinCode, confirmPinCode) -> {
                                                               boolean valid = validatePinCode(pinCode, confirmPinCode);
                                                               if (valid) {
                                                                   // Only a matching pair overwrites the stored PIN, so
                                                                   // the click handler sends the last value that passed
                                                                   // validation.
                                                                   mPinCode = pinCode;
                                                               }
                                                               return valid;
                                                           });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each boolean sets the button state, so the button is enabled only while both fields hold
        // the same four characters.
        mValidationDisposable = mObservableInputPinCode.subscribe(mButton::setEnabled);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mValidationDisposable != null) {
            mValidationDisposable.dispose();
            mValidationDisposable = null;
        }
    }

    private void onSaveClick(String pin) {
        Intent data = new Intent();
        data.putExtra("extra_home_pin_code", pin);
        setResult(RESULT_OK, data);
        finish();
    }

    private static boolean validatePinCode(String pinCode, String confirmPinCode) {
        // Fails on null or any length other than four, then requires an exact match: "1234" with
        // "1234" passes, while "123" with "123" and "1234" with "1243" fail.
        return !(pinCode == null || pinCode.length() != 4) && pinCode.equals(confirmPinCode);
    }

    private static Observable<String> textChangesObservable(EditText editText, int actionId) {
        // distinctUntilChanged drops repeated identical text, so the editor action below is not
        // re-sent for an unchanged value.
        Observable<String> observable = RxTextView.textChanges(editText).map(CharSequence::toString).distinctUntilChanged();
        observable = observable.doOnNext(charSequence -> {
            int length = charSequence.length();
            // Once four or more characters are present, the field fires its IME action, NEXT for
            // the first field and DONE for the confirmation.
            if (length >= 4) {
                editText.onEditorAction(actionId);
            }
        });
        return observable;
    }
}
