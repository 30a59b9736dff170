/*
 * Sets RecyclerView item spacing from the ServiceBean stored in each child's R.id.item_data tag.
 * The bean's itemPosition picks the left and right insets, and every matched item gets the same
 * bottom gap.
 */
package com.pribevan.xsb_service.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pribevan.utils.DensityUtils;
import com.pribevan.xsb_service.R;
import com.pribevan.xsb_service.bean.ServiceBean;

public class ServiceGridDecoration extends RecyclerView.ItemDecoration {
    private int spacingV, spacingH, spacingM;

    public ServiceGridDecoration(Context context) {
        spacingV = DensityUtils.dp2px(context, 14);
        spacingH = DensityUtils.dp2px(context, 10);
        spacingM = DensityUtils.dp2px(context, 19);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Positions 0 and 2 get the wide spacingM only on their outer edge, and position 1 gets
        // spacingH on both sides. Any other position leaves outRect as it was passed in. Children
        // without a ServiceBean tag get no offset.
        if (view.getTag(R.id.item_data) instanceof ServiceBean) {
            switch (((ServiceBean) view.getTag(R.id.item_data)).itemPosition) {
                case 0:
                    outRect.set(spacingM, 0, 0, spacingV);
                    break;
                case 1:
                    outRect.set(spacingH, 0, spacingH, spacingV);
                    break;
                case 2:
                    outRect.set(0, 0, spacingM, spacingV);
                    break;

            }

        } else {
            outRect.set(0, 0, 0, 0);
        }
    }
}
