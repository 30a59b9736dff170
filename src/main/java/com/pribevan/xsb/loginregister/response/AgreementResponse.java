package com.pribevan.xsb.loginregister.response;

import com.pribevan.xsb_core_net.basebean.BaseResponse;

/**
 * The user agreement, as an HTML text.
 */
public class AgreementResponse extends BaseResponse {
    public String user_agreement;
}
