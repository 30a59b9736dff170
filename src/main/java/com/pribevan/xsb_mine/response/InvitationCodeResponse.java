package com.pribevan.xsb_mine.response;

import com.pribevan.xsb_core_net.basebean.BaseResponse;

/**
 * The inviter whose code was filled in.
 */
public class InvitationCodeResponse extends BaseResponse {
    public String ref_user_nick_name;
    public String ref_user_code;
}
