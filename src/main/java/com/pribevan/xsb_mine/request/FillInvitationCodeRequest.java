package com.pribevan.xsb_mine.request;

/** The invitation code of the friend who invited the user. */
public class FillInvitationCodeRequest {
    public String code;

    public FillInvitationCodeRequest(String code) {
        this.code = code;
    }
}
