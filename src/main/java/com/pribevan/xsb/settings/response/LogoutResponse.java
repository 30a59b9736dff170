package com.pribevan.xsb.settings.response;

import com.pribevan.xsb_core_net.basebean.Account;
import com.pribevan.xsb_core_net.basebean.BaseResponse;
import com.pribevan.xsb_core_net.basebean.Session;

/**
 * The answer to a logout: the account and session (a guest's) to go on with.
 */
public class LogoutResponse extends BaseResponse {
    public Account account;
    public Session session;
}
