package com.zalmevex.cdzy.model.tab;

import android.content.Intent;
import android.text.TextUtils;

import com.zalmevex.cdzy.model.map.DeliteActivity;
import com.zalmevex.commons.util.ToastUtil;
import com.zalmevex.mapview.cobject.MapLabel;

class DetailLabelClickListener implements MapLabel.OnLabelButtonClickListener {

    final Map3dFragment fragment;
    final String description;
    final String title;

    DetailLabelClickListener(Map3dFragment f, String d, String t) {
        this.fragment = f;
        this.description = d;
        this.title = t;
    }

    @Override
    public void onClick(MapLabel label) {
        // A null or empty description shows a short toast instead of opening the detail screen.
        if (TextUtils.isEmpty(description)) {
            ToastUtil.showShort(fragment.getContext(), "暂无详情");
        } else {
            // The id is fixed at "0" and the description travels in the delite extra, unlike the polygon
            // path.
            fragment.startActivity(new Intent(fragment.getContext(), DeliteActivity.class)
                    .putExtra("title", title)
                    .putExtra("id", "0")
                    .putExtra("delite", description));
        }
    }
}
