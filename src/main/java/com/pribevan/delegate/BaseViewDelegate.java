package com.pribevan.delegate;

import android.view.View;

import com.pribevan.mvp.presenter.IBasePresenter;

/**
 * What the base screens give TitleBarHelper: the layout, the title bar and the swipe-back
 * wrapper.
 */
public interface BaseViewDelegate {
    void setTitleView(View view);

    View createSwipeBackView(int layoutId);

    int layoutId();

    <P extends IBasePresenter> P initPresenter();

    void setContentView(int layoutId);

    void setContentView(View view);

    <T extends View> T findViewById(int id);
}
