/*
 * Subclassing fastjson's TypeReference keeps the generic type PageResponse<CategoryInfo> available
 * at runtime. CategoryPresenter uses it to parse the category JSON it has cached.
 */
package com.zalmevex.cdzy.model.category;

import com.alibaba.fastjson.TypeReference;
import com.zalmevex.cdzy.response.PageResponse;
import com.zalmevex.cdzy.model.entity.CategoryInfo;

class CachedCategoryType extends TypeReference<PageResponse<CategoryInfo>> {
    final CategoryPresenter presenter;

    CachedCategoryType(CategoryPresenter presenter) {
        this.presenter = presenter;
    }
}
