/*
 * Sends either a news tip or a feedback from one form. mType is read once in initView; it picks
 * the title and hint, and later which of the two MineApi calls the submit button makes. Both calls
 * use request code 1, so one pair of handlers serves both. On success they show a toast, set
 * RESULT_OK and close; on failure they show the server's message and keep the form open.
 */
package com.pribevan.xsb_mine.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.pribevan.mvp.BaseActivity;
import com.pribevan.mvp.presenter.IBasePresenter;
import com.pribevan.utils.ToastUtils;
import com.pribevan.xsb_core_net.annotation.MvpNetResult;
import com.pribevan.xsb_core_net.basebean.BaseResponse;
import com.pribevan.xsb_mine.R;
import com.pribevan.xsb_mine.api.MineApi;
import com.pribevan.xsb_mine.request.SubmitRequest;

/**
 * Sends a text to the editors: extra "type" 1 a news tip, 2 a feedback. Ends with RESULT_OK once
 * the server has it.
 */
public class MineSubmitActivity extends BaseActivity<IBasePresenter> {
    /**
     * This is also the default, and every other type value means feedback.
     */
    private static final int TYPE_REPORT = 1;

    @BindView(R.id.et_submit_content)
    EditText mEtContent;

    private int mType;

    @Override
    public void initView(IBasePresenter presenter) {
        mType = getIntent().getIntExtra("type", TYPE_REPORT);
        boolean report = mType == TYPE_REPORT;
        if (titleView != null) {
            titleView.setTitle(getString(report ? R.string.xsb_mine_submit_report_title : R.string.xsb_mine_submit_feedback_title));
        }
        mEtContent.setHint(report ? R.string.xsb_mine_submit_report_hint : R.string.xsb_mine_submit_feedback_hint);
    }

    @OnClick(R.id.tv_submit)
    public void onClick(View view) {
        // Trimmed, so text made only of whitespace is rejected before any request is sent.
        String content = mEtContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show(this, getString(R.string.xsb_mine_edit_empty));
            return;
        }
        showProgressDialog(getString(R.string.xsb_mine_submitting));
        SubmitRequest request = new SubmitRequest(content);
        // Both endpoints take the same SubmitRequest; only the service method differs.
        presenter.getHttpData(mType == TYPE_REPORT ? MineApi.getService().submitNewsTip(request)
                : MineApi.getService().submitFeedback(request), 1);
    }

    @MvpNetResult(netRequestCode = 1)
    public void onSubmitted(BaseResponse response) {
        disMissProgress();
        ToastUtils.show(this, getString(R.string.xsb_mine_submit_success));
        setResult(RESULT_OK);
        finish();
    }

    @MvpNetResult(netRequestCode = 1, isSuccess = false)
    public void onSubmitFailed(String msg, int code) {
        disMissProgress();
        ToastUtils.show(this, msg);
    }
}
