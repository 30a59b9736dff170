/*
 * Shows the signed-in account's avatar, nickname, phone and invitation state, and opens an editor
 * screen for each, updating the rows from the results. initView reads the account from the
 * application and closes the screen when there is none. It then asks the presenter for the
 * invitation switch, whose reply chooses between an invitation-code entry row and an existing
 * inviter taken from the launching intent. Taps start screens with request codes 3000 (avatar),
 * 1000 (nickname), 4000 (phone binding) and 2000 (invitation code), and onActivityResult branches
 * on the same codes. The List<String> upload overload stores the first uploaded path as the
 * avatar.
 */
package com.pribevan.xsb_mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pribevan.view.item.ItemLayout;
import com.pribevan.xsb_core_net.annotation.MvpNetResult;
import com.pribevan.xsb_core_net.application.XSBCoreApplication;
import com.pribevan.xsb_core_net.basebean.Account;
import com.pribevan.xsb_mine.R;
import com.pribevan.xsb_mine.utils.ActivityRouter;
import com.pribevan.xsb_mine.utils.AnalyticsTracker;
import com.pribevan.xsb_mine.utils.ImageLoader;
import com.pribevan.xsb_mine.utils.PhoneUtils;
import com.pribevan.xsb_mine.presenter.MineInvitationPresenter;
import com.pribevan.xsb_mine.response.InvitationSwitchResponse;
import com.pribevan.xsb_mine.response.UploadFileResponse;

import java.util.HashMap;
import java.util.List;

public class MineInfoActivity extends MinePhotoPickerActivity<MineInvitationPresenter> {
    @BindView(R.id.iv_avatar)
    ImageView mIvAvatar;
    @BindView(com.pribevan.xsb_main.R.id.item_nickname)
    ItemLayout mItemNickname;
    @BindView(R.id.item_phone)
    ItemLayout mItemPhone;
    @BindView(com.pribevan.xsb_main.R.id.item_invitation)
    ItemLayout mItemInvitation;
    @BindView(R.id.ll_invitation)
    View mInvitationView;
    @BindView(R.id.tv_invitation_nickname)
    TextView mTvInvitationNickname;
    @BindView(R.id.tv_invitation_code)
    TextView mTvInvitationCode;
    @BindView(R.id.v_last_line)
    View mDividerLine;

    /**
     * Read in initView and again after phone binding; the click and result handlers use it without
     * a null check, so they depend on initView having found an account.
     */
    Account mAccount;

    @Override
    public void initView(MineInvitationPresenter presenter) {
        mAccount = XSBCoreApplication.getInstance().getAccount();
        // No row can be filled without an account, so the screen closes, and the return keeps the
        // presenter request from being sent.
        if (mAccount == null) {
            finish();
            return;
        }

        ImageLoader.load(this, mAccount.image_url, mIvAvatar, 0);
        mItemNickname.setTextRight(mAccount.nick_name);

        // An unbound phone shows a hint and keeps the right-hand image; a bound one shows the
        // formatted number and passes 0 as the right image.
        if (TextUtils.isEmpty(mAccount.mobile)) {
            mItemPhone.setTextRight(getString(R.string.xsb_mine_info_phone_bind_hint));
        } else {
            mItemPhone.setTextRight(PhoneUtils.formatPhone(mAccount.mobile));
            mItemPhone.setImgRight(0);
        }

        // The reply is handled by onGetInvitationSwitchSuccess, the method marked with
        // netRequestCode 10.
        presenter.getInvitationSwitch();
    }

    @OnClick({R.id.rl_avatar, R.id.item_nickname, R.id.item_phone, R.id.item_invitation})
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        // Each request code opened here picks the matching branch in onActivityResult.
        if (v.getId() == R.id.rl_avatar) {
            ActivityRouter.open(this, getString(R.string.xsb_mine_activity_MineEditAvatarActivity), 3000);
        }

        if (v.getId() == R.id.item_nickname) {
            // The same editor route opens with type 1 for the nickname row and type 2 for the
            // invitation row; their results return under 1000 and 2000.
            Bundle bundle = new Bundle();
            bundle.putInt("type", 1);
            ActivityRouter.open(this, getString(R.string.xsb_mine_activity_MineEditInfoActivity),
                    bundle, 1000);
        }

        if (v.getId() == R.id.item_phone) {
            // Only an unbound phone opens the binding screen; tapping a bound number does nothing.
            if (TextUtils.isEmpty(mAccount.mobile)) {
                ActivityRouter.open(this, getString(R.string.loginregister_bind_phone_path), 4000);
            }
        }

        if (v.getId() == R.id.item_invitation) {
            Bundle bundle = new Bundle();
            bundle.putInt("type", 2);
            ActivityRouter.open(this, getString(R.string.xsb_mine_activity_MineEditInfoActivity),
                    bundle, 2000);
        }
    }

    @MvpNetResult(netRequestCode = 10)
    public void onGetInvitationSwitchSuccess(InvitationSwitchResponse response) {
        if (response == null) {
            return;
        }

        // A first login offers the code entry row. Otherwise the inviter panel appears only if the
        // launching intent carries invitation true and a non-empty nickname and code.
        if (response.isFirst_login()) {
            mItemInvitation.setTextRight(getString(R.string.xsb_mine_info_invitation_code_hint));
            mItemInvitation.setVisibility(View.VISIBLE);
            mDividerLine.setVisibility(View.VISIBLE);
        } else {
            boolean isInvitation = (Boolean) getIntent().getSerializableExtra("invitation");
            if (!isInvitation) {
                return;
            }

            String nickname = getIntent().getStringExtra("invitation_nickname");
            String code = getIntent().getStringExtra("invitation_code");
            if (TextUtils.isEmpty(nickname) || TextUtils.isEmpty(code)) {
                return;
            }

            mTvInvitationNickname.setText(nickname);
            mTvInvitationCode.setText(code);

            mInvitationView.setVisibility(View.VISIBLE);
            mDividerLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Overridden only so the annotation marks it as this screen's upload failure handler; the work
     * stays in the parent class.
     */
    @MvpNetResult(isSuccess = false)
    @Override
    public void onUploadPhotoFailed(String error, int errorCode) {
        super.onUploadPhotoFailed(error, errorCode);
    }

    /**
     * Overridden only so the annotation marks it as this screen's upload success handler; the
     * parent class does the handling.
     */
    @MvpNetResult
    @Override
    public void onUploadPhotoSuccess(UploadFileResponse response) {
        super.onUploadPhotoSuccess(response);
    }

    @Override
    public void onUploadPhotoSuccess(List<String> paths) {
        // Only the first path becomes the avatar, and the changed account is written back to the
        // application before the image reloads.
        mAccount.image_url = paths.get(0);
        XSBCoreApplication.getInstance().setAccount(mAccount);

        ImageLoader.load(this, mAccount.image_url, mIvAvatar, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 3000:
                if (resultCode == RESULT_OK) {
                    ImageLoader.load(this, data.getStringExtra("avatar"), mIvAvatar, 0);
                }
                break;
            case 1000:
                if (resultCode == RESULT_OK) {
                    mItemNickname.setTextRight(data.getStringExtra("nickname"));
                }
                break;
            case 4000:
                // The binding outcome is read from the refreshed application account rather than
                // from the returned intent, whatever the resultCode is.
                mAccount = XSBCoreApplication.getInstance().getAccount();
                if (!TextUtils.isEmpty(mAccount.mobile)) {
                    mItemPhone.setTextRight(PhoneUtils.formatPhone(mAccount.mobile));
                    mItemPhone.setImgRight(0);
                }
                break;
            case 2000:
                if (resultCode == RESULT_OK) {
                    // After a code is submitted the entry row is hidden, and the inviter panel
                    // appears only if both nickname and code came back.
                    mItemInvitation.setVisibility(View.GONE);

                    if (data != null) {
                        String nickname = data.getStringExtra("nickname");
                        String code = data.getStringExtra("code");

                        if (!TextUtils.isEmpty(nickname) && !TextUtils.isEmpty(code)) {
                            mTvInvitationNickname.setText(nickname);
                            mTvInvitationCode.setText(code);

                            mInvitationView.setVisibility(View.VISIBLE);
                        }
                    }

                    // Tracked only after a successful submit, so a cancelled edit sends no event.
                    AnalyticsTracker.track(new HashMap<String, String>() {{
                        put("se_name", "填写邀请码成功");
                        put("ce_name", "AppTabClick");
                        put("event_code", "800008");
                        put("page_type", "我的页面");
                        put("clickTabName", "填写邀请码");
                    }});
                }
                break;
            default:
                break;
        }
    }
}
