package com.pribevan.xsb_main;

import com.core.network.BaseTask;
import com.pribevan.xsb_core_net.basebean.RT;
import com.pribevan.xsb_main.bean.CheckVersionResponse;

/**
 * Version check (served through CreateTaskFactory.createService).
 */
public interface VersionApi {
    /**
     * Posts to the base URL plus getLatestVersion and parses the data as CheckVersionResponse.
     */
    BaseTask<RT<CheckVersionResponse>> getLatestVersion();
}
