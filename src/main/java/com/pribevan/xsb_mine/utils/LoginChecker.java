package com.pribevan.xsb_mine.utils;

import android.support.v4.app.Fragment;

import com.pribevan.mvp.utils.JumpUtils;
import com.pribevan.xsb_core_net.application.XSBCoreApplication;
import com.pribevan.xsb_mine.R;

/**
 * Tells whether a user is signed in. When not and openLogin is set, it opens the login screen, for
 * a result to the fragment when a request code is given.
 */
public class LoginChecker {

    public static boolean check(Fragment fragment, boolean openLogin) {
        return check(fragment, openLogin, -1);
    }

    public static boolean check(Fragment fragment, boolean openLogin, int requestCode) {
        if (XSBCoreApplication.getInstance().isLogin()) {
            return true;
        }
        if (openLogin) {
            JumpUtils.activityJump(fragment, R.string.loginregister_login_path, null, requestCode);
        }
        return false;
    }
}
