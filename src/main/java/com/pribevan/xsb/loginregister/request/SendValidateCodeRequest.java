package com.pribevan.xsb.loginregister.request;

/**
 * Asks the server to send an SMS code to a phone number (binding a phone).
 */
public class SendValidateCodeRequest {
    /** 11 digits, no spaces. */
    public String phone;

    public SendValidateCodeRequest() {
    }

    public SendValidateCodeRequest(String phone) {
        this.phone = phone;
    }
}
