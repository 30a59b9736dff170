/*
 * Holds the single Service instance that CreateTaskFactory builds from the interface, shared by
 * every caller through getService. Each method returns a BaseTask typed with the RT-wrapped
 * response it yields. Callers hand that task, with a request code, to a presenter's getHttpData or
 * to CreateTaskFactory.createTask, and the result comes back to the view's @MvpNetResult handler
 * for that code.
 */
package com.pribevan.xsb_mine.api;

import com.core.network.BaseTask;
import com.pribevan.xsb_core_net.basebean.BaseResponse;
import com.pribevan.xsb_core_net.basebean.RT;
import com.pribevan.xsb_core_net.factory.CreateTaskFactory;
import com.pribevan.xsb_mine.request.DeleteFavouriteRequest;
import com.pribevan.xsb_mine.request.FillInvitationCodeRequest;
import com.pribevan.xsb_mine.request.MineListRequest;
import com.pribevan.xsb_mine.request.SubmitRequest;
import com.pribevan.xsb_mine.request.UpdateNicknameRequest;
import com.pribevan.xsb_mine.response.FunctionSwitcherResponse;
import com.pribevan.xsb_mine.response.InvitationCodeResponse;
import com.pribevan.xsb_mine.response.InvitationSwitchResponse;
import com.pribevan.xsb_mine.response.MineAccountDetailsResponse;
import com.pribevan.xsb_mine.response.MineActivityResponse;
import com.pribevan.xsb_mine.response.MineCommentResponse;
import com.pribevan.xsb_mine.response.MineFavouriteResponse;

/**
 * The mine part's requests (each method's name is its path under the base URL).
 */
public class MineApi {
    /**
     * Built once, when the class is initialised, and shared by all screens.
     */
    private static final Service SERVICE = CreateTaskFactory.createService(Service.class);

    public static Service getService() {
        return SERVICE;
    }

    public interface Service {
        BaseTask<RT<MineAccountDetailsResponse>> getMyAccountDetails();

        BaseTask<RT<FunctionSwitcherResponse>> getAppFeatures();

        BaseTask<RT<InvitationSwitchResponse>> getInvitationSwitch();

        /**
         * Paged by MineListRequest.sort_number; the comment, message and activity lists page the
         * same way.
         */
        BaseTask<RT<MineFavouriteResponse>> getMyFavouriteList(MineListRequest request);

        /**
         * Typed with the plain base response, because callers only act on success or failure.
         */
        BaseTask<RT<BaseResponse>> deleteMyFavourite(DeleteFavouriteRequest request);

        BaseTask<RT<BaseResponse>> updateNickname(UpdateNicknameRequest request);

        BaseTask<RT<InvitationCodeResponse>> fillInvitationCode(FillInvitationCodeRequest request);

        BaseTask<RT<MineCommentResponse>> getMyCommentList(MineListRequest request);

        /**
         * Uses the same response type as the comment list, which lets MineMessageActivity reuse
         * MineCommentActivity's result handlers.
         */
        BaseTask<RT<MineCommentResponse>> getMyMessageList(MineListRequest request);

        BaseTask<RT<MineActivityResponse>> getMyActivityList(MineListRequest request);

        /**
         * Takes the same request type as submitFeedback; the two calls differ only in the service
         * method.
         */
        BaseTask<RT<BaseResponse>> submitNewsTip(SubmitRequest request);

        BaseTask<RT<BaseResponse>> submitFeedback(SubmitRequest request);
    }
}
