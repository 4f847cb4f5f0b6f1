/*
 * Fastjson type token for PageResponse<SearchResultBean>, so SearchCallback parses search replies
 * into typed result beans.
 */
package com.zalmevex.cdzy.model.search.presenter;

import com.alibaba.fastjson.TypeReference;
import com.zalmevex.cdzy.response.PageResponse;
import com.zalmevex.cdzy.model.search.bean.SearchResultBean;

class SearchResultTypeRef extends TypeReference<PageResponse<SearchResultBean>> {
    final SearchCallback owner;
    SearchResultTypeRef(SearchCallback owner) {
        this.owner = owner;
    }
}
