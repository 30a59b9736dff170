/*
 * Binds each suggestion string to a text view, with the characters in keyWord drawn in the theme
 * color.
 */
package com.pribevan.xsb_news.adapter.hotSearch;

import android.widget.TextView;

import com.pribevan.adapter.BaseRecycleViewHolder;
import com.pribevan.adapter.BaseRecyclerAdapter;
import com.pribevan.utils.ViewUtils;
import com.pribevan.xsb_news.R;

public class NewsSearchKeyWordAdapter extends BaseRecyclerAdapter<String,BaseRecycleViewHolder> {

    public NewsSearchKeyWordAdapter(int layoutResId){
        super(layoutResId);
    }

    /**
     * Characters to highlight; each bind reads the current value, so set it before rows are bound.
     */
    public char[] keyWord;

    @Override
    protected void setViewData(BaseRecycleViewHolder holder, String data, int position) {
        TextView tv_tab = (TextView) holder.getView(R.id.rtv_text);
        CharSequence styledText = ViewUtils.highlightKeyWords(tv_tab.getContext().getResources().getColor(R.color.color_normal_theme), data,keyWord);
        tv_tab.setText(styledText);
    }
}
