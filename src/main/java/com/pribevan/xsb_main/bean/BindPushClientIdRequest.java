package com.pribevan.xsb_main.bean;

/**
 * Binds this install's push client id to the session.
 */
public class BindPushClientIdRequest {
    public String client_id;

    public BindPushClientIdRequest(String clientId) {
        this.client_id = clientId;
    }
}
