/*
 * Shows a member center screen with a header card, a points row and a task list, plus a sign-in
 * result panel that slides in over a blurred background. initView starts the loading view and asks
 * the presenter for member data. The methods tagged with @MvpNetResult take results by request
 * code: 1 for member data, which builds the list; 2 for sign data, which fills and shows the
 * panel; 3 for the app switch, which sets how one task type routes. Several flags are shared
 * between click listeners, result handlers and the back key: they block repeat sign-in requests,
 * change the layout when there are no tasks, and hold off input while the panel animates.
 */
package pribevan.com.xsb_vip.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.mandy.blur.BlurView;
import com.mandy.recyclerview.adapter.MultiTypeAdapter;
import com.mandy.recyclerview.bean.ItemData;
import com.mandy.recyclerview.viewholder.ViewHolderForRecyclerView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.xsb.bean.AppSwitch;
import com.xsb.bean.MemberBean;
import com.xsb.bean.SignedBean;
import com.xsb.presenter.MemberPresenter;
import com.xsb.utils.ForbidClickListener;
import com.xsb.utils.ShareUtils;
import com.xsb.utils.TrackUtils;
import com.pribevan.utils.ToastUtils;
import com.pribevan.mvp.BaseActivity;
import com.pribevan.mvp.utils.JumpUtils;
import com.pribevan.mvp.widget.TitleView;
import com.pribevan.view.LoadingView;
import com.pribevan.view.RoundTextView;
import com.pribevan.view.xrecyclerview.XRecyclerView;
import com.pribevan.xsb_core_net.annotation.MvpNetResult;
import com.pribevan.xsb_core_net.application.XSBCoreApplication;
import com.pribevan.xsb_core_net.basebean.Session;
import com.zjrb.core.image.loader.ImageLoader;
import com.zjrb.core.image.loader.ImageRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import pribevan.com.xsb_vip.R;
import pribevan.com.xsb_vip.R2;

public class MemberActivity extends BaseActivity<MemberPresenter> {
    @BindView(R2.id.member_sign)
    ConstraintLayout sign;
    @BindView(R2.id.signLayout)
    View signLayout;
    @BindView(R2.id.blurView)
    BlurView blurView;
    @BindView(R2.id.dateTv)
    TextView dateTv;
    @BindView(R2.id.allow)
    TextView allow;
    @BindView(R2.id.disallow)
    TextView disallow;
    @BindView(R2.id.share)
    RoundTextView share;
    @BindView(R2.id.day)
    TextView day;

    @BindView(R2.id.day_detail)
    TextView day_detail;

    @BindView(R2.id.dayTime)
    TextView dayTime;

    @BindView(R2.id.dayTime2)
    TextView dayTime2;
    @BindView(R2.id.close)
    View close;


    @BindView(R2.id.loadingView)
    LoadingView loadingView;

    @BindView(R2.id.recyclerView)
    XRecyclerView recyclerView;
    @BindView(R2.id.qrcode)
    ImageView qrcode;
    @BindView(R2.id.myTask_layout)
    ConstraintLayout myTaskLayout;

    @BindView(R2.id.v1)
    View v1;
    @BindView(R2.id.v2)
    View v2;

    /**
     * Share image drawn from the sign panel on the first share click and reused for every later
     * share while the activity lives.
     */
    private Bitmap shareBitmap;

    //以防止双击
    private boolean loadingSignData;

    /**
     * Set when member data has no tasks. It turns the points row grey and switches off the pinned
     * task header.
     */
    private boolean noTask;

    /**
     * Does nothing beyond the status bar setup when the presenter is null. The reload listener
     * calls getData again and returns true, so a failed load can be retried from the loading view.
     */
    @Override
    public void initView(MemberPresenter presenter) {
        setStatusBar();
        if (presenter != null) {
            loadingView.setListener(new LoadingView.ReloadListener() {
                @Override
                public boolean reLoad(View view) {
                    // 重新加载
                    presenter.getData();
                    return true;
                }
            });

            loadingView.startLoading();
            presenter.setQRImage(this);
            presenter.getData();
        }
    }

    /**
     * Builds a MemberBean from fixed sample values with eleven task entries. The same task6 object
     * is added five times, so those rows share one instance.
     */
    private MemberBean fakeData() {
        MemberBean bean = new MemberBean();
        bean.rst = new MemberBean.RstBean();
        bean.rst.cur_grade = 9;
        bean.rst.nick_name = "小明";
        bean.rst.cur_grade_name = "飞猪旅行";
        bean.rst.next_grade_name = "小明旅行";
        bean.rst.cur_sub_experience = 10;
        bean.rst.total_sub_experience = 4000;
        bean.rst.grade_swtich = 1;
        bean.rst.user_task_list = new ArrayList();
        MemberBean.RstBean.UserTaskListBean task1 = new MemberBean.RstBean.UserTaskListBean();
        task1.name = ("任务名字");
        task1.completed = 0;
        task1.experience = 100;
        task1.finish_times = 2;
        task1.frequency = 4;
        task1.integral = 20;
        task1.member_task_type = 1;

        MemberBean.RstBean.UserTaskListBean task2 = new MemberBean.RstBean.UserTaskListBean();
        task2.name = ("任务名字2");
        task2.completed = 1;
        task2.experience = 200;
        task2.finish_times = 1;
        task2.frequency = 3;
        task2.integral = 20;

        MemberBean.RstBean.UserTaskListBean task3 = new MemberBean.RstBean.UserTaskListBean();
        task3.name = ("任务名字3");
        task3.completed = 0;
        task3.experience = 100;
        task3.finish_times = 0;
        task3.frequency = 4;
        task3.integral = 20;

        MemberBean.RstBean.UserTaskListBean task3_2 = new MemberBean.RstBean.UserTaskListBean();
        task3_2.name = ("每日签到");
        task3_2.completed = 0;
        task3_2.experience = 100;
        task3_2.finish_times = 2;
        task3_2.frequency = 4;
        task3_2.integral = 20;

        MemberBean.RstBean.UserTaskListBean task4 = new MemberBean.RstBean.UserTaskListBean();
        task4.name = ("签到");
        task4.completed = 0;
        task4.experience = 30;
        task4.finish_times = 2;
        task4.frequency = 2;
        task4.integral = 20;


        MemberBean.RstBean.UserTaskListBean task5 = new MemberBean.RstBean.UserTaskListBean();
        task5.name = ("签到");
        task5.completed = 0;
        task5.experience = 30;
        task5.finish_times = 2;
        task5.frequency = 2;
        task5.integral = 20;


        MemberBean.RstBean.UserTaskListBean task6 = new MemberBean.RstBean.UserTaskListBean();
        task6.name = ("签到");
        task6.completed = 0;
        task6.experience = 30;
        task6.finish_times = 2;
        task6.frequency = 2;
        task6.integral = 20;

        bean.rst.user_task_list.add(task1);
        bean.rst.user_task_list.add(task2);
        bean.rst.user_task_list.add(task3);
        bean.rst.user_task_list.add(task3_2);
        bean.rst.user_task_list.add(task4);
        bean.rst.user_task_list.add(task5);
        bean.rst.user_task_list.add(task6);
        bean.rst.user_task_list.add(task6);
        bean.rst.user_task_list.add(task6);
        bean.rst.user_task_list.add(task6);
        bean.rst.user_task_list.add(task6);
        return bean;
    }

    /**
     * On API 16 and up, the layout-stable and layout-fullscreen flags let content draw behind the
     * status bar. The title bar then gets its own background image so it still shows there.
     */
    private void setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
        }
        titleView.setBackgroundResource(R.drawable.member_head_bg);
    }

    /**
     * 我的任务
     */
    private class MyTaskMarker {

    }

    /**
     * Builds rows in a fixed order: head, points row, then either a "my task" marker row followed
     * by one row per task, or a single empty-state row. getItemTasks() must not return null,
     * because isEmpty is called on it directly.
     */
    private void setupRecyclerView(MemberBean bean) {
        if (bean == null) return;
        List items = new ArrayList();
        if (bean.getHead() != null) {
            items.add(new ItemData(R.layout.member_item_head, bean.getHead()));
        }
        if (bean.getPointType() != null) {
            items.add(new ItemData(R.layout.member_item_point, bean.getPointType()));
        }
        if (!bean.getItemTasks().isEmpty()) {
            // The marker instance carries no data. onBindView recognises it by type and tags its
            // root view so setPinnedEffect can find it while scrolling.
            items.add(new ItemData(R.layout.member_item_mytask, new MyTaskMarker()));
            for (MemberBean.RstBean.UserTaskListBean task : bean.getItemTasks()) {
                items.add(new ItemData(R.layout.member_item_task, task));
            }
        } else {
            noTask = true;
            items.add(new ItemData(R.layout.member_item_task_empty, "empty"));
        }
        if (items.isEmpty()) {
            return;
        }
        recyclerView.setFlashEnable(false).setLoadMoreEnable(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new MultiTypeAdapter(items, false) {
            @Override
            protected void onBindView(final ViewHolderForRecyclerView holder, ItemData itemData, int position) {
                Object content = itemData.getData();
                if (content instanceof MemberBean.Head) {
                    generateHead(holder, content);
                } else if (content instanceof MemberBean.ShoppingPoint) {
                    generateShoppingPoint(holder, content);
                } else if (content instanceof MemberBean.RstBean.UserTaskListBean) {
                    generateTaskItem(holder, content);
                } else if ("empty".equals(content)) {
                    Log.e("MemberCenter", "empty");
                    return;
                } else if (content instanceof MyTaskMarker) {
                    holder.getRootView().setTag("myTask");
                }
            }
        });
        // The scroll listener is added on each call, so every member data load adds another one to
        // the same RecyclerView.
        setPinnedEffect();
    }

    /**
     * grade_swtich controls the level UI. At 0, the grade name and the detail block are hidden. At
     * 1, the grade name shows when it is non-empty, the title bar gets the explain icon, and the
     * level labels and experience bar are filled.
     */
    private void generateHead(ViewHolderForRecyclerView holder, Object content) {
        final MemberBean.Head head = (MemberBean.Head) content;
        ImageView icon = (ImageView) holder.getView(R.id.icon);
        ImageRequest<Drawable> drawableRequestBuilder = ImageLoader.with(MemberActivity.this).load(head.image_url);
        // The request is null-checked before placeholder and error images are set. Both use the
        // same default image.
        if (drawableRequestBuilder != null) {
            drawableRequestBuilder.placeholder(R.mipmap.defaultpage_mission).error(R.mipmap.defaultpage_mission).into(icon);
        }
        holder.setText(R.id.nickName, head.nick_name);

        if (TextUtils.isEmpty(head.cur_grade_name) || head.grade_swtich == 0) {
            holder.getView(R.id.name).setVisibility(View.GONE);
        } else if (head.grade_swtich == 1) {
            holder.getView(R.id.name).setVisibility(View.VISIBLE);
            holder.setText(R.id.name, head.cur_grade_name);
        }
        if (head.grade_swtich == 1) {
            titleView.setRightOneImge(R.mipmap.membercenterpage_navigation_icon_explain);
        }
        holder.getView(R.id.detail).setVisibility(head.grade_swtich == 0 ? View.GONE : View.VISIBLE);
        // 非满级
        if (head.grade_swtich == 1 && head.is_full_level == 0) {
            holder.setText(R.id.level1, "L." + head.cur_grade);
            // Labels the current level and the next one. For cur_grade 9, that gives "L.9" and
            // "L.10".
            holder.setText(R.id.level2, "L." + (head.cur_grade + 1));
            //再赚354经验达到•大侠旅行•
            String desc = String.format(Locale.CHINA, "再赚%d经验达到•%s•", (head.total_sub_experience - head.cur_sub_experience), head.next_grade_name);
            holder.setText(R.id.desc, desc);
            setExpBar(holder, head);
        } else if (head.grade_swtich == 1 && head.is_full_level == 1) {
            // 满级
            holder.setText(R.id.level1, "L." + head.cur_grade);
            holder.getView(R.id.level2).setVisibility(View.GONE);
            holder.getView(R.id.desc).setVisibility(View.GONE);
            setExpBar(holder, head);
        } else if (head.grade_swtich == 0) {
            holder.getView(R.id.detail).setVisibility(View.GONE);
        }
    }


    /**
     * The same listener, which records an event and opens the points detail page, is attached to
     * both the name and point views. Only type 1 gives the hall button an action. Type 2 clears
     * its listener, and any other type leaves the hall view as it was.
     */
    private void generateShoppingPoint(ViewHolderForRecyclerView holder, Object content) {
        final MemberBean.ShoppingPoint shoppingPoint = (MemberBean.ShoppingPoint) content;
        View.OnClickListener listener = new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                Log.e("MemberCenter", "积分明细");
                Map<String, String> param = new HashMap<>();
                param.put("se_name", "点击我的积分tab");
                param.put("sm_event_code", "800030");
                param.put("ce_event_code", "AppTabClick");
                param.put("page_type", "会员中心");
                param.put("clickTabName", "我的积分");
                TrackUtils.trackEvent(param);
                JumpUtils.activityJump(MemberActivity.this, R.string.member_PointDetailActivity);

            }
        };
        holder.getView(R.id.name).setOnClickListener(listener);
        holder.getView(R.id.point).setOnClickListener(listener);

        if (shoppingPoint.type == 1) {
            holder.setText(R.id.hall, "积分商城");
            holder.getView(R.id.hall).setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    Log.e("MemberCenter", "onClick!!!");
                    Map<String, String> param = new HashMap<>();
                    param.put("se_name", "点击积分商城tab");
                    param.put("sm_event_code", "800031");
                    param.put("ce_event_code", "AppTabClick");
                    param.put("page_type", "会员中心");
                    param.put("clickTabName", "积分商城");
                    TrackUtils.trackEvent(param);
                    // With no session or an empty session id, the shop resource string is appended
                    // to the base URL as it is. Otherwise, it is first formatted with the session
                    // id and 1.
                    Session session = XSBCoreApplication.getInstance().getSessionId();
                    if (session == null || TextUtils.isEmpty(session.id)) {
                        JumpUtils.activityJump(MemberActivity.this, XSBCoreApplication.getInstance().getBaseUrl() + getString(R.string.member_point_shop), JumpUtils.getToWebBundle(getString(R.string.member_point_shop_name), "1"));
                        return;
                    }
                    String shopUrl = String.format(getString(R.string.member_point_shop), session.id, 1);
                    JumpUtils.activityJump(MemberActivity.this, XSBCoreApplication.getInstance().getBaseUrl() + shopUrl, JumpUtils.getToWebBundle(getString(R.string.member_point_shop_name), "1"));
                }
            });
        } else if (shoppingPoint.type == 2) {
            holder.setText(R.id.hall, "继续加油");
            holder.getView(R.id.hall).setOnClickListener(null);
        }
        holder.setText(R.id.point, presenter.transformPoint(shoppingPoint.point));
        // When there are no tasks, the points row uses a light grey background instead of white.
        int bgColor = noTask ? Color.parseColor("#efefef") : Color.WHITE;
        holder.getView(R.id.bgColor).setBackgroundColor(bgColor);
    }

    /**
     * Fills a task row: the title, progress such as "2/4" for finish_times 2 and frequency 4,
     * experience and points gained, and a status button. The progress text turns gold once the
     * task is completed.
     */
    private void generateTaskItem(ViewHolderForRecyclerView holder, Object content) {
        final MemberBean.RstBean.UserTaskListBean task = (MemberBean.RstBean.UserTaskListBean) content;
        holder.setText(R.id.tv_title, task.name);
        String timeText = task.finish_times + "/" + task.frequency;
        holder.setText(R.id.times, timeText);
        int timeColor = Color.parseColor(task.completed == 1 ? "#DDC172" : "#2E353C");
        holder.setTextViewColor(R.id.times, timeColor);

        String expText = "经验值+" + task.experience;
        holder.setText(R.id.exp, expText);
        String pointText = "积分+" + task.integral;
        holder.setText(R.id.point, pointText);

        // The status listener is cleared first because row views are recycled. A listener left
        // from an earlier binding must not fire before the new one is set.
        holder.getView(R.id.status).setOnClickListener(null);
        String itemStatus = "";
        View statusView;
        ForbidClickListener clickListener;
        // Task type 1 is sign-in. Its button asks the presenter for sign data, and all other types
        // route to a page. In both cases, a completed task makes the click do nothing.
        if (task.member_task_type == 1) {
            //签到
            itemStatus = (task.completed == 1) ? "已完成" : "签到";
            statusView = holder.getView(R.id.status);
            clickListener = new ForbidClickListener() {
                @Override
                protected void onSingleClick(View v) {
                    if (task.completed == 1) {
                        return;
                    }
                    // Blocks a second sign-in request until signDataSuccess or signDataFail clears
                    // the flag.
                    if (loadingSignData) return;
                    loadingSignData = true;
                    Log.e("MemberCenter", "弹个动画");
                    Map<String, String> param = new HashMap<>();
                    param.put("se_name", "点击“签到”；签到成功");
                    param.put("sm_event_code", "800032");
                    param.put("ce_event_code", "AppTabClick");
                    param.put("page_type", "会员中心");
                    param.put("clickTabName", "签到");
                    TrackUtils.trackEvent(param);
                    if (presenter != null)
                        presenter.getSignData();
                }
            };
        } else {
            itemStatus = (task.completed == 1) ? "已完成" : "去完成";
            statusView = holder.getView(R.id.status);
            clickListener = new ForbidClickListener() {
                @Override
                protected void onSingleClick(View v) {
                    if (task.completed == 1) {
                        return;
                    }
                    Map<String, String> param = new HashMap<>();
                    param.put("se_name", "点击“去完成”");
                    param.put("sm_event_code", "800033");
                    param.put("ce_event_code", "AppTabClick");
                    param.put("page_type", "会员中心");
                    param.put("clickTabName", "去完成");
                    param.put("taskName", task.name);
                    param.put("taskID", task.id + "");
                    TrackUtils.trackEvent(param);
                    route(task.member_task_type);
                }
            };
        }
        statusView.setOnClickListener(clickListener);
        //非完成与完成颜色
        int bgColor, txtColor;
        // Completed tasks get the gold colour at 0x33 alpha as a pale background with gold text.
        // Open tasks get a solid gold background with dark gold text.
        if (task.completed == 1) {
            bgColor = Color.parseColor("#33DDC172");
            txtColor = Color.parseColor("#DDC172");
        } else {
            bgColor = Color.parseColor("#DDC172");
            txtColor = Color.parseColor("#876300");
        }

        holder.setText(R.id.status, itemStatus);
        ((RoundTextView) holder.getView(R.id.status)).setRoundBg(bgColor);
        holder.setTextViewColor(R.id.status, txtColor);
    }

    /**
     * Maps a task type to a route resource. Types 2, 3, 4, 5 and 9 share the first main-page
     * route, and types below 2 or above 12 return without a jump. Type 7 opens the invite page
     * only when inviteFriendsSwitch is set; otherwise it falls back to the first main-page route.
     */
    private void route(int member_task_type) {
        // 按任务类型跳转到对应页面，未知类型不跳转
        int path;
        switch (member_task_type) {
            case 2:
            case 3:
            case 4:
            case 5:
                path = R.string.member_main_activity_path_withParams1;
                break;
            case 6:
                path = R.string.member_main_activity_path_withParams2;
                break;
            case 7:
                path = inviteFriendsSwitch ? R.string.member_InviteFriendsActivity : R.string.member_main_activity_path_withParams1;
                break;
            case 8:
                path = R.string.member_register;

                break;
            case 9:
                path = R.string.member_main_activity_path_withParams1;
                break;
            case 10:
                path = R.string.member_main_activity_path_withParams3;
                break;
            case 11:
                path = R.string.xsb_mine_activity_MineMessageActivity;
                break;
            case 12:
                path = R.string.xsb_mine_activity_MineEditAvatarActivity;
                break;
            default:
                return;
        }
        JumpUtils.activityJump(MemberActivity.this, path);


    }

    /**
     * Set from the app switch result. It stays false until that result arrives with app_feature
     * present.
     */
    private boolean inviteFriendsSwitch;

    /**
     * Progress is cur over total, or 1 at full level. The width is read inside post so the track
     * view has been laid out. With cur 10, total 4000 and a track 800 px wide, progress is 0.0025
     * and the bar becomes 2 px wide. Any computed width of 1 or less is set to 1.
     */
    private void setExpBar(final ViewHolderForRecyclerView holder, final MemberBean.Head head) {
        float progress;
        if (head.is_full_level == 1) {
            progress = 1;
        } else {
            progress = (head.cur_sub_experience * 1.0F) / head.total_sub_experience;
        }
        // The index marker is shown only below full level.
        holder.getView(R.id.index).setVisibility(head.is_full_level == 1 ? View.GONE : View.VISIBLE);
        holder.getRootView().post(new Runnable() {
            @Override
            public void run() {
                holder.setText(R.id.expValue, head.cur_sub_experience + "");
                int w = holder.getView(R.id.v1).getWidth();
                Log.e("MemberCenter", "width==" + w);
                final float factWidth = w * progress;
                View expBar = holder.getView(R.id.expBar);
                ConstraintLayout.LayoutParams pa = (ConstraintLayout.LayoutParams) expBar.getLayoutParams();
                pa.width = (factWidth <= 1) ? 1 : (int) factWidth;
                expBar.setLayoutParams(pa);
            }
        });
    }

    /**
     * Shows the pinned myTaskLayout once the marker row's top reaches or passes the list top. The
     * header stays hidden while the row sits lower. If no view with the tag is found, the row
     * counts as scrolled off the top, so the header is shown.
     */
    private void setPinnedEffect() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (noTask) {
                    return;
                }
                View myTaskObject = recyclerView.findViewWithTag("myTask");
                if (myTaskObject != null) {
                    int top = myTaskObject.getTop();
                    myTaskLayout.setVisibility(top > 0 ? View.GONE : View.VISIBLE);
                } else {
                    Log.e("MemberCenter", "移除屏幕也算到顶了");
                    myTaskLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    /**
     * Wires the panel's close and share buttons, fills the panel from the sign result, then starts
     * the reveal. The listeners are set again on every sign result.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setSignLayout(SignedBean bean) {
        ShareUtils.tintIcon(close, R.mipmap.app_navigation_icon_close_dark, Color.WHITE);
        close.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                hide();
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                Log.e("MemberCenter", "onClick!!!");
                // The bitmap is sized by v1's width and by v1 and v2's combined heights.
                // Translating the canvas by v1's left and top puts that point at the bitmap origin
                // before sign is drawn, so anything outside the bitmap is clipped.
                if (shareBitmap == null) {
                    int w = v1.getWidth();
                    int h = v1.getHeight() + v2.getHeight();
                    shareBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(shareBitmap);
                    canvas.translate(-v1.getLeft(), -v1.getTop());
                    sign.draw(canvas);
                }
                ShareUtils.shareImage(MemberActivity.this, shareBitmap);
            }
        });
        processSignedData(bean);
        animateSignLayout();
    }

    /**
     * Waits for the blur view's render callback before calling show, so the slide-in starts only
     * after the blur has been drawn.
     */
    private void animateSignLayout() {
        blurView.addRenderListener(new BlurView.RenderListener() {
            @Override
            public void onRender() {
                Log.e("MemberCenter", "show起来");
                show();
            }
        }).visible();
    }

    /**
     * True while the panel's show or hide animation runs. onBackPressed ignores the back key
     * during that time.
     */
    private boolean doAnimation;

    /**
     * Places sign and share one screen height below their resting spot and animates both to 0 over
     * 1000 ms while the blur fades in. The share button starts 100 ms later, so its end is the one
     * that clears doAnimation.
     */
    private void show() {
        doAnimation = true;
        blurView.setVisibility(View.VISIBLE);
        signLayout.setVisibility(View.VISIBLE);
        float t = getScreenHeight();
        sign.setTranslationY(t);
        ObjectAnimator signAnim = ObjectAnimator.ofFloat(sign, "translationY", 0);
        signAnim.setDuration(1000);
        signAnim.setInterpolator(new OvershootInterpolator(1.5f));
        signAnim.start();

        share.setTranslationY(t);
        ObjectAnimator shareAnim = ObjectAnimator.ofFloat(share, "translationY", 0);
        shareAnim.setDuration(1000);
        shareAnim.setStartDelay(100);
        shareAnim.setInterpolator(new OvershootInterpolator(1));
        shareAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                doAnimation = false;
            }
        });
        shareAnim.start();

        ObjectAnimator blurAnim = ObjectAnimator.ofFloat(blurView, "alpha", 0, 1);
        blurAnim.setDuration(1000);
        blurAnim.start();
    }

    /**
     * Reverses show: sign and share slide down by the screen height and the blur fades out.
     * doAnimation clears when the sign animation, started after a 100 ms delay, ends. After the
     * blur fade ends, both layers are set to GONE and member data is requested again.
     */
    private void hide() {
        doAnimation = true;
        float t = getScreenHeight();
        ObjectAnimator signAnim = ObjectAnimator.ofFloat(sign, "translationY", t);
        signAnim.setStartDelay(100);
        signAnim.setDuration(1000);

        signAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                doAnimation = false;
            }
        });
        signAnim.start();

        ObjectAnimator shareAnim = ObjectAnimator.ofFloat(share, "translationY", t);
        shareAnim.setDuration(1000);
        shareAnim.start();

        ObjectAnimator blurAnim = ObjectAnimator.ofFloat(blurView, "alpha", 0);
        blurAnim.setDuration(1000);
        blurAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                signLayout.setVisibility(View.GONE);
                blurView.setVisibility(View.GONE);
                if (presenter != null) {
                    presenter.getData();
                }
            }
        });
        blurAnim.start();
    }

    /**
     * Returns 0 when no window manager is available, in which case the show and hide animations
     * move the views by zero.
     */
    private int getScreenHeight() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        return wm == null ? 0 : wm.getDefaultDisplay().getHeight();
    }

    /**
     * Fills the sign panel from the result. If bean or signCommonInfo is null, nothing changes.
     * Any exception is caught and logged, so fields set before a failure keep their new text.
     */
    private void processSignedData(SignedBean bean) {
        if (bean == null) return;
        try {
            if (bean.signCommonInfo == null) return;
            String dayString = bean.serialdays + "";
            day.setText(dayString);

            String exp_int = "经验值+" + bean.signExperience + " " + "积分+" + bean.signIntegral;
            day_detail.setText(exp_int);

            SignedBean.SignCommonInfoBean info = bean.signCommonInfo;
            String date = info.date;
            // Keeps the date text up to and including the first 月. If there is no 月, the full text
            // is used.
            int index = date.indexOf("月");
            if (index != -1) {
                date = date.substring(0, index + 1);
            }
            String month = date + " " + info.weekday;
            if (!TextUtils.isEmpty(info.holiday)) {
                month += " " + info.holiday;
            }

            dayTime.setText(month);

            //[ 农历 乙亥(猪)年 廿十一 ]
            String peroid = info.lunar_year;
            // Both lunar_year and animals_year are cut before their first 年, if present, so 年
            // appears only once after the bracketed animal.
            int index_ = peroid.indexOf("年");
            String lunar;
            if (index_ == -1) {
                lunar = "[ 农历 " + peroid;
            } else {
                lunar = "[ 农历 " + peroid.substring(0, index_);
            }
            String animals_year = info.animals_year;
            index_ = animals_year.indexOf("年");
            if (index_ == -1) {
                lunar += "(" + animals_year + ")年";
            } else {
                lunar += "(" + animals_year.substring(0, index_) + ")年";
            }
            lunar += " " + info.lunar + " ]";
            dayTime2.setText(lunar);
            dateTv.setText(info.day);
            List<String> suitItems = info.suits; // 最多8项，每4项换一行
            StringBuilder suits = new StringBuilder();
            // Shows at most the first 8 items, with a space between items in a row and a line
            // break after every fourth. Five items a to e become "a b c d\ne". An empty list shows
            // 无.
            int until = suitItems.size() >= 8 ? 8 : suitItems.size();
            for (int j = 0; j < until; j++) {
                if (j % 4 != 0) {
                    suits.append(" ");
                }
                suits.append(suitItems.get(j));
                if ((j + 1) % 4 == 0) {
                    suits.append("\n");
                }
            }
            String suitText = suits.length() == 0 ? "无" : suits.toString();
            allow.setText(suitText);

            List<String> avoidItems = info.avoids;
            StringBuilder avoids = new StringBuilder();
            // Same layout as the suits: at most 8 items, four per line, and 无 when empty.
            int until2 = avoidItems.size() >= 8 ? 8 : avoidItems.size();
            for (int j = 0; j < until2; j++) {
                if (j % 4 != 0) {
                    avoids.append(" ");
                }
                avoids.append(avoidItems.get(j));
                if ((j + 1) % 4 == 0) {
                    avoids.append("\n");
                }
            }

            String avoidText = avoids.length() == 0 ? "无" : avoids.toString();
            disallow.setText(avoidText);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("MemberCenter", "崩溃");
        }
    }

    /**
     * Does nothing when rst is null, leaving the title bar and list as they were. The right title
     * button opens grade_h5_url in a web page titled with the level detail string and records a
     * click event.
     */
    private void setData(MemberBean memberBean) {
        if (memberBean.rst == null) {
            return;
        }
        final String gradeUrl = memberBean.rst.grade_h5_url;
        titleView.setOnRightClickListener(new TitleView.OnRightClickListener() {
            @Override
            public void onRightClick(View v, int right1or2) {
                Log.e("MemberCenter", "onRightClick");
                //等级跳转
                Map<String, String> param = new HashMap<>();
                param.put("se_name", "点击“？”进入等级详情");
                param.put("sm_event_code", "800029");
                param.put("ce_event_code", "AppTabClick");
                param.put("page_type", "会员中心");
                param.put("clickTabName", "等级跳转");
                TrackUtils.trackEvent(param);
                JumpUtils.activityJump(MemberActivity.this, gradeUrl, JumpUtils.getToWebBundle(getString(R.string.member_level_detail), "1"));
            }
        });
        setupRecyclerView(memberBean);

    }

    /**
     * Stops the loading view before building the screen, so the list appears in place of the
     * spinner.
     */
    @MvpNetResult(netRequestCode = 1)
    public void memberDataSuccess(MemberBean memberBean) {
        Log.e("MemberCenter", "memberData==" + memberBean);
        loadingView.stopLoading();
        setData(memberBean);
    }

    /**
     * Replaces the spinner with a network error image and message.
     */
    @MvpNetResult(netRequestCode = 1, isSuccess = false)
    public void memberDataFail(String msg, int netRequestCode) {
        Log.e("MemberCenter", "msg==" + msg + " code==" + netRequestCode);
        loadingView.stopLoadingError(R.mipmap.defaultpage_network, "网络不给力，请稍后再试", true);
    }

    /**
     * Clears the repeat-click guard before the panel is built, so another sign-in request is
     * allowed once this result is handled.
     */
    @MvpNetResult(netRequestCode = 2)
    public void signDataSuccess(SignedBean signedBean) {
        Log.e("MemberCenter", "signDataSuccess signedBean==" + signedBean);
        loadingSignData = false;
        setSignLayout(signedBean);
    }

    /**
     * Clears the repeat-click guard. A toast with the message appears only for the codes 52005 to
     * 52008; any other failure stays silent.
     */
    @MvpNetResult(netRequestCode = 2, isSuccess = false)
    public void signDataFail(String msg, int netRequestCode) {
        Log.e("MemberCenter", "signDataFail msg==" + msg);
        loadingSignData = false;
        if (netRequestCode == 52007 || netRequestCode == 52008 || netRequestCode == 52005 || netRequestCode == 52006) {
            ToastUtils.show(this, msg);
        }
    }

    /**
     * Leaves inviteFriendsSwitch unchanged when the result or its app_feature is null.
     */
    @MvpNetResult(netRequestCode = 3)
    public void appSwitchSuccess(AppSwitch appSwitch) {
        Log.e("MemberCenter", "appSwitchSuccess appSwitch==" + appSwitch);
        if (appSwitch == null) return;
        if (appSwitch.app_feature == null) {
            return;
        }
        inviteFriendsSwitch = appSwitch.app_feature.yqhyxz;
    }

    /**
     * While the panel is animating, back does nothing. While the panel is shown, back closes the
     * panel instead of leaving the activity.
     */
    @Override
    public void onBackPressed() {
        if (doAnimation) return;
        if (signLayout.isShown()) {
            hide();
            return;
        }
        super.onBackPressed();
    }


    /**
     * Stops the loading view before the base class tears the activity down.
     */
    @Override
    protected void onDestroy() {
        //停止loading
        loadingView.stopLoading();
        super.onDestroy();
    }

    /**
     * Places the given bitmap in the qrcode view. It is public so a caller outside this class can
     * supply it.
     */
    public void setQrCode(Bitmap qr) {
        qrcode.setImageBitmap(qr);
    }
}
