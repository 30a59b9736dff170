package com.xsb.api;

import com.core.network.BaseTask;
import com.pribevan.xsb_core_net.basebean.RT;
import com.pribevan.xsb_core_net.factory.CreateTaskFactory;
import com.xsb.bean.AppSwitch;
import com.xsb.bean.InviteCodeBean;
import com.xsb.bean.MemberBean;
import com.xsb.bean.PointDetailBean;
import com.xsb.bean.SignedBean;
import com.xsb.reqeustparams.PointDetailParams;

/**
 * The member centre's requests (each method's name is its path under the base URL).
 */
public class MemberApi {
    private static final Service SERVICE = CreateTaskFactory.createService(Service.class);

    public static Service getService() {
        return SERVICE;
    }

    public interface Service {
        BaseTask<RT<MemberBean>> getMemberCenter();

        BaseTask<RT<AppSwitch>> getAppFeatures();

        /** Signs in for today; a second sign-in the same day fails (codes 52005-52008). */
        BaseTask<RT<SignedBean>> signIn();

        BaseTask<RT<PointDetailBean>> getPointDetail(PointDetailParams params);

        BaseTask<RT<InviteCodeBean>> getInviteCode();
    }
}
