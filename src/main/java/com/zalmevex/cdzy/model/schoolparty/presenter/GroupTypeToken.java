/*
 * Subclassing fastjson's TypeReference keeps the generic type PageResponse<PartyGroup> at runtime,
 * so the response parses into typed groups.
 */
package com.zalmevex.cdzy.model.schoolparty.presenter;

import com.alibaba.fastjson.TypeReference;
import com.zalmevex.cdzy.model.schoolparty.bean.PartyGroup;
import com.zalmevex.cdzy.response.PageResponse;

class GroupTypeToken extends TypeReference<PageResponse<PartyGroup>> {
    final PartyCallback callback;

    GroupTypeToken(PartyCallback callback) {
        this.callback = callback;
    }
}
