/*
 * Shows the signed-in account's current avatar and, on the pick button, starts the base class's
 * gallery pick and upload. When the upload succeeds, the first returned URL replaces the cached
 * account's image_url and is shown in place. The URL is then returned to the caller before the
 * screen closes. Failures are handled by the base class, which this screen does not override.
 */
package com.pribevan.xsb_mine.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pribevan.mvp.presenter.IBasePresenter;
import com.pribevan.xsb_core_net.application.XSBCoreApplication;
import com.pribevan.xsb_core_net.basebean.Account;
import com.pribevan.xsb_mine.R;
import com.pribevan.xsb_mine.utils.ImageLoader;

import java.util.List;

/**
 * Changes the avatar: shows the current one, picks a photo and uploads it. The uploaded avatar's
 * URL goes back as "avatar" with RESULT_OK.
 */
public class MineEditAvatarActivity extends MinePhotoPickerActivity<IBasePresenter> {
    @BindView(R.id.iv_edit_avatar)
    ImageView mIvAvatar;

    @Override
    public void initView(IBasePresenter presenter) {
        if (titleView != null) {
            titleView.setTitle(getString(R.string.xsb_mine_edit_avatar_title));
        }
        Account account = XSBCoreApplication.getInstance().getAccount();
        // With no account the view keeps whatever the layout gives it.
        if (account != null) {
            ImageLoader.load(this, account.image_url, mIvAvatar, 0);
        }
    }

    @OnClick(R.id.tv_edit_avatar_pick)
    public void onClick(View view) {
        pickPhoto();
    }

    @Override
    public void onUploadPhotoSuccess(List<String> paths) {
        // The base class calls this only after rejecting an empty URL list, so index 0 exists.
        String avatar = paths.get(0);
        Account account = XSBCoreApplication.getInstance().getAccount();
        if (account != null) {
            account.image_url = avatar;
            // setAccount stores the changed account, so later reads of the account see the new
            // avatar.
            XSBCoreApplication.getInstance().setAccount(account);
        }
        ImageLoader.load(this, avatar, mIvAvatar, 0);
        setResult(RESULT_OK, new Intent().putExtra("avatar", avatar));
        finish();
    }
}
