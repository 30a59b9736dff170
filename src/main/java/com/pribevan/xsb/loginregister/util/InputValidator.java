package com.pribevan.xsb.loginregister.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Checks of what the user types on the login and register screens.
 */
public class InputValidator {

    /** A mainland mobile number: 11 digits, 1 then 3-9. */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    /** Anything but a letter or a digit. */
    private static final Pattern SPECIAL = Pattern.compile("[^A-Za-z0-9]");
    /** A password: 6 to 15 letters and digits. */
    private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,15}$");

    public static boolean isPhoneNumber(String text) {
        return !TextUtils.isEmpty(text) && PHONE.matcher(text).matches();
    }

    /** Whether the text holds anything other than letters and digits (spaces and symbols included). */
    public static boolean containsSpecialChars(String text) {
        return text != null && SPECIAL.matcher(text).find();
    }

    public static boolean isValidPassword(String text) {
        return !TextUtils.isEmpty(text) && PASSWORD.matcher(text).matches();
    }
}
