package com.pribevan.mvp.view;

import android.content.Context;

/**
 * What a presenter may ask of its screen: a Context and the progress dialog.
 */
public interface IBaseView {
    Context getMyContext();

    void showProgressDialog(String message);

    void showProgressDialog(String message, boolean isCancelable);

    void disMissProgress();

    void disMissProgressError(String msg, int errorCode);
}
