package com.xsb.presenter;

import com.pribevan.mvp.presenter.IBasePresenter;
import com.pribevan.mvp.view.IBaseView;
import com.xsb.api.MemberApi;
import com.xsb.reqeustparams.PointDetailParams;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The points history: a page on code 1.
 */
public class PointDetailPresenter extends IBasePresenter<IBaseView> {

    public void getPointDetail(PointDetailParams params) {
        getHttpData(MemberApi.getService().getPointDetail(params), 1);
    }

    /** A time in ms as "yyyy-MM-dd HH:mm". */
    public String displayTimeByMS(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }
}
