/*
 * Lists the calls that update the input screen: the current location from CurrentLocationListener,
 * search results from SearchCallback and stored history from getHistory.
 */
package com.zalmevex.cdzy.model.navigation.view;

import com.zalmevex.cdzy.base.view.ContextProvider;
import com.zalmevex.cdzy.model.navigation.model.LocationBean;
import com.zalmevex.cdzy.model.search.bean.SearchResultBean;

import java.util.List;

public interface InputPositionView extends ContextProvider {
    void setLocation(LocationBean location);

    void setSearchResult(List<SearchResultBean> resultBeanList);

    void setHistory(List<LocationBean> list);
}
