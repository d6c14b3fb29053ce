package com.solvedor.com.home;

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

    private Observable<Boolean> mObservableInputPinCode;
    private Disposable mValidationDisposable;

    private String mPinCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home_pin_code);
        initToolbar(R.id.toolbar_main_material_layout, getAppString("change_PIN_code"));
        displayHomeButtonInActionBar();

        mButton = (AppCompatButtonCustom) findViewById(R.id.button);
        mButton.setOnClickListener(v -> onSaveClick(mPinCode));
        // combineLatest emits only after both inputs have emitted. RxTextView.textChanges emits
        // the current text on subscribe, so the button state is set at once.
        mObservableInputPinCode = Observable.combineLatest(
                textChangesObservable((EditText) findViewById(R.id.pin_code), EditorInfo.IME_ACTION_NEXT),
                textChangesObservable((EditText) findViewById(R.id.pin_code_confirm), EditorInfo.IME_ACTION_DONE),
                (pinCode, s) -> {
                    // Runs for every new pair. mPinCode keeps the last matching code, and clicks
                    // reach it only while the button is enabled.
                    boolean pinCodeValid = validatePinCode(pinCode, s);
                    if (pinCodeValid) {
                        // Remember the confirmed pin code.
                        mPinCode = pinCode;
                    }
                    return pinCodeValid;
                });
    }

    @Override
    protected void onStart() {
        super.onStart();

        /* Enables the save button while both inputs hold the same valid pin code.
         * onStart - start subscribe.
         * onStop - remove subscribe. */

        mValidationDisposable = mObservableInputPinCode
                .subscribe(mButton::setEnabled);
    }

    @Override
    protected void onStop() {
        super.onStop();

        /* onStart - start subscribe.
         * onStop - remove subscribe. */
        if (null != mValidationDisposable) {
            mValidationDisposable.dispose();
            mValidationDisposable = null;
        }
    }

    /**
     * Sets Pin Code to result
     */
    private void onSaveClick(String pinCode) {
        Intent data = new Intent();
        data.putExtra("extra_home_pin_code", pinCode);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Checks the inputs strings - pin code and pin code confirm.
     *
     * @param pinCode      pin code
     * @param pinCodeAgain pin code confirm
     * @return true if the pin code has four characters and both inputs match
     */
    private static boolean validatePinCode(String pinCode, String pinCodeAgain) {
        // Exactly four characters are required. The content itself is not checked here.
        return pinCode != null && pinCode.length() == 4 && pinCode.equals(pinCodeAgain);
    }

    /**
     * Emits the distinct texts of the input.
     *
     * @param editText     input
     * @param actionNextId editor action fired once at least four characters are entered
     * @return String
     */
    private static Observable<String> textChangesObservable(EditText editText, int actionNextId) {
        // distinctUntilChanged keeps an unchanged text from firing the editor action again.
        return RxTextView.textChanges(editText)
                .map(Object::toString)
                .distinctUntilChanged()
                .doOnNext(s -> {
                    // With IME_ACTION_NEXT, the default editor action moves focus forward once
                    // four characters are typed.
                    if (s.length() >= 4) {
                        editText.onEditorAction(actionNextId);
                    }
                });
    }

}
