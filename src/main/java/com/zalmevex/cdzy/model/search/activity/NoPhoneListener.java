/*
 * Click handler for a search-result row's call button; it always shows a short "no phone number"
 * toast, because those rows carry no telephone.
 */
package com.zalmevex.cdzy.model.search.activity;

import android.view.View;

import com.zalmevex.commons.util.ToastUtil;

class NoPhoneListener implements View.OnClickListener {
	final SearchResultAdapter adapter;

	NoPhoneListener(SearchResultAdapter searchResultAdapter) {
		adapter = searchResultAdapter;
	}

	public void onClick(View view) {
		ToastUtil.showShort(adapter.activity.getContext(), "无电话号码");
	}
}
