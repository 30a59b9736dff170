/*
 * Its method posts to the base URL plus bindPushClientId, sending the request's public fields and
 * the stored session id.
 */
package com.pribevan.xsb_main;

import com.core.network.BaseTask;
import com.pribevan.xsb_core_net.basebean.BaseResponse;
import com.pribevan.xsb_core_net.basebean.RT;
import com.pribevan.xsb_main.bean.BindPushClientIdRequest;

/**
 * Push client id binding (served through CreateTaskFactory.createService).
 */
public interface BindPushClientIdService {
    BaseTask<RT<BaseResponse>> bindPushClientId(BindPushClientIdRequest request);
}
