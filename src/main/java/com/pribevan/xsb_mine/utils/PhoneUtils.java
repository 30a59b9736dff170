package com.pribevan.xsb_mine.utils;

/**
 * Phone numbers for display.
 */
public class PhoneUtils {

    /**
     * An 11-digit mobile number in the 3-4-4 groups the app shows ("138 0013 8000"), spaces in the
     * input ignored; anything else as it is.
     */
    public static String formatPhone(String phone) {
        if (phone == null) {
            return null;
        }
        String digits = phone.replace(" ", "");
        if (!digits.matches("\\d{11}")) {
            return phone;
        }
        return digits.substring(0, 3) + " " + digits.substring(3, 7) + " " + digits.substring(7);
    }
}
