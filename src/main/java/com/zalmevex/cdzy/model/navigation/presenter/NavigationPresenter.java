/*
 * Keeps the route being edited on the navigation screen and a per-zone history of up to five
 * routes in the "user" SharedPreferences. init creates an empty NavigationRoute, setNavigationBean
 * may replace it, and addHistory saves whichever route is current at that moment. getHistory
 * parses the stored JSON for the given zone and hands the list to the view.
 */
package com.zalmevex.cdzy.model.navigation.presenter;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.zalmevex.cdzy.base.presenter.BasePresenter;
import com.zalmevex.cdzy.model.navigation.model.NavigationRoute;
import com.zalmevex.cdzy.model.navigation.view.NavigationView;

import java.util.List;

public class NavigationPresenter extends BasePresenter<NavigationView> {
    /**
     * Null until init runs, and addHistory reads it as is.
     */
    private NavigationRoute navigationBean;

    public NavigationPresenter(NavigationView view) {
        super(view);
    }

    @Override
    public void init() {
        navigationBean = new NavigationRoute();
    }

    public NavigationRoute getNavigationBean() {
        return navigationBean;
    }

    public void setNavigationBean(NavigationRoute navigationBean) {
        this.navigationBean = navigationBean;
    }

    public void getHistory(String zoneid) {

        SharedPreferences sharedPreferences = getView().getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
        // Unlike InputPositionPresenter, the zone id is passed on each call rather than kept in a
        // field; a missing key gives an empty list.
        String history = sharedPreferences.getString("NavigationBeanHistory" + zoneid, "[]");
        List<NavigationRoute> list = JSON.parseObject(history, new NavigationHistoryType(this));
        getView().setHistory(list);
    }

    public void addHistory(String zoneid) {
        SharedPreferences sharedPreferences = getView().getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
        String history = sharedPreferences.getString("NavigationBeanHistory" + zoneid, "[]");
        JSONArray jsonArray = JSON.parseArray(history);
        boolean flag = false;
        for (int i = 0; i < jsonArray.size(); i++) {
            NavigationRoute object = jsonArray.getObject(i, NavigationRoute.class);
            // Matching depends on NavigationRoute.equals, and a match only sets the flag.
            if (object.equals(navigationBean)) {
                flag = true;
            }
        }
        // Keep at most 5 entries, dropping the oldest
        if (jsonArray.size()>=5&&!flag){
            // At five entries with no match, index 0 is dropped before appending, so the list
            // stays at five.
            jsonArray.remove(0);
        }
        if (!flag) {
            jsonArray.add(navigationBean);

        }
        // apply writes asynchronously, unlike the synchronous commit in
        // InputPositionPresenter.addHistory.
        sharedPreferences.edit().putString("NavigationBeanHistory" + zoneid, jsonArray.toJSONString()).apply();

    }
}
