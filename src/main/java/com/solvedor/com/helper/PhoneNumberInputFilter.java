/*
 * InputFilter that strips every non-digit from inserted text, e.g. pasting "+1 (555)" inserts
 * "1555".
 */
package com.solvedor.com.helper;

import android.text.InputFilter;
import android.text.Spanned;

public class PhoneNumberInputFilter implements InputFilter {
    private static final String ONLY_NON_DIGITS_PATTERN = "\\D+";

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        //remove all non digits
        String change = String.valueOf(source);
        change = change.replaceAll(ONLY_NON_DIGITS_PATTERN, "");
        return change;

    }


}
