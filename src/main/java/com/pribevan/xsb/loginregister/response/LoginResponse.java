package com.pribevan.xsb.loginregister.response;

import com.pribevan.xsb_core_net.basebean.Account;
import com.pribevan.xsb_core_net.basebean.BaseResponse;
import com.pribevan.xsb_core_net.basebean.Session;

/**
 * The signed-in account, its session and the app's download link (kept on the account).
 */
public class LoginResponse extends BaseResponse {
    public Account account;
    public Session session;
    public String download_link;
}
