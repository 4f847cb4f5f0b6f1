/*
 * Subclassing fastjson's TypeReference keeps the generic type List<LocationBean> at run time, so
 * getHistory can parse stored JSON into typed beans.
 */
package com.zalmevex.cdzy.model.navigation.presenter;

import com.alibaba.fastjson.TypeReference;
import com.zalmevex.cdzy.model.navigation.model.LocationBean;

import java.util.List;

class InputHistoryType extends TypeReference<List<LocationBean>> {
    final InputPositionPresenter presenter;

    InputHistoryType(InputPositionPresenter presenter) {
        this.presenter = presenter;
    }
}
