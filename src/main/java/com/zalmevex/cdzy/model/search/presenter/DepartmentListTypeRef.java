/*
 * Fastjson type token that carries the full generic type PageResponse<OrganizationInfo>, so
 * SecondDepartmentCallback can parse its reply into typed entries.
 */
package com.zalmevex.cdzy.model.search.presenter;

import com.alibaba.fastjson.TypeReference;
import com.zalmevex.cdzy.response.PageResponse;
import com.zalmevex.cdzy.model.search.bean.OrganizationInfo;

class DepartmentListTypeRef extends TypeReference<PageResponse<OrganizationInfo>> {
    final SecondDepartmentCallback owner;
    DepartmentListTypeRef(SecondDepartmentCallback owner) {
        this.owner = owner;
    }
}
