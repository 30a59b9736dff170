/*
 * Builds the bottom tab bar from a JSON object whose keys are tab labels and whose values are tab
 * codes. Each entry becomes a RadioButton inflated from main_home_tab, tagged with its fragment
 * and a status bar text flag, given its icon and the activity as click listener, and added to the
 * group. News, local, service and activity tabs also record their position on the activity. After
 * the loop the first button is checked and clicked so the activity handles the first tab.
 */
package com.pribevan.xsb_main.tab;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.pribevan.utils.FragmentFactory;
import com.pribevan.mvp.BaseFragment;
import com.pribevan.xsb_local.fragment.LocalFragment;
import com.pribevan.xsb_main.MainActivity;
import com.pribevan.xsb_main.R;
import com.pribevan.xsb_mine.fragment.MineFragment;
import com.pribevan.xsb_news.fragment.NewsFragment;
import com.pribevan.xsb_news.fragment.NewsFragment_LogoTitle;
import com.pribevan.xsb_news.fragment.NewsTabFragment;
import com.pribevan.xsb_service.fragment.ServiceFragment;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Tab构建器
 */
public class TabBuilder {
    public static void buildTabs(MainActivity activity, RadioGroup radioGroup, String json_tab_map) {
        // The LinkedHashMap target together with Feature.OrderedField keeps tabs in JSON key
        // order; for a map such as BuildConfig.TAB_MAP_JSON the order is news, live, service,
        // activity, mine.
        Map<String, String> tabMap = JSON.parseObject(json_tab_map, new TypeReference<LinkedHashMap<String, String>>() {
        }, Feature.OrderedField);
        // The map must hold at least one entry, since the group's first child is used after the
        // loop.
        if (tabMap != null) {
            int index = 0;
            BaseFragment fragment=null;
            // 未知的tab沿用上一个tab的图标和状态栏设置
            int drawable=0;
            boolean isStatusBarTextColorDark=true;
            for (String tabName : tabMap.keySet()) {
                final RadioButton rbChild = (RadioButton) LayoutInflater.from(activity).inflate(R.layout.main_home_tab, radioGroup, false);
                rbChild.setText(tabName);
                String tabSCName=tabMap.get(tabName);
                int what;
                // Codes are first turned into numbers, then a second switch builds the tab; an
                // unknown code maps to -1, which no case handles.
                switch (tabSCName){
                    case "news":
                        what=0;
                        break;
                    case "local":
                        what=1;
                        break;
                    case "service":
                        what=2;
                        break;
                    case "activity":
                        what=3;
                        break;
                    case "live":
                        what=4;
                        break;
                    case "community":
                        what=5;
                        break;
                    case "mine":
                        what=6;
                        break;
                    default:
                        what=-1;
                        break;
                }
                switch (what){
                    case 0:
                        // The index is the button's position in the group; for the map above,
                        // newsIndex is 0, serviceIndex 2 and activityIndex 3, while live at 1 and
                        // mine at 4 record none.
                        activity.newsIndex = index;
                        fragment = new NewsFragment_LogoTitle();
                        ((NewsFragment) fragment).setCanChangeTitle(canChangeTitle());
                        drawable=R.drawable.main_home_news_tab_drawable;
                        isStatusBarTextColorDark=false;
                        break;
                    case 1:
                        activity.localIndex = index;
                        fragment = new LocalFragment();
                        drawable=R.drawable.main_home_local_tab_drawable;
                        ((NewsFragment) fragment).setCanChangeTitle(canChangeTitle());
                        isStatusBarTextColorDark=true;
                        break;
                    case 2:
                        activity.serviceIndex = index;
                        fragment = new ServiceFragment();
                        drawable=R.drawable.main_home_service_tab_drawable;
                        isStatusBarTextColorDark=true;
                        break;
                    case 3:
                        activity.activityIndex = index;
                        // The activity, live and community codes each ask FragmentFactory for a
                        // tab fragment, passing types 3, 2 and 4 respectively.
                        fragment = FragmentFactory.createTabFragment(activity.getTab(null), 3);
                        drawable=R.drawable.main_home_activity_tab_drawable;
                        ((NewsTabFragment) fragment).setCanChangeTitle(canChangeTitle());
                        isStatusBarTextColorDark=true;
                        break;
                    case 4:
                        fragment = FragmentFactory.createTabFragment(activity.getTab(null), 2);
                        drawable=R.drawable.main_home_live_tab_drawable;
                        ((NewsTabFragment) fragment).setCanChangeTitle(canChangeTitle());
                        isStatusBarTextColorDark=true;
                        break;
                    case 5:
                        fragment = FragmentFactory.createTabFragment(activity.getTab(null), 4);
                        drawable=R.drawable.main_home_local_tab_drawable;
                        ((NewsTabFragment) fragment).setCanChangeTitle(canChangeTitle());
                        isStatusBarTextColorDark=true;
                        break;
                    case 6:
                        fragment = new MineFragment();
                        drawable=R.drawable.main_home_mine_tab_drawable;
                        isStatusBarTextColorDark=false;
                        break;
                }
                rbChild.setTag(R.id.isStatusBarTextColorDark,isStatusBarTextColorDark);
                // The untagged slot holds the fragment and the keyed slot the status bar flag, so
                // both travel with the button to the activity's click handler.
                rbChild.setTag(fragment);
                // drawable is still 0 only when no known code has been seen yet, so a leading
                // unknown tab shows no icon and carries a null fragment.
                if(drawable!=0) {
                    Drawable drawableImage = activity.getResources().getDrawable(drawable);
                    // 这一步必须要做,否则不会显示
                    drawableImage.setBounds(0, 0, drawableImage.getMinimumWidth(), drawableImage.getMinimumHeight());
                    rbChild.setCompoundDrawables(null, drawableImage, null, null);
                }
                rbChild.setOnClickListener(activity);
                radioGroup.addView(rbChild);
                index++;
            }
            ((RadioButton)radioGroup.getChildAt(0)).setChecked(true);
            // performClick, unlike setChecked alone, calls the activity's listener, so the first
            // tab is handled at start.
            radioGroup.getChildAt(0).performClick();
        }
    }

    /**
     * 是否能改变标题
     */
    public static boolean canChangeTitle() {
        // Always true, so every news and tab fragment created above may change its title.
        return true;
    }

}
