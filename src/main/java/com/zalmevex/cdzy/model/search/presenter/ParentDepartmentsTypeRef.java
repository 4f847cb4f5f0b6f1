/*
 * Fastjson type token for PageResponse<DepartmentBean>, so ParentDepartmentsCallback parses the
 * parent department reply with its generic element type intact.
 */
package com.zalmevex.cdzy.model.search.presenter;

import com.alibaba.fastjson.TypeReference;
import com.zalmevex.cdzy.response.PageResponse;
import com.zalmevex.cdzy.model.search.bean.DepartmentBean;

class ParentDepartmentsTypeRef extends TypeReference<PageResponse<DepartmentBean>> {
    final ParentDepartmentsCallback owner;
    ParentDepartmentsTypeRef(ParentDepartmentsCallback owner) {
        this.owner = owner;
    }
}
