/*
 * Drives the account page: it shows the signed-in user's profile, grade, points and message dot,
 * or placeholder values when signed out, and routes taps on its entries to other screens. Each
 * resume or unhide calls getAccountDetails, which asks the presenter for account details and then
 * for function switches; onGetFunctionSwitchers applies the switches and may replay a pending tap.
 * Taps other than settings need a login, and a blocked tap's id waits in mLoginFor until
 * onActivityResult or onGetFunctionSwitchers replays it. The header parallax is wired once on the
 * first layout with a real header height, and mStart with mPageStayParams times each visible
 * stretch for page-stay reporting.
 */
package com.pribevan.xsb_mine.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pribevan.utils.DensityUtils;
import com.pribevan.utils.ToastUtils;
import com.pribevan.mvp.BaseFragment;
import com.pribevan.xsb_core_net.annotation.MvpNetResult;
import com.pribevan.xsb_core_net.application.XSBCoreApplication;
import com.pribevan.xsb_core_net.basebean.Account;
import com.pribevan.xsb_core_net.basebean.Session;
import com.pribevan.xsb_mine.utils.ActivityRouter;
import com.pribevan.xsb_mine.utils.AnalyticsTracker;
import com.pribevan.xsb_mine.utils.ImageLoader;
import com.pribevan.xsb_mine.utils.LoginChecker;
import com.pribevan.xsb_mine.bean.FunctionSwitcher;
import com.pribevan.xsb_mine.bean.MineAccountDetails;
import com.pribevan.xsb_mine.presenter.MineInfoPresenter;
import com.pribevan.xsb_mine.response.FunctionSwitcherResponse;
import com.pribevan.xsb_mine.response.MineAccountDetailsResponse;
import com.pribevan.xsb_mine.widget.CardDragView;
import com.pribevan.xsb_mine.widget.NoTouchEventScrollView;
import com.pribevan.xsb_mine.widget.CardParallaxAnimator;

import java.util.HashMap;
import java.util.Map;

import pribevan.com.xsb_vip.R;

public class MineFragment extends BaseFragment<MineInfoPresenter> {
    /**
     * Request code handed to LoginChecker.check; onActivityResult matches on it to replay or drop
     * the pending tap.
     */
    private static final int INTENT_LOGIN = 1000;
    /**
     * Request code for the settings screen; a RESULT_OK coming back under it clears the cached
     * details and any pending tap.
     */
    private static final int INTENT_LOGOUT = 2000;
    @BindView(R.id.ll_state)
    View mStateView;
    @BindView(R.id.tv_nickname)
    TextView mTvNickname;
    @BindView(R.id.tv_grade)
    TextView mTvGrade;
    @BindView(R.id.fl_avatar)
    View mAvatarView;
    @BindView(com.pribevan.xsb_mine.R.id.iv_avatar)
    ImageView mIvAvatar;
    @BindView(R.id.tv_integral)
    TextView mTvIntegral;
    @BindView(com.pribevan.xsb_mine.R.id.cdv_card)
    CardDragView mCardView;
    @BindView(R.id.sv_card)
    NoTouchEventScrollView mCardParent;
    @BindView(com.pribevan.xsb_mine.R.id.iv_header_bg)
    View mHeaderBg;
    @BindView(R.id.v_red_dot)
    View mMessageRedDot;
    @BindView(com.pribevan.xsb_main.R.id.item_invitation)
    View mItemInvitation;
    @BindView(com.pribevan.xsb_main.R.id.item_feedback)
    View mItemFeedback;
    MineAccountDetails mMineAccountDetails;
    FunctionSwitcher mFunctionSwitcher;
    /**
     * Set only in onClick when the login check fails. onActivityResult replays most ids, while
     * onGetFunctionSwitchers replays the nickname, avatar and message ids after fresh data
     * arrives. -1 matches no branch in enter, so replaying it opens nothing.
     */
    int mLoginFor = -1;//记录下原本进入的目的地，登录后重新进入,值为要进入的id
    /**
     * Wall-clock milliseconds when the page last became visible, set in initView and
     * onHiddenChanged(false), and passed to trackPageStay when the page is hidden.
     */
    long mStart;
    //上报页面停留时长的参数
    Map<String, String> mPageStayParams = new HashMap<String, String>() {
        {
            // The instance initializer fills the fixed keys once, and this same map instance is
            // passed to every page-start and page-stay report.
            put("se_name", "页面停留时长");
            put("ce_name", "PageStay");
            put("event_code", "A0010");
            put("page_type", "我的页面");
        }
    };

    /**
     * Reports the page start right away but waits to build the header parallax until a layout pass
     * gives the header a nonzero height.
     */
    @Override
    public void initView(View view, MineInfoPresenter presenter) {
        // The listener fires on every layout pass until the header has a height, then removes
        // itself, so the animator is built exactly once.
        mHeaderBg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mHeaderBg.getHeight() > 0) {
                    // API 16 and up use removeOnGlobalLayoutListener; older versions only have the
                    // deprecated removeGlobalOnLayoutListener.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        mHeaderBg.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        mHeaderBg.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    // Pins the header's parent to the header's measured height. The parent's
                    // layout params must be RelativeLayout.LayoutParams, or the cast throws
                    // ClassCastException.
                    View parent = (View) mHeaderBg.getParent();
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) parent.getLayoutParams();
                    layoutParams.height = mHeaderBg.getHeight();
                    parent.setLayoutParams(layoutParams);
                    // The nickname's resting Y, used below as the baseline for the header scale.
                    float y = mTvNickname.getY();
                    // Multiplier read from a string resource; a value that is not a float makes
                    // parseFloat throw NumberFormatException.
                    float ratio = Float.parseFloat(getResources().getString(R.string.xsb_mine_card_animator_parallax));
                    float plus = DensityUtils.dp2px(getContext(), 158.0f);
                    // The fourth argument is cardHeight + 65dp - (cardHeight - feedbackY), which
                    // reduces to 65dp + the feedback item's Y. For example, with feedbackY 900px
                    // at density 3 it is 195 + 900 = 1095px.
                    CardParallaxAnimator parallaxAnimator = new CardParallaxAnimator(mCardView, mCardParent.getHeight(), plus,
                            mCardView.getHeight() + DensityUtils.dp2px(getContext(), 65.0f) - (mCardView.getHeight() - (int) mItemFeedback.getY()), new CardParallaxAnimator.ParallaxListener() {
                        @Override
                        public void onProgress(float percent) {
                            // Each call adds this step to the views' current Y rather than setting
                            // an absolute offset, so successive calls accumulate.
                            float translationY = percent * ratio;
                            float nicknameY = mTvNickname.getY() + translationY;
                            mTvNickname.setY(nicknameY);
                            // The avatar copies the nickname's Y so the two stay level.
                            mAvatarView.setY(nicknameY);
                            // The state row moves one and a half times as far as the nickname for
                            // the same step.
                            mStateView.setY(mStateView.getY() + 1.5f * translationY);
                            // The scale grows as the nickname moves below its resting Y and is
                            // clamped to at least 1. With y = 300: nicknameY 330 gives 0.05 + 1.1
                            // = 1.15, while nicknameY 270 gives 0.95, which is raised to 1.
                            float scale = 0.05f + nicknameY / y;
                            if (scale < 1f)
                                scale = 1f;
                            mHeaderBg.setScaleX(scale);
                            mHeaderBg.setScaleY(scale);
                        }
                    });
                    parallaxAnimator.start(100 + plus);
                    // Hands the card to the scroll container after the animator exists.
                    mCardParent.setChildView(mCardView);
                    // 1.05 equals the formula above when nicknameY == y (0.05 + 1), so the header
                    // starts at the same scale the listener would give at rest.
                    mHeaderBg.setScaleX(1.05f);
                    mHeaderBg.setScaleY(1.05f);
                }
            }
        });
        // onHiddenChanged(false) repeats this pair each time the page is shown again.
        mStart = System.currentTimeMillis();
        //上报页面开始停留
        AnalyticsTracker.trackPageStart(mPageStayParams);
    }

    /**
     * A hidden fragment is skipped here; its refresh runs in onHiddenChanged when it is shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            getAccountDetails();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing restarts the timer, reports a start and reloads; hiding reports the stay
        // measured from mStart.
        if (!hidden) {
            mStart = System.currentTimeMillis();
            //上报页面开始停留
            AnalyticsTracker.trackPageStart(mPageStayParams);
            getAccountDetails();
        } else {
            //上报页面停留结束
            AnalyticsTracker.trackPageStay(mPageStayParams, mStart);
        }
    }

    @OnClick({R.id.iv_settings, R.id.tv_nickname, R.id.ll_state, R.id.fl_avatar, R.id.tv_comment, R.id.tv_favourite,
            R.id.rl_message, R.id.rl_member, R.id.rl_mall, R.id.item_activity, R.id.item_invitation, R.id.item_report,
            R.id.item_feedback})
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Reports the raw click to the analytics SDK before any routing.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        int id = view.getId();
        // Settings is reachable without a login; its result comes back under INTENT_LOGOUT.
        if (id == R.id.iv_settings) {
            AnalyticsTracker.trackEvent(new HashMap<String, String>() {
                {
                    put("se_name", "点击个人中心右上角设置");
                    put("ce_name", "AppTabClick");
                    put("event_code", "800001");
                    put("page_type", "我的页面");
                    put("clickTabName", "设置");
                }
            });
            ActivityRouter.open(getContext(), getString(R.string.settings_path), INTENT_LOGOUT);
            return;
        }
        // For every other id, a failed login check stores the tapped id and stops here; a
        // successful one enters at once and clears any older pending id.
        if (!LoginChecker.check(this, true, INTENT_LOGIN)) {
            mLoginFor = id;
            return;
        }
        enter(id);
        mLoginFor = -1;
    }

    /**
     * Independent if-blocks keyed on distinct ids, so at most one runs per call. Each reports its
     * own analytics event before opening its screen.
     */
    private void enter(int id) {
        if (id == R.id.tv_nickname || id == R.id.fl_avatar) {
            AnalyticsTracker.trackEvent(new HashMap<String, String>() {
                {
                    put("se_name", "点击用户头像或昵称区域，进入设置个人信息页");
                    put("ce_name", "AppTabClick");
                    put("event_code", "800010");
                    put("page_type", "我的页面");
                    put("clickTabName", "设置个人资料");
                }
            });
            // The invitation flag is added only once switches have loaded, and the referrer fields
            // only once details have loaded; otherwise those keys are absent from the bundle.
            Bundle bundle = new Bundle();
            if (mFunctionSwitcher != null)
                bundle.putBoolean("invitation", mFunctionSwitcher.yqhyxz);
            if (mMineAccountDetails != null) {
                bundle.putString("invitation_nickname", mMineAccountDetails.ref_user_nick_name);
                bundle.putString("invitation_code", mMineAccountDetails.ref_user_code);
            }
            ActivityRouter.open(getActivity(), getString(R.string.xsb_mine_activity_MineInfoActivity), bundle);
        }
        // The state row and the member entry open the same screen but report different events.
        if (id == R.id.ll_state || id == R.id.rl_member) {
            if (id == R.id.ll_state) {
                AnalyticsTracker.trackEvent(new HashMap<String, String>() {
                    {
                        put("se_name", "点击我的等级、积分");
                        put("ce_name", "AppTabClick");
                        put("event_code", "800011");
                        put("page_type", "我的页面");
                        put("clickTabName", "等级与积分入口");
                    }
                });
            }
            if (id == R.id.rl_member) {
                AnalyticsTracker.trackEvent(new HashMap<String, String>() {
                    {
                        put("se_name", "点击“会员中心”进入");
                        put("ce_name", "AppTabClick");
                        put("event_code", "800023");
                        put("page_type", "我的页面");
                        put("clickTabName", "会员中心");
                    }
                });
            }
            ActivityRouter.open(getActivity(), getString(R.string.member_MemberActivity));
        }
        if (id == R.id.tv_comment) {
            AnalyticsTracker.trackEvent(new HashMap<String, String>() {
                {
                    put("se_name", "点击“评论”进入");
                    put("ce_name", "AppTabClick");
                    put("event_code", "800013");
                    put("page_type", "我的页面");
                    put("clickTabName", "我的动态");
                }
            });
            ActivityRouter.open(getActivity(), getString(R.string.xsb_mine_activity_MineCommentActivity));
        }
        if (id == R.id.tv_favourite) {
            AnalyticsTracker.trackEvent(new HashMap<String, String>() {
                {
                    put("se_name", "点击“收藏”进入");
                    put("ce_name", "AppTabClick");
                    put("event_code", "800016");
                    put("page_type", "我的页面");
                    put("clickTabName", "我的收藏");
                }
            });
            ActivityRouter.open(getActivity(), getString(R.string.xsb_mine_activity_MineFavouriteActivity));
        }
        if (id == R.id.rl_message) {
            AnalyticsTracker.trackEvent(new HashMap<String, String>() {
                {
                    put("se_name", "点击“消息中心”进入");
                    put("ce_name", "AppTabClick");
                    put("event_code", "800018");
                    put("page_type", "我的页面");
                    put("clickTabName", "消息中心");
                }
            });
            Bundle bundle = new Bundle();
            // Flag 2 sends type 2, and any other flag (0, 1, ...) sends type 1. With no details
            // loaded, the bundle has no type at all.
            if (mMineAccountDetails != null)
                bundle.putInt("type", mMineAccountDetails.dynamic_new_message_flag == 2 ? 2 : 1);
            ActivityRouter.open(getActivity(), getString(R.string.xsb_mine_activity_MineMessageActivity), bundle);
        }
        if (id == R.id.rl_mall) {
            // The mall opens only when switches have loaded and jfsc is true; before the switches
            // arrive, the disabled toast is shown.
            if (mFunctionSwitcher != null && mFunctionSwitcher.jfsc) {
                AnalyticsTracker.trackEvent(new HashMap<String, String>() {
                    {
                        put("se_name", "点击“积分商城”进入");
                        put("ce_name", "AppTabClick");
                        put("event_code", "800022");
                        put("page_type", "我的页面");
                        put("clickTabName", "积分商城");
                    }
                });
                Session sessionId = XSBCoreApplication.getInstance().getSessionId();
                // With a non-empty session id, the path resource is used as a format string filled
                // with the id and 1; without one, the resource is appended to the base URL as is.
                if (sessionId != null && !TextUtils.isEmpty(sessionId.id)) {
                    ActivityRouter.openUrl(getActivity(), XSBCoreApplication.getInstance().getBaseUrl() + String.format(getString(R.string.xsb_mine_activity_MineMallActivity), sessionId.id, 1), getString(R.string.xsb_mine_mall), false);
                } else {
                    ActivityRouter.openUrl(getActivity(), XSBCoreApplication.getInstance().getBaseUrl() + getString(R.string.xsb_mine_activity_MineMallActivity), getString(R.string.xsb_mine_mall), false);
                }
            } else {
                ToastUtils.show(getContext(), getString(R.string.xsb_mine_mall_disabled));
            }
        }

        if (id == R.id.item_activity) {
            AnalyticsTracker.trackEvent(new HashMap<String, String>() {
                {
                    put("se_name", "点击“我的活动”");
                    put("ce_name", "AppTabClick");
                    put("event_code", "800024");
                    put("page_type", "我的页面");
                    put("clickTabName", "我的活动");
                }
            });
            ActivityRouter.open(getActivity(), getString(R.string.xsb_mine_activity_MineActivityActivity));
        }

        if (id == R.id.item_invitation) {
            AnalyticsTracker.trackEvent(new HashMap<String, String>() {
                {
                    put("se_name", "点击“邀请好友”进入");
                    put("ce_name", "AppTabClick");
                    put("event_code", "800026");
                    put("page_type", "我的页面");
                    put("clickTabName", "推荐好友");
                }
            });
            ActivityRouter.open(getActivity(), getString(R.string.member_InviteFriendsActivity));
        }
        if (id == R.id.item_report) {
            AnalyticsTracker.trackEvent(new HashMap<String, String>() {
                {
                    put("se_name", "点击“新闻报料”");
                    put("ce_name", "AppTabClick");
                    put("event_code", "800028");
                    put("page_type", "我的页面");
                    put("clickTabName", "新闻报料");
                }
            });
            // With no account, only the event is reported and nothing opens.
            Account account = XSBCoreApplication.getInstance().getAccount();
            if (account != null) {
                if (TextUtils.isEmpty(account.mobile)) {
                    // Request code 4000 matches neither constant, so onActivityResult here ignores
                    // that screen's result.
                    ActivityRouter.open(getActivity(), getString(R.string.loginregister_bind_phone_path), 4000);//绑定手机号页面
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 1);//选中第一个tab:新闻报料
                    ActivityRouter.open(getActivity(), getString(R.string.xsb_mine_activity_MineSubmitActivity), bundle);
                }
            }
        }
        if (id == R.id.item_feedback) {
            AnalyticsTracker.trackEvent(new HashMap<String, String>() {
                {
                    put("se_name", "点击“意见反馈”进入");
                    put("ce_name", "AppTabClick");
                    put("event_code", "800027");
                    put("page_type", "我的页面");
                    put("clickTabName", "意见反馈");
                }
            });
            Bundle bundle = new Bundle();
            // Opens the same submit screen as the report entry, with type 2 instead of 1.
            bundle.putInt("type", 2);
            ActivityRouter.open(getActivity(), getString(R.string.xsb_mine_activity_MineSubmitActivity), bundle);
        }
    }

    /**
     * Request code 1 success: stores the details, fills the header, copies the profile fields into
     * the shared Account, then requests switches, so onGetFunctionSwitchers always sees these
     * details.
     */
    @MvpNetResult(netRequestCode = 1)
    public void onGetDetailsSuccess(MineAccountDetailsResponse response) {
        mMineAccountDetails = response.getRst();
        mTvNickname.setText(mMineAccountDetails.nick_name);
        // Returns the nickname to wrap-content height, undoing the fixed height that the
        // signed-out path in getAccountDetails sets.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTvNickname.getLayoutParams();
        layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        mTvNickname.setLayoutParams(layoutParams);
        ImageLoader.load(getContext(), mMineAccountDetails.image_url, mIvAvatar, 0);
        mTvGrade.setText(mMineAccountDetails.grade_name);
        mStateView.setVisibility(View.VISIBLE);
        mTvIntegral.setText(String.format(getResources().getString(R.string.xsb_mine_integral), mMineAccountDetails.total_integral));
        // Any nonzero flag shows the dot, not just the value 2 that the message entry checks.
        mMessageRedDot.setVisibility(mMineAccountDetails.dynamic_new_message_flag != 0 ? View.VISIBLE : View.GONE);
        Account account = XSBCoreApplication.getInstance().getAccount();
        account.nick_name = mMineAccountDetails.nick_name;
        account.image_url = mMineAccountDetails.image_url;
        account.mobile = mMineAccountDetails.mobile;
        account.total_score = mMineAccountDetails.total_integral;
        XSBCoreApplication.getInstance().setAccount(account);
        presenter.getFunctionSwitchers();
    }

    /**
     * If the user now counts as signed out, the pending tap and stale details are dropped;
     * otherwise the error is shown and the switches are still fetched so that dependent items
     * update.
     */
    @MvpNetResult(isSuccess = false, netRequestCode = 1)
    public void onGetDetailsFailed(String error, int errCode) {
        if (!LoginChecker.check(this, true, INTENT_LOGIN)) {
            mLoginFor = -1;//取消前往登录的目的地
            mMineAccountDetails = null;
        } else {
            ToastUtils.show(getContext(), error);
            presenter.getFunctionSwitchers();
        }
    }

    /**
     * Request code 2: the grade row shows only when the user is signed in, yhczdj is true and the
     * details carry a non-empty grade name; otherwise the row hides and the points text gets the
     * medal icon. The invitation entry follows yqhyxz whether or not the user is signed in.
     */
    @MvpNetResult(netRequestCode = 2)
    public void onGetFunctionSwitchers(FunctionSwitcherResponse response) {
        mFunctionSwitcher = response.getApp_feature();
        if (LoginChecker.check(this, false)) {//判断登录状态
            View parent = (View) mTvGrade.getParent();
            if (mFunctionSwitcher.yhczdj && mMineAccountDetails != null && !TextUtils.isEmpty(mMineAccountDetails.grade_name)) {
                mTvGrade.setText(mMineAccountDetails.grade_name);
                parent.setVisibility(View.VISIBLE);
                mTvIntegral.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                parent.setVisibility(View.GONE);
                mTvIntegral.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.personalpage_growthsystem_icon_medal, 0, 0, 0);
            }
        }
        mItemInvitation.setVisibility(mFunctionSwitcher.yqhyxz ? View.VISIBLE : View.GONE);
        //登录后上次点击位置的跳转
        if (!LoginChecker.check(this, false)) {
            return; // signed out (the login screen may be up): the tapped entry waits for its result
        }
        // These three ids need the fetched details or switches in their bundles, so they are
        // replayed here after the post-login reload rather than in onActivityResult.
        if (mLoginFor == R.id.tv_nickname || mLoginFor == R.id.fl_avatar || mLoginFor == R.id.rl_message) {
            enter(mLoginFor);
        }
        // Cleared even when nothing was replayed, so a pending tap fires at most once.
        mLoginFor = -1;
    }

    /**
     * Both branches end in a switch fetch: the signed-out branch fetches directly, and the
     * signed-in branch fetches through onGetDetailsSuccess or onGetDetailsFailed.
     */
    private void getAccountDetails() {
        if (!LoginChecker.check(this, false)) {
            //恢复默认数据
            mTvNickname.setText(getResources().getString(R.string.xsb_mine_nickname_hint));
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTvNickname.getLayoutParams();
            // A fixed height for the placeholder nickname, undone by onGetDetailsSuccess.
            layoutParams.height = getResources().getDimensionPixelSize(R.dimen.xsb_mine_center_avatar_bg_size);
            mTvNickname.setLayoutParams(layoutParams);
            mTvNickname.setText(getResources().getString(R.string.xsb_mine_nickname_hint));
            mIvAvatar.setImageResource(0);
            mStateView.setVisibility(View.GONE);
            mMessageRedDot.setVisibility(View.GONE);
            mItemInvitation.setVisibility(View.VISIBLE);
            // Clearing the details here keeps onGetFunctionSwitchers from showing a grade for a
            // signed-out user.
            mMineAccountDetails = null;
            presenter.getFunctionSwitchers();
        } else {
            //本地登录态有效,向服务端获取用户信息
            presenter.getMyAccountDetails();
        }
    }

    /**
     * Runs before onResume, so the refresh that onResume starts is what feeds the deferred
     * nickname, avatar and message replays.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == INTENT_LOGIN) {
            if (resultCode == Activity.RESULT_OK) {
                // After a successful login, ids other than the three deferred ones are entered at
                // once; the deferred three stay in mLoginFor for onGetFunctionSwitchers.
                if (mLoginFor != R.id.tv_nickname && mLoginFor != R.id.fl_avatar && mLoginFor != R.id.rl_message) {
                    enter(mLoginFor);
                    mLoginFor = -1;
                }
            } else {
                // A cancelled or failed login drops the pending tap.
                mLoginFor = -1;
            }
        } else if (requestCode == INTENT_LOGOUT) {
            if (resultCode == Activity.RESULT_OK) {
                // After the settings screen returns RESULT_OK, cached details and the pending tap
                // are cleared; onResume then reloads the header according to the current login
                // state.
                mMineAccountDetails = null;
                mLoginFor = -1;
            }
        }
    }

}
