/*
 * Guards turning off an alarm with the user's four-digit alarm code. The constructor reads the
 * current user's code once and builds a dialog around a masked numeric field. show either opens
 * that dialog or, when no code is required, reports success straight away. OK and the keyboard's
 * done or enter key both run checkPinCode. It reports valid or invalid to the listener, hides the
 * keyboard and closes the dialog. An existing instance does not see changes to the stored code
 * made after construction.
 */
package com.solvedor.com.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.solvedor.com.db.dao.LocalizedStringDao;
import com.solvedor.com.db.dao.UserDao;
import com.solvedor.com.models.User;

public class DisableAlarmPinCodeDialog {

    /**
     * Matches the code length; the input filter drops any digit past the fourth.
     */
    private static final int MAX_LENGTH = 4;

    private AlertDialog dialog;
    private Context context;
    private EditText editText;
    private LocalizedStringDao stringsDao;
    private String pinCode;
    private boolean requirePinCode;
    private AlarmPinCodeDialogListener listener;

    public DisableAlarmPinCodeDialog(Context context, AlarmPinCodeDialogListener listener) {
        this.context = context;
        this.editText = new EditText(context);
        this.stringsDao = new LocalizedStringDao(context);
        this.listener = listener;
        init();
    }

    public void show() {
        if (requirePinCode) {
            // The field is cleared so a previous attempt doesn't show when the dialog reopens.
            editText.setText("");
            dialog.show();
            showKeyboard();
        } else if (listener != null) {
            listener.onValidPinCode();
        }
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            hideKeyboard();
            dialog.dismiss();
        }
    }

    public boolean isRequirePinCode() {
        return requirePinCode;
    }

    private void init() {
        User currentUser = new UserDao(context).getCurrent();
        if (currentUser != null) {
            pinCode = currentUser.getAlarmPassCode();
            // A code of 0000 counts as no code set, so no prompt is shown. With no current user,
            // requirePinCode keeps its default of false.
            requirePinCode = !pinCode.equals("0000");
        } else {
            pinCode = "0000"; // Default pinCode
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(stringsDao.getMessage("enter_pin_code"));
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(MAX_LENGTH);
        editText.setFilters(filterArray);
        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        builder.setView(editText);

        builder.setPositiveButton(stringsDao.getMessage("button_ok"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                checkPinCode();
            }
        });

        dialog = builder.create();
        // Taps outside don't close it, so the user finishes through OK or the keyboard action.
        dialog.setCanceledOnTouchOutside(false);

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Soft keyboards pass the action in actionId. IME_NULL means a hardware Enter,
                // whose key code is then taken from the event.
                int ime_code = actionId & EditorInfo.IME_MASK_ACTION;
                if (actionId == EditorInfo.IME_NULL) {  // Event Return
                    ime_code = event.getKeyCode();
                }

                if (ime_code == EditorInfo.IME_ACTION_DONE || ime_code == KeyEvent.KEYCODE_ENTER) {
                    checkPinCode();
                }
                // Every editor action is consumed, including those that don't trigger a check.
                return true;
            }
        });
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    private void checkPinCode() {
        // Example: with a stored code of 1234, typing " 1234" passes after the trim, while typing
        // 123 calls onInvalidPinCode. Both outcomes close the dialog, so a retry needs show again.
        if (editText.getText().toString().trim().equals(pinCode)) {
            if (listener != null) listener.onValidPinCode();
        } else {
            if (listener != null) listener.onInvalidPinCode();
        }
        hideKeyboard();
        dialog.dismiss();
    }

    public interface AlarmPinCodeDialogListener {
        void onValidPinCode();

        void onInvalidPinCode();
    }
}
