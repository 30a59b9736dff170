package com.pribevan.xsb_mine.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pribevan.view.item.ItemLayout;
import com.pribevan.xsb_mine.R;

/**
 * Butter Knife binding: it finds the views by id, fills the activity's fields and routes the four
 * clicks to onClick. unbind reverses all of it.
 */
public class MineInfoActivity_ViewBinding implements Unbinder {
    private MineInfoActivity target;

    private View viewNickname;
    private View viewPhone;
    private View viewInvitation;
    private View viewAvatar;

    @UiThread
    public MineInfoActivity_ViewBinding(MineInfoActivity target) {
        // Binds against the window's decor view, so the content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MineInfoActivity_ViewBinding(final MineInfoActivity target, View source) {
        this.target = target;

        View view;
        // The findRequired calls throw if the id is missing from the layout, and castView throws
        // if the view has another type. Both messages name the field.
        target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mIvAvatar'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.item_nickname, "field 'mItemNickname' and method 'onClick'");
        target.mItemNickname = Utils.castView(view, R.id.item_nickname, "field 'mItemNickname'", ItemLayout.class);
        viewNickname = view;
        // The debouncing listener ignores further clicks until a posted reset runs on the main
        // thread, so a fast double tap calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.item_phone, "field 'mItemPhone' and method 'onClick'");
        target.mItemPhone = Utils.castView(view, R.id.item_phone, "field 'mItemPhone'", ItemLayout.class);
        viewPhone = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.item_invitation, "field 'mItemInvitation' and method 'onClick'");
        target.mItemInvitation = Utils.castView(view, R.id.item_invitation, "field 'mItemInvitation'", ItemLayout.class);
        viewInvitation = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mInvitationView = Utils.findRequiredView(source, R.id.ll_invitation, "field 'mInvitationView'");
        target.mTvInvitationNickname = Utils.findRequiredViewAsType(source, R.id.tv_invitation_nickname, "field 'mTvInvitationNickname'", TextView.class);
        target.mTvInvitationCode = Utils.findRequiredViewAsType(source, R.id.tv_invitation_code, "field 'mTvInvitationCode'", TextView.class);
        target.mDividerLine = Utils.findRequiredView(source, R.id.v_last_line, "field 'mDividerLine'");
        // rl_avatar has no field. Its view is kept only so unbind can clear its listener.
        view = Utils.findRequiredView(source, R.id.rl_avatar, "method 'onClick'");
        viewAvatar = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second unbind throws. target is cleared first so the binding no longer refers to the
        // activity.
        MineInfoActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mIvAvatar = null;
        target.mItemNickname = null;
        target.mItemPhone = null;
        target.mItemInvitation = null;
        target.mInvitationView = null;
        target.mTvInvitationNickname = null;
        target.mTvInvitationCode = null;
        target.mDividerLine = null;

        // Clearing the listeners drops the views' references to the activity through the anonymous
        // classes.
        viewNickname.setOnClickListener(null);
        viewNickname = null;
        viewPhone.setOnClickListener(null);
        viewPhone = null;
        viewInvitation.setOnClickListener(null);
        viewInvitation = null;
        viewAvatar.setOnClickListener(null);
        viewAvatar = null;
    }
}
