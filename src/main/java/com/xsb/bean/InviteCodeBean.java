package com.xsb.bean;

import com.pribevan.xsb_core_net.basebean.BaseResponse;

/**
 * The user's invitation code and the download page that carries it (the QR codes show it).
 */
public class InviteCodeBean extends BaseResponse {
    public String invite_code;
    public String invite_url;
}
