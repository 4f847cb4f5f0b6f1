/*
 * Navigation-button handler for a search-result row. It returns that row's bean to the caller and
 * closes the search screen.
 */
package com.zalmevex.cdzy.model.search.activity;

import android.content.Intent;
import android.view.View;

import com.zalmevex.cdzy.model.search.bean.SearchResultBean;

class SearchResultSelectListener implements View.OnClickListener {
	final SearchResultAdapter adapter;
	final SearchResultBean result;

	SearchResultSelectListener(SearchResultAdapter searchResultAdapter, SearchResultBean searchResultBean) {
		adapter = searchResultAdapter;
		result = searchResultBean;
	}

	public void onClick(View view) {
		Intent intent = new Intent();
		// SearchResultBean implements Serializable, so it travels in the intent as a serializable
		// extra.
		intent.putExtra("SearchResultBean", result);
		// Code 103 tells the caller to read "SearchResultBean". The result has to be set before
		// finish so the caller receives it.
		adapter.activity.setResult(103, intent);
		adapter.activity.finish();
	}
}
