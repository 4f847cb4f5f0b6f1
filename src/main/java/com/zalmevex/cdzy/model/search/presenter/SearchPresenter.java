/*
 * Drives the search screen. It builds request URLs from the base_url string resource and sends
 * them through the shared HttpClient on the view's handler. Each reply goes to a callback class in
 * this package, which updates the view. init must run before startLocation, because it creates the
 * LocationHelper. Child departments load in two stages: requestSecondDepartment lists the
 * departments under a parent, then one loadDepartment call per department fills the shared results
 * list, while loadedCount and expectedCount track when the loading dialog may close. addHistory
 * keeps a history of at most three places per zone in SharedPreferences.
 */
package com.zalmevex.cdzy.model.search.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.baidu.location.BDLocation;
import com.zalmevex.cdzy.base.presenter.BasePresenter;
import com.zalmevex.cdzy.model.search.bean.DepartmentInfo;
import com.zalmevex.cdzy.model.search.bean.PlaceBean;
import com.zalmevex.cdzy.model.search.view.SearchView;
import com.zalmevex.cdzy.utils.LocationHelper;
import com.zalmevex.commons.util.HttpClient;
import com.zalmevex.commons.libs.LoadingDialog;
import com.zalmevex.cqjd.R;

import java.util.ArrayList;
import java.util.List;

public class SearchPresenter extends BasePresenter<SearchView> {

    public SearchPresenter(SearchView view) {
        super(view);
    }

    LocationHelper locationHelper;
    /**
     * The last fix stored by SearchLocationListener; it is null until a fix arrives.
     */
    BDLocation nowLocation;
    /**
     * Added to the search and parent-department URLs and to the history preference key, so each
     * zone keeps its own history.
     */
    private String zoneid = "";

    /**
     * Filled by DepartmentDetailCallback and cleared by SecondDepartmentCallback before each
     * batch. The same list instance is passed to the view every time.
     */
    List<DepartmentInfo> results = new ArrayList<>();

    @Override
    public void init() {
        locationHelper = new LocationHelper(getView().getActivtiy());
    }

    // Progress of the per-department detail requests started by requestSecondDepartment
    int loadedCount = 0;
    int expectedCount = 0;

    public void startLocation(String query, boolean keywordSearch) {
        locationHelper.setLocationListener(new SearchLocationListener(this,keywordSearch,query));
        locationHelper.start();
        locationHelper.getLocationService().start();
    }

    public void search(String query) {
        LoadingDialog.createDialog(getView().getActivtiy(), "\u641c\u7d22\u4e2d");
        String url = getView().getContext().getString(R.string.base_url) + "map_search?keywords=" + Uri.encode(query) + "&zoneid=" + zoneid;
        HttpClient.getInstance().get(getView().getHanler(), url, new SearchCallback(this,query));
    }

    public void requestSecondDepartment(String pid) {
        LoadingDialog.createDialog(getView().getActivtiy(), "\u52a0\u8f7d\u4e2d");
        String url = getView().getContext().getString(R.string.base_url) + "map_getDepartmentsByPid?oid=" + pid;
        HttpClient.getInstance().get(getView().getHanler(), url, new SecondDepartmentCallback(this,pid));
    }

    public void requestParentDepartments() {
        LoadingDialog.createDialog(getView().getActivtiy(), "\u52a0\u8f7d\u4e2d");
        String url = getView().getContext().getString(R.string.base_url) + "map_getParentDepartments?zoneid=" + zoneid;
        HttpClient.getInstance().get(getView().getHanler(), url, new ParentDepartmentsCallback(this));
    }

    /**
     * Opens no loading dialog: it runs inside the one opened by requestSecondDepartment, which
     * DepartmentDetailCallback closes after the last reply.
     */
    final void loadDepartment(String oid) {
        String url = getView().getContext().getString(R.string.base_url) + "map_getDepartmentById?oid=" + oid;
        Log.i("url", url);
        HttpClient.getInstance().get(getView().getHanler(), url, new DepartmentDetailCallback(this));
    }

    public void setZoneid(String val) {
        this.zoneid = val;
    }

    public String getZoneid() {
        return this.zoneid;
    }

    public BDLocation getNowLocation() {
        return this.nowLocation;
    }

    public void getHotAndHistory() {
        SharedPreferences preferences = getView().getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
        String val = preferences.getString("history" + zoneid, "[]");
        List<PlaceBean> places = JSON.parseObject(val, new HistoryTypeRef(this));
        getView().setHistory(places);
    }

    public void addHistory(PlaceBean bean) {
        SharedPreferences preferences = getView().getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
        String val = preferences.getString("history" + zoneid, "[]");
        JSONArray places = JSON.parseArray(val);
        boolean find = false;
        // Places match by name only, so a name already present is not added again and keeps its
        // position.
        for (int i = 0; i < places.size(); i++) {
            PlaceBean b = places.getObject(i, PlaceBean.class);
            if (b.getName().equals(bean.getName())) {
                find = true;
            }
        }
        // At three or more entries, a new name evicts the oldest one, at index 0, before it is
        // appended: [A,B,C] plus D becomes [B,C,D].
        if (places.size() >= 3) {
            if (!find) {
                places.remove(0);
            }
        }
        if (!find) {
            places.add(bean);
        }
        preferences.edit().putString("history" + zoneid, places.toJSONString()).commit();
    }

    public void callPhone(String phone) {
        // ACTION_DIAL opens the dialer with the number filled in rather than placing the call, and
        // NEW_TASK lets the view's context start it.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getView().getContext().startActivity(intent);
    }

}
