package com.zalmevex.cdzy.model.navigation.presenter;

import com.alibaba.fastjson.TypeReference;
import com.zalmevex.cdzy.model.navigation.model.NavigationRoute;

import java.util.List;

/**
 * Gives fastjson the full List<NavigationRoute> type so history entries parse as routes.
 */
class NavigationHistoryType extends TypeReference<List<NavigationRoute>> {
    final NavigationPresenter presenter;

    NavigationHistoryType(NavigationPresenter presenter) {
        this.presenter = presenter;
    }
}
