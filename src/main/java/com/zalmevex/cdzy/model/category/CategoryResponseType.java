/*
 * fastjson type token for PageResponse<CategoryInfo>, the same as CachedCategoryType.
 * CategoryCallback creates it to parse the network response body.
 */
package com.zalmevex.cdzy.model.category;

import com.alibaba.fastjson.TypeReference;
import com.zalmevex.cdzy.response.PageResponse;
import com.zalmevex.cdzy.model.entity.CategoryInfo;

class CategoryResponseType extends TypeReference<PageResponse<CategoryInfo>> {
    final CategoryCallback callback;

    CategoryResponseType(CategoryCallback callback) {
        this.callback = callback;
    }
}
