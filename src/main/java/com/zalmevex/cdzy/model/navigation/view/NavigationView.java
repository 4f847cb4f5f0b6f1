/*
 * Lets NavigationPresenter deliver a zone's saved route history, alongside the context access from
 * ContextProvider.
 */
package com.zalmevex.cdzy.model.navigation.view;

import com.zalmevex.cdzy.base.view.ContextProvider;
import com.zalmevex.cdzy.model.navigation.model.NavigationRoute;

import java.util.List;

public interface NavigationView extends ContextProvider {
    void setHistory(List<NavigationRoute> list);
}
