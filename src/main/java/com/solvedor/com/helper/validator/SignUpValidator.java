/*
 * Two-stage check of the sign-up form. Each stage stops at the first failed rule, shows a short
 * toast whose text is looked up by key through LocalizedStringDao, and returns false; otherwise it
 * returns true. validateFirst only requires both email fields to be filled. validateSecond uses
 * the inherited validateEmail and validatePassword to check format, equality and the password. The
 * shared instance holds no fields, so the stages need no call order between them.
 */
package com.solvedor.com.helper.validator;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.solvedor.com.SftyApplication;
import com.solvedor.com.db.dao.LocalizedStringDao;

public class SignUpValidator extends Validator {
    private static SignUpValidator instance;

    private SignUpValidator() {
    }

    /**
     * Creates the instance on first call and reuses it afterwards.
     */
    public static SignUpValidator getInstance() {
        if (instance == null) instance = new SignUpValidator();
        return instance;
    }

    public boolean validateFirst(String email, String confirmEmail, String password, Activity activity) {
        // The DAO is built from the activity, while the toast itself is shown with the application
        // context.
        LocalizedStringDao localizedStringDao = new LocalizedStringDao(activity);

        // Only emptiness is checked here; the password argument is not used by this stage.
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(confirmEmail)) {
            Toast.makeText(SftyApplication.getAppContext(),
                    localizedStringDao.getMessage("input_all_required_fields"), Toast.LENGTH_SHORT)
                    .show();
            return false;
        } else return true;

    }

    public boolean validateSecond(String email, String confirmEmail, String password, Activity activity) {
        // A null activity returns false with no toast, because the DAO needs it.
        if (activity == null) return false;
        LocalizedStringDao dao = new LocalizedStringDao(activity);
        if (email == null || email.equals("") ||
                confirmEmail == null || confirmEmail.equals("")
                ) {
            Toast.makeText(SftyApplication.getAppContext(),
                    dao.getMessage("email_dont_match"), Toast.LENGTH_SHORT)
                    .show();
            return false;
        }

        // Both addresses are format-checked before they are compared, so a malformed address
        // reports incorrect_email even when the two differ.
        if (!validateEmail(email)) {
            Toast.makeText(SftyApplication.getAppContext(),
                    dao.getMessage("incorrect_email"), Toast.LENGTH_SHORT)
                    .show();
            return false;
        }

        if (!validateEmail(confirmEmail)) {
            Toast.makeText(SftyApplication.getAppContext(),
                    dao.getMessage("incorrect_email"), Toast.LENGTH_SHORT)
                    .show();
            return false;
        }
        if (!email.equals(confirmEmail)) {
            Toast.makeText(SftyApplication.getAppContext(),
                    dao.getMessage("email_dont_match"), Toast.LENGTH_SHORT)
                    .show();
            return false;
        }

        // The password is checked only after both emails pass.
        if (!validatePassword(password)) {
            Toast.makeText(SftyApplication.getAppContext(),
                    dao.getMessage("type_your_preferred_password"),
                    Toast.LENGTH_SHORT)
                    .show();
            return false;
        }
        return true;

    }


}
