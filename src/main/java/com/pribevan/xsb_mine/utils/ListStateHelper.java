package com.pribevan.xsb_mine.utils;

import com.pribevan.view.LoadingView;
import com.pribevan.xsb_mine.R;

import java.util.List;

/**
 * The empty and error states of the mine lists, and their paging rule.
 */
public class ListStateHelper {

    /**
     * Shows the state layer: errorCode 0 is the empty list, any other a failure (-1: no
     * connection, shown with the network picture). The action button (actionText, else "重新加载")
     * goes to the listener; without a listener there is no button.
     */
    public static void showState(LoadingView loadingView, int errorCode, int iconRes, String title,
                                 String actionText, LoadingView.ReloadListener listener) {
        if (loadingView == null) {
            return;
        }
        int icon = errorCode == -1 ? R.mipmap.defaultpage_network : iconRes;
        loadingView.setListener(listener);
        loadingView.setReloadText(actionText != null ? actionText
                : loadingView.getContext().getString(R.string.xsb_mine_reload));
        loadingView.stopLoadingError(icon, title, listener != null);
    }

    /** A page with rows may be followed by more; an empty page ends the list. */
    public static boolean hasMore(List list) {
        return list != null && !list.isEmpty();
    }
}
