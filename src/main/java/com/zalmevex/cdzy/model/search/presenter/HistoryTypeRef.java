/*
 * Fastjson type token for List<PlaceBean>, which SearchPresenter.getHotAndHistory uses to parse
 * the stored history into typed places.
 */
package com.zalmevex.cdzy.model.search.presenter;

import com.alibaba.fastjson.TypeReference;
import com.zalmevex.cdzy.model.search.bean.PlaceBean;

import java.util.List;

class HistoryTypeRef extends TypeReference<List<PlaceBean>> {
    final SearchPresenter presenter;
    HistoryTypeRef(SearchPresenter presenter) {
        this.presenter = presenter;
    }
}
