/*
 * View contract for screens handed a list of CategoryInfo through setCategory, on top of
 * ContextProvider.
 */
package com.zalmevex.cdzy.model.category2;

import com.zalmevex.cdzy.base.view.ContextProvider;
import com.zalmevex.cdzy.model.entity.CategoryInfo;

import java.util.List;

public interface CategoryView extends ContextProvider {

    void setCategory(List<CategoryInfo> categoryInfoList);

}
