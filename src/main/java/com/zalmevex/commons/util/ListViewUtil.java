/*
 * Sets a ListView's layout height to the sum of all rows' measured heights plus the dividers
 * between them, so every row fits at once.
 */
package com.zalmevex.commons.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 根据所有子项的高度设置ListView的高度
 */

public class ListViewUtil {

    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        // Without an adapter the height is left unchanged.
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // 计算子项View 的宽高
            listItem.measure(0, 0);
            // 统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight(); 
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // For example, 3 rows of 50 px with 2 px dividers give 150 + 2 * 2 = 154; zero rows give
        // 0.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(listAdapter.getCount() - 1, 0));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }
}
