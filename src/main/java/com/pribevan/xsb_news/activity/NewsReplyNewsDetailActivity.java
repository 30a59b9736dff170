/*
 * Comment form for a news article. initView(boolean) builds the request from the intent's id, plus
 * parent_id for a reply, and a text watcher caps input at maxInputLength, updates the counters and
 * enables submit. Submit needs phone login, and when login returns OK the click is repeated. The
 * reply on request code 1 either closes the page with RESULT_OK or re-enables submit and shows the
 * message.
 */
package com.pribevan.xsb_news.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pribevan.commone.listener.TextWatcherAdapter;
import com.pribevan.xsb.loginregister.utils.KeyboardUtils;
import com.pribevan.utils.ToastUtils;
import com.pribevan.utils.ViewUtils;
import com.pribevan.mvp.BaseActivity;
import com.pribevan.mvp.utils.JumpUtils;
import com.pribevan.view.RoundTextView;
import com.pribevan.xsb_core_net.annotation.MvpNetResult;
import com.pribevan.xsb_core_net.basebean.BaseResponse;
import com.pribevan.xsb_news.R;
import com.pribevan.xsb_news.R2;
import com.pribevan.xsb_news.presenter.NewsCommentPresenter;
import com.pribevan.xsb_news.request.GetNewsCommentRequest;

import java.util.Locale;

public class NewsReplyNewsDetailActivity extends BaseActivity<NewsCommentPresenter> {
    @BindView(R2.id.tv_tag)
    TextView tv_tag;
    @BindView(R2.id.et_content)
    EditText et_content;
    @BindView(R2.id.rtv_submit)
    RoundTextView rtv_submit;
    @BindView(R2.id.rtv_hasInput_textCount)
    RoundTextView rtv_hasInput_textCount;
    @BindView(R2.id.rtv_textCount)
    RoundTextView rtv_textCount;
    @BindView(R2.id.rtv_title)
    TextView rtv_title;
    @BindView(R2.id.vdv_drag)
    FrameLayout vdv_drag;
    /**
     * Created in initView(boolean); onClick fills in content just before sending.
     */
    public GetNewsCommentRequest request;

    int maxInputLength = 200;

    @Override
    public void finishAnim() {

    }

    @Override
    public void initView(NewsCommentPresenter presenter) {
        NewsCommentPresenter.initNewsTitleAndCommentNum(getIntent(),
                tv_tag, rtv_title,null);
        initView(false);
    }

    public void initView(boolean isReply) {
        request = new GetNewsCommentRequest(JumpUtils.getString("id", getIntent()));
        if (isReply) {
            request.parent_id = JumpUtils.getString("parent_id", getIntent());
        }
        ViewUtils.setVisibility(titleView.getView_statusBar(), View.GONE);//去掉titleView的view_statusBar
        et_content.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                // Setting the cut text runs this watcher again with exactly 200 characters, so the
                // return leaves the counters to that second pass. Pasting 250 characters keeps the
                // first 200, with the cursor at the end.
                if (s.length() > maxInputLength) {
                    et_content.setText(s.toString().substring(0, maxInputLength));
                    et_content.setSelection(maxInputLength);
                    return;
                }

                String input = s.toString();
                rtv_submit.setEnabled(isCanSubmit(input));
                // The counters use the untrimmed length: 30 typed characters show "30" and "/170".
                // The count turns the theme colour only at exactly 200.
                int hasInputTextCount = input.length();
                rtv_hasInput_textCount.setText(String.valueOf(hasInputTextCount));
                rtv_hasInput_textCount.setTextColor(getResources().getColor(hasInputTextCount == maxInputLength ? R.color.color_normal_theme : R.color.color_text_color_support));
                rtv_textCount.setText(String.format(Locale.CHINA, "/%d", maxInputLength - hasInputTextCount));
            }
        });
    }

    public boolean isCanSubmit(String input) {
        // At least 5 characters are needed, counted after trimming as they are sent. "  ab   "
        // therefore leaves submit disabled.
        return (input == null ? 0 : input.trim().length()) >= 5;
    }

    @OnClick(R2.id.rtv_submit)
    @SensorsDataInstrumented
    public void onClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        // Without phone login, login starts with request code 1002 and nothing is sent;
        // onActivityResult sends once login succeeds.
        if (!ViewUtils.checkPhoneLogin(this, 1002))//评论需要登录
            return;
        // Submit stays disabled with the submitting label until a success or failure reply
        // re-enables it, so a second tap cannot send the comment twice.
        setSubmitTextEnable(false);
        // Content is trimmed, matching the check in isCanSubmit.
        request.content = et_content.getText().toString().trim();
        presenter.submitNewsComment(request);
    }

    @MvpNetResult(netRequestCode = 1)
    public void commentSuccess(BaseResponse response) {
        setSubmitTextEnable(true);
        showSuccessMsg();
        // RESULT_OK tells the calling page that a comment was posted.
        setResult(Activity.RESULT_OK);
        finish();
    }

    public void showSuccessMsg() {
        ToastUtils.show(this, "评论成功");
    }

    @MvpNetResult(netRequestCode = 1, isSuccess = false)
    public void commentFail(String msg, int code) {
        setSubmitTextEnable(true);
        ToastUtils.show(this, msg);
    }

    public void setSubmitTextEnable(boolean isEnable) {
        rtv_submit.setEnabled(isEnable);
        rtv_submit.setText(isEnable ? R.string.news_submit : R.string.news_submiting);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1002//登录
                && resultCode == Activity.RESULT_OK) {
            // Repeats the submit with the text still in the box.
            onClick(rtv_submit);
        }
    }

    @Override
    public void onPanelSlide(View view, float v) {
        // Hides the keyboard whenever the drag panel slides.
        KeyboardUtils.hideKeyboard(this);
    }

}
