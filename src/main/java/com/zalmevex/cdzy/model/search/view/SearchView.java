/*
 * Callback contract for a search screen: search logic pushes hot keywords, place history,
 * department results, typed search results and department type lists into the UI, or reports that
 * nothing matched.
 */
package com.zalmevex.cdzy.model.search.view;

import com.zalmevex.cdzy.base.view.ContextProvider;
import com.zalmevex.cdzy.model.search.bean.DepartmentBean;
import com.zalmevex.cdzy.model.search.bean.DepartmentInfo;
import com.zalmevex.cdzy.model.search.bean.PlaceBean;
import com.zalmevex.cdzy.model.search.bean.SearchResultBean;

import java.util.List;

public interface SearchView extends ContextProvider {

    void setHotList(List<String> hotList);

    void setHistory(List<PlaceBean> history);

    void setResult(List<DepartmentInfo> departmentInfos);

    void noneResult();

    void setSearchReslut(List<SearchResultBean> results);

    void showTypeView(List<DepartmentBean> departments);

}
