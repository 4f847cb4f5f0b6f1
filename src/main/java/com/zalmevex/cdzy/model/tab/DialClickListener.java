package com.zalmevex.cdzy.model.tab;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.zalmevex.cdzy.model.search.bean.PlaceBean;
import com.zalmevex.commons.util.ToastUtil;

/**
 * Opens the phone dialer for the number of one search result, or shows a toast when the result has
 * no number.
 */
class DialClickListener implements View.OnClickListener {

    final SearchResultAdapter owner;
    final PlaceBean carItem;


    DialClickListener(SearchResultAdapter o, PlaceBean item) {
        owner = o;
        carItem = item;
    }


    @Override
    public void onClick(View view) {
        if (!TextUtils.isEmpty(carItem.getPhone())) {
            // ACTION_DIAL only fills in the dialer, so no call permission is needed; a null or
            // empty phone takes the toast branch instead.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + carItem.getPhone()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            owner.fragment.startActivity(intent);
        } else {
            ToastUtil.showShort(owner.fragment.getContext(), "无电话号码");
        }
    }
}
