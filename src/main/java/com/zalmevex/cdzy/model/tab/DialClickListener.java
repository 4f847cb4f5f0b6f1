/*
 * Click handler on a search-result row that opens the phone dialer with the place's number, using
 * the adapter's fragment as the context.
 */
package com.zalmevex.cdzy.model.tab;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.zalmevex.cdzy.model.search.bean.PlaceBean;
import com.zalmevex.commons.util.ToastUtil;

class DialClickListener implements View.OnClickListener {

    final SearchResultAdapter owner;
    final PlaceBean place;


    DialClickListener(SearchResultAdapter o, PlaceBean item) {
        owner = o;
        place = item;
    }


    @Override
    public void onClick(View view) {
        // TextUtils.isEmpty treats both null and "" as missing, so either case shows the "no phone
        // number" toast and no intent is sent.
        if (!TextUtils.isEmpty(place.getPhone())) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + place.getPhone()));
            // FLAG_ACTIVITY_NEW_TASK starts the dialer in its own task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            owner.fragment.startActivity(intent);
        } else {
            ToastUtil.showShort(owner.fragment.getContext(), "无电话号码");
        }
    }
}
