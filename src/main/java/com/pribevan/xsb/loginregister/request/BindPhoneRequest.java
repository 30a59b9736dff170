package com.pribevan.xsb.loginregister.request;

/**
 * Binds a phone number to the signed-in account, with the SMS code sent to it.
 */
public class BindPhoneRequest {
    /** 11 digits, no spaces. */
    public String phone;
    public String code;

    public BindPhoneRequest() {
    }

    public BindPhoneRequest(String phone, String code) {
        this.phone = phone;
        this.code = code;
    }
}
