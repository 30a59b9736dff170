package com.pribevan.xsb_mine.response;

import com.pribevan.xsb_core_net.basebean.BaseResponse;

import java.util.List;

/**
 * The URLs of the uploaded files, in the order they were sent.
 */
public class UploadFileResponse extends BaseResponse {
    public List<String> urls;
}
