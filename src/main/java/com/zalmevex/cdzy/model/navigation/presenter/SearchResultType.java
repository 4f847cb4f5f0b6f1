/*
 * Carries the generic type PageResponse<SearchResultBean> into fastjson at run time so
 * SearchCallback.onSuccess can parse a response into typed search results.
 */
package com.zalmevex.cdzy.model.navigation.presenter;

import com.alibaba.fastjson.TypeReference;
import com.zalmevex.cdzy.response.PageResponse;
import com.zalmevex.cdzy.model.search.bean.SearchResultBean;

class SearchResultType extends TypeReference<PageResponse<SearchResultBean>> {
    final SearchCallback callback;

    SearchResultType(SearchCallback searchCallback) {
        this.callback = searchCallback;
    }
}
