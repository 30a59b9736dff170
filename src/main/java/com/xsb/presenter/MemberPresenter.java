package com.xsb.presenter;

import com.pribevan.mvp.presenter.IBasePresenter;
import com.pribevan.mvp.view.IBaseView;
import com.pribevan.xsb_core_net.annotation.MvpNetResult;
import com.pribevan.xsb_core_net.factory.CreateTaskFactory;
import com.xsb.api.MemberApi;
import com.xsb.bean.InviteCodeBean;
import com.xsb.utils.QrCodeUtils;

import java.util.Locale;

import pribevan.com.xsb_vip.activity.MemberActivity;

/**
 * The member centre's requests. To the page: code 1 the member data, code 2 the sign-in, code 3 the
 * app switches. The sign card's QR code (the user's invitation link) is made here.
 */
public class MemberPresenter extends IBasePresenter<IBaseView> {
    private static final int QR_SIZE = 400;
    private static final int CODE_INVITE = 4;
    private MemberActivity qrTarget;

    /** The member data and the app switches. */
    public void getData() {
        getHttpData(MemberApi.getService().getMemberCenter(), 1);
        getHttpData(MemberApi.getService().getAppFeatures(), 3);
    }

    public void getSignData() {
        getHttpData(MemberApi.getService().signIn(), 2);
    }

    /** Asks for the user's invitation link; its QR code goes to the activity's setQrCode. */
    public void setQRImage(MemberActivity activity) {
        qrTarget = activity;
        CreateTaskFactory.createTask(this, MemberApi.getService().getInviteCode(), CODE_INVITE);
    }

    @MvpNetResult(netRequestCode = CODE_INVITE)
    public void onInviteCode(InviteCodeBean bean) {
        if (qrTarget != null && !qrTarget.isFinishing()) {
            qrTarget.setQrCode(QrCodeUtils.create(bean.invite_url, QR_SIZE));
        }
    }

    /** The points as shown: up to 9999 as they are, from 10000 on in 万 with one decimal ("1.2万"). */
    public String transformPoint(long point) {
        if (Math.abs(point) < 10000) {
            return String.valueOf(point);
        }
        return String.format(Locale.CHINA, "%.1f万", point / 10000.0);
    }

    @Override
    public void onDestroy() {
        qrTarget = null;
    }
}
