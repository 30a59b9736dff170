package com.pribevan.xsb_local.api;

import com.core.network.BaseTask;
import com.pribevan.xsb_core_net.basebean.RT;
import com.pribevan.xsb_core_net.factory.CreateTaskFactory;
import com.pribevan.xsb_local.response.OtherCityListResponse;

/**
 * The local tab's requests (each method's name is its path under the base URL). The channels of
 * a city come from NewsApi.getLocalTab.
 */
public class LocalApi {
    private static final Service SERVICE = CreateTaskFactory.createService(Service.class);

    public static Service getService() {
        return SERVICE;
    }

    public interface Service {
        /** The cities the local tab can show. */
        BaseTask<RT<OtherCityListResponse>> getOtherCity();
    }
}
