/*
 * Declares the service page request, whose answer wraps a ServiceResponse in RT.
 */
package com.pribevan.xsb_service.api;

import com.core.network.BaseTask;
import com.pribevan.xsb_core_net.basebean.RT;
import com.pribevan.xsb_service.response.ServiceResponse;

/**
 * Service page requests (served through CreateTaskFactory.createService).
 */
public interface ServiceApi {
    BaseTask<RT<ServiceResponse>> getService();
}
