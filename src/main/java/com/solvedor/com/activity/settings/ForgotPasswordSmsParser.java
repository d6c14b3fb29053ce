package com.solvedor.com.activity.settings;

import com.solvedor.com.auth.AuthSmsParser;

/**
 * The forgot-password SMS carries its code the same way as the sign-in one.
 */
public class ForgotPasswordSmsParser extends AuthSmsParser {
}
