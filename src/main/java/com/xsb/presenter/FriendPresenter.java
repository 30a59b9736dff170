/*
 * Drives the invite page. setQRImage and setInviteCode each register a target and call
 * requestInviteCode, which sends the invite-code request only while the requested flag is clear.
 * The success callback fills whichever targets are registered when the answer arrives. A target
 * registered after a success gets nothing, because the flag stays set. A failure clears the flag
 * so the next registration asks again, and onDestroy drops both targets.
 */
package com.xsb.presenter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribevan.mvp.presenter.IBasePresenter;
import com.pribevan.mvp.view.IBaseView;
import com.pribevan.utils.ToastUtils;
import com.pribevan.xsb_core_net.annotation.MvpNetResult;
import com.pribevan.xsb_core_net.application.XSBCoreApplication;
import com.pribevan.xsb_core_net.basebean.Account;
import com.pribevan.xsb_core_net.factory.CreateTaskFactory;
import com.xsb.api.MemberApi;
import com.xsb.bean.InviteCodeBean;
import com.xsb.utils.QrCodeUtils;
import com.zjrb.core.image.loader.ImageLoader;
import com.zjrb.core.image.loader.ImageRequest;

import pribevan.com.xsb_vip.R;
import pribevan.com.xsb_vip.activity.InviteFriendsActivity;

/**
 * The invite page: the user's avatar, and the invitation code and its QR code, which come from the
 * server (asked once, whichever of setQRImage / setInviteCode comes first).
 */
public class FriendPresenter extends IBasePresenter<IBaseView> {
    private static final int QR_SIZE = 400;
    private static final int CODE_INVITE = 1;
    /**
     * The activity is checked with isFinishing before its QR code is set.
     */
    private InviteFriendsActivity qrTarget;
    private TextView codeView;
    /**
     * Set from the first request until a failure. A success leaves it set, so the code is fetched
     * at most once per presenter unless a request fails.
     */
    private boolean requested;

    public void setQRImage(InviteFriendsActivity activity) {
        qrTarget = activity;
        requestInviteCode();
    }

    /** The signed-in user's avatar (the app logo while it loads, or without one). */
    public void setIcon(InviteFriendsActivity activity, ImageView icon) {
        Account account = XSBCoreApplication.getInstance().getAccount();
        ImageRequest<Drawable> request = ImageLoader.with(activity).load(account == null ? null : account.image_url);
        // load may return null, in which case the icon is left as it is.
        if (request != null) {
            request.placeholder(R.mipmap.app_logo).error(R.mipmap.app_logo).into(icon);
        }
    }

    public void setInviteCode(InviteFriendsActivity activity, TextView inviteCode) {
        codeView = inviteCode;
        requestInviteCode();
    }

    private void requestInviteCode() {
        if (!requested) {
            requested = true;
            CreateTaskFactory.createTask(this, MemberApi.getService().getInviteCode(), CODE_INVITE);
        }
    }

    /**
     * The network layer calls this on success for the code passed to createTask in
     * requestInviteCode.
     */
    @MvpNetResult(netRequestCode = CODE_INVITE)
    public void onInviteCode(InviteCodeBean bean) {
        if (codeView != null) {
            codeView.setText(bean.invite_code);
        }
        if (qrTarget != null && !qrTarget.isFinishing()) {
            // QrCodeUtils.create returns null for an empty or unencodable URL, and that null is
            // passed on to setQrCode.
            qrTarget.setQrCode(QrCodeUtils.create(bean.invite_url, QR_SIZE));
        }
    }

    @MvpNetResult(netRequestCode = CODE_INVITE, isSuccess = false)
    public void onInviteCodeFail(String msg, int code) {
        // Clearing the flag lets the next setQRImage or setInviteCode send the request again.
        requested = false;
        // v is the base presenter's view. The toast is skipped when the view or its context is
        // missing.
        if (v != null && v.getMyContext() != null) {
            ToastUtils.show(v.getMyContext(), msg);
        }
    }

    @Override
    public void onDestroy() {
        // Dropping the references keeps a late answer from touching the views of a destroyed page.
        qrTarget = null;
        codeView = null;
    }
}
