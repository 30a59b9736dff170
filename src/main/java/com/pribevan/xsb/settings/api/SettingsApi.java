package com.pribevan.xsb.settings.api;

import com.core.network.BaseTask;
import com.pribevan.xsb.settings.response.LogoutResponse;
import com.pribevan.xsb_core_net.basebean.RT;
import com.pribevan.xsb_core_net.factory.CreateTaskFactory;

/**
 * Settings requests.
 */
public class SettingsApi {
    private static final SettingsApi INSTANCE = new SettingsApi();
    private final Service service = CreateTaskFactory.createService(Service.class);

    public static SettingsApi getInstance() {
        return INSTANCE;
    }

    /**
     * Logs the current session out; the answer carries the account and session to go on with.
     */
    public BaseTask<RT<LogoutResponse>> logout() {
        return service.logout();
    }

    interface Service {
        BaseTask<RT<LogoutResponse>> logout();
    }
}
