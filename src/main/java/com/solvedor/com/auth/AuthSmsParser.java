package com.solvedor.com.auth;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Takes the code out of a retrieved SMS: its first run of digits.
 */
public class AuthSmsParser {

    private static final Pattern SMS_CODE_PATTERN = Pattern.compile("\\d+");

    // An SMS without digits gives an empty code.
    public String parseSmsCode(String smsText) {
        Matcher matcher = SMS_CODE_PATTERN.matcher(smsText);
        return matcher.find() ? matcher.group() : "";
    }
}
