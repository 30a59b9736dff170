/*
 * One screen serves both edits. initView reads the type once into mType, which picks the title and
 * hint, decides whether the current nickname is prefilled, and later selects which request the
 * save button sends. The trimmed text is kept in mSent between the click and the answer, because
 * the nickname handler writes that same text into the cached account and the result. Each request
 * carries its own code, so the nickname and invitation-code handlers stay apart. Every handler
 * closes the progress dialog.
 */
package com.pribevan.xsb_mine.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.pribevan.mvp.BaseActivity;
import com.pribevan.mvp.presenter.IBasePresenter;
import com.pribevan.utils.ToastUtils;
import com.pribevan.xsb_core_net.annotation.MvpNetResult;
import com.pribevan.xsb_core_net.application.XSBCoreApplication;
import com.pribevan.xsb_core_net.basebean.Account;
import com.pribevan.xsb_core_net.basebean.BaseResponse;
import com.pribevan.xsb_mine.R;
import com.pribevan.xsb_mine.api.MineApi;
import com.pribevan.xsb_mine.request.FillInvitationCodeRequest;
import com.pribevan.xsb_mine.request.UpdateNicknameRequest;
import com.pribevan.xsb_mine.response.InvitationCodeResponse;

/**
 * Edits one profile value. Extra "type" 1: the nickname, saved on the server and sent back as
 * "nickname". Type 2: a friend's invitation code, checked by the server; the inviter's nickname
 * and code go back as "nickname" and "code". Both end with RESULT_OK.
 */
public class MineEditInfoActivity extends BaseActivity<IBasePresenter> {
    /**
     * Only the value 1 means the nickname; any other type is treated as the invitation code.
     */
    private static final int TYPE_NICKNAME = 1;
    private static final int CODE_NICKNAME = 1;
    private static final int CODE_INVITATION = 2;

    @BindView(R.id.et_edit_info)
    EditText mEtContent;

    private int mType;
    /**
     * The trimmed text of the last submit, read back in onNicknameSaved, so the cached nickname is
     * exactly what was sent.
     */
    private String mSent;

    @Override
    public void initView(IBasePresenter presenter) {
        // A missing extra defaults to the nickname edit.
        mType = getIntent().getIntExtra("type", TYPE_NICKNAME);
        if (mType == TYPE_NICKNAME) {
            showTexts(R.string.xsb_mine_edit_nickname_title, R.string.xsb_mine_edit_nickname_hint);
            Account account = XSBCoreApplication.getInstance().getAccount();
            if (account != null) {
                mEtContent.setText(account.nick_name);
            }
        } else {
            showTexts(R.string.xsb_mine_edit_invitation_title, R.string.xsb_mine_edit_invitation_hint);
        }
    }

    /**
     * The title is set only when a title bar exists; the hint is set on the field in either case.
     */
    private void showTexts(int titleRes, int hintRes) {
        if (titleView != null) {
            titleView.setTitle(getString(titleRes));
        }
        mEtContent.setHint(hintRes);
    }

    @OnClick(R.id.tv_edit_info_save)
    public void onClick(View view) {
        // Trimmed first, so input made only of spaces counts as empty and no request is sent.
        mSent = mEtContent.getText().toString().trim();
        if (TextUtils.isEmpty(mSent)) {
            ToastUtils.show(this, getString(R.string.xsb_mine_edit_empty));
            return;
        }
        // The dialog stays until one of the four result handlers below closes it.
        showProgressDialog(getString(R.string.xsb_mine_submitting));
        if (mType == TYPE_NICKNAME) {
            presenter.getHttpData(MineApi.getService().updateNickname(new UpdateNicknameRequest(mSent)), CODE_NICKNAME);
        } else {
            presenter.getHttpData(MineApi.getService().fillInvitationCode(new FillInvitationCodeRequest(mSent)), CODE_INVITATION);
        }
    }

    /**
     * The nickname that was sent, not anything from the response, goes into the cached account and
     * the result.
     */
    @MvpNetResult(netRequestCode = CODE_NICKNAME)
    public void onNicknameSaved(BaseResponse response) {
        disMissProgress();
        Account account = XSBCoreApplication.getInstance().getAccount();
        if (account != null) {
            account.nick_name = mSent;
            XSBCoreApplication.getInstance().setAccount(account);
        }
        setResult(RESULT_OK, new Intent().putExtra("nickname", mSent));
        finish();
    }

    /**
     * Only the inviter's code is cached in the account; the inviter's nickname is only passed back
     * in the result.
     */
    @MvpNetResult(netRequestCode = CODE_INVITATION)
    public void onInvitationCodeFilled(InvitationCodeResponse response) {
        disMissProgress();
        Account account = XSBCoreApplication.getInstance().getAccount();
        if (account != null) {
            account.ref_user_code = response.ref_user_code;
            XSBCoreApplication.getInstance().setAccount(account);
        }
        setResult(RESULT_OK, new Intent().putExtra("nickname", response.ref_user_nick_name)
                .putExtra("code", response.ref_user_code));
        finish();
    }

    /**
     * On failure the screen stays open with the text in place, so the user can change it and save
     * again.
     */
    @MvpNetResult(netRequestCode = CODE_NICKNAME, isSuccess = false)
    public void onNicknameFailed(String msg, int code) {
        disMissProgress();
        ToastUtils.show(this, msg);
    }

    @MvpNetResult(netRequestCode = CODE_INVITATION, isSuccess = false)
    public void onInvitationCodeFailed(String msg, int code) {
        disMissProgress();
        ToastUtils.show(this, msg);
    }
}
