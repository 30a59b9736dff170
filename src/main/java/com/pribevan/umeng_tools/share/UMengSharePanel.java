/*
 * Builds the sheet's rows from the enum, keeping each platform whose app is installed, then shares
 * the picked row's platform with the same bean and listener.
 */
package com.pribevan.umeng_tools.share;

import android.app.Activity;
import android.view.View;

import com.pribevan.mvp.utils.UMengToolsInit;
import com.pribevan.umeng_tools.UMengTools;
import com.pribevan.umeng_tools.common.PlatformType;
import com.pribevan.umeng_tools.share.listener.UMengShareSimpleListener;
import com.pribevan.view.dialog.XSBBottomDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The share sheet: one row per platform that can be shared to here; picking one shares the page
 * to it.
 */
public class UMengSharePanel {

    public static void show(final Activity activity, final UMengToolsInit.ShareBean bean, final UMengShareSimpleListener listener) {
        // A null or finishing activity gets no sheet, and the listener hears nothing.
        if (activity == null || activity.isFinishing()) return;
        final List<PlatformType> types = new ArrayList<>();
        List<String> names = new ArrayList<>();
        // types and names grow together in enum order, so a row's position is also its index in
        // types. For example, with only WEIXIN and QQ installed, row 1 shares to QQ. The null
        // message keeps isSupported from showing a toast for each missing app.
        for (PlatformType type : PlatformType.values()) {
            if (UMengTools.isSupported(activity, type, null)) {
                types.add(type);
                names.add(type.getName());
            }
        }
        XSBBottomDialog.show(activity, new XSBBottomDialog.OnBottomItemClickListener<String>() {
            @Override
            public void onItemSelected(View v, String data, int position, XSBBottomDialog dialog) {
                // The sheet is dismissed before share() runs, so it closes whatever the outcome.
                dialog.dismiss();
                UMengShare.share(activity, types.get(position), bean, listener);
            }
        }, names.toArray(new String[0]));
    }
}
