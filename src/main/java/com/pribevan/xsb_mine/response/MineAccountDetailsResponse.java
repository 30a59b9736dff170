/*
 * Response carrying the signed-in user's mine-page details in rst, which getRst returns unchanged.
 */
package com.pribevan.xsb_mine.response;

import com.pribevan.xsb_core_net.basebean.BaseResponse;
import com.pribevan.xsb_mine.bean.MineAccountDetails;

public class MineAccountDetailsResponse extends BaseResponse {
    public MineAccountDetails rst;

    public MineAccountDetails getRst() {
        return rst;
    }
}
