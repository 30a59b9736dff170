package com.pribevan.xsb.loginregister.api;

import com.core.network.BaseTask;
import com.pribevan.xsb.loginregister.request.BindPhoneRequest;
import com.pribevan.xsb.loginregister.request.LoginRequest;
import com.pribevan.xsb.loginregister.request.SendValidateCodeRequest;
import com.pribevan.xsb.loginregister.response.AgreementResponse;
import com.pribevan.xsb.loginregister.response.LoginResponse;
import com.pribevan.xsb_core_net.basebean.BaseResponse;
import com.pribevan.xsb_core_net.basebean.RT;
import com.pribevan.xsb_core_net.factory.CreateTaskFactory;

/**
 * The account calls of the login and register screens. Each method's name is its path under the
 * base URL and the request's public fields are its form fields.
 */
public class AccountApi {

    private static Service service;

    public static synchronized Service getService() {
        if (service == null) {
            service = CreateTaskFactory.createService(Service.class);
        }
        return service;
    }

    public interface Service {
        /** Signs in (or, with is_new 1, signs up) the account the third-party or passport login names. */
        BaseTask<RT<LoginResponse>> login(LoginRequest request);

        /** Sends an SMS code to the phone (for bindPhone). */
        BaseTask<RT<BaseResponse>> sendValidateCode(SendValidateCodeRequest request);

        /** Binds the phone to the signed-in account when the code is the one sent to it. */
        BaseTask<RT<BaseResponse>> bindPhone(BindPhoneRequest request);

        /** The user agreement (HTML). */
        BaseTask<RT<AgreementResponse>> getAgreement();
    }
}
