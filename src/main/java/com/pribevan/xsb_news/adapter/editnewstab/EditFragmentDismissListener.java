package com.pribevan.xsb_news.adapter.editnewstab;

import com.pribevan.xsb_news.bean.NewsTab;

import java.util.List;

/**
 * Told when the channel editor closes: first the edited lists, then the page to show.
 */
public interface EditFragmentDismissListener {
    void onEditFragmentDismiss(List<NewsTab> subscribeTabs, List<NewsTab> noSubscribeTabs);

    void onEditFragmentDismiss(int position);
}
