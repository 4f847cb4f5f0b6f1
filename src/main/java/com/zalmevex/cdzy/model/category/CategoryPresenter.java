/*
 * Loads the categories and points of a zone for a CategoryView, using a copy cached in the "user"
 * SharedPreferences when one exists. requestCategoryAndPoint shows a loading dialog. It then
 * either passes the cached list to the view and closes the dialog, or fetches the data over HTTP
 * through CategoryCallback. On success, that callback calls saveCachedCategory and setCategory.
 * The cache key is "CategoryAndPoint" followed by the zone id.
 */
package com.zalmevex.cdzy.model.category;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zalmevex.commons.util.HttpClient;
import com.zalmevex.commons.libs.LoadingDialog;
import com.zalmevex.cdzy.base.presenter.BasePresenter;
import com.zalmevex.cdzy.response.PageResponse;
import com.zalmevex.cdzy.model.entity.CategoryInfo;
import com.zalmevex.cdzy.model.category2.CategoryView;
import com.zalmevex.cqjd.R;

import java.util.List;

public class CategoryPresenter extends BasePresenter<CategoryView> {
    public CategoryPresenter(CategoryView view) {
        super(view);
    }
    @Override
    public void init() {

    }
    public void requestCategoryAndPoint(String zoneId){
        LoadingDialog.createDialog(getView().getActivtiy(), "加载中");
        // a response cached for this zone is used instead of a request
        List<CategoryInfo> categoryList = loadCachedCategory(zoneId);
        // null means there is no usable cache: no entry, an empty entry, or a cached body without
        // points. No entry is refreshed or expired here once it is stored.
        if (categoryList != null) {
            getView().setCategory(categoryList);
            LoadingDialog.disMissDialog();
        } else {
            // For example, zone id 12 gives base_url followed by
            // "map3D_getCategoryAndPoints?zoneid=12". The zone id is appended as it is, with no
            // encoding.
            String requestUrl = getView().getContext().getString(R.string.base_url) + "map3D_getCategoryAndPoints?zoneid="+zoneId;
            HttpClient.getInstance().get(getView().getHanler(), requestUrl, new CategoryCallback(this,zoneId));
        }
    }
    private List<CategoryInfo> loadCachedCategory(String zoneId) {
        SharedPreferences sharedPreferences =getView().getContext().getSharedPreferences("user", Activity.MODE_PRIVATE);
        String categoryListJsonString = sharedPreferences.getString("CategoryAndPoint"+zoneId, "");
        if (TextUtils.isEmpty(categoryListJsonString)) {
            return null;
        } else {
            PageResponse<CategoryInfo> response = JSON.parseObject(categoryListJsonString, new CachedCategoryType(this));
            return response.getPoints();
        }
    }

    /**
     * Package-private so CategoryCallback can store the raw response body. commit() writes to
     * storage synchronously before it returns.
     */
    final void saveCachedCategory(String data,String zoneId) {
        getView().getContext().getSharedPreferences("user", Activity.MODE_PRIVATE)
                .edit().putString("CategoryAndPoint"+zoneId, data).commit();
    }
}
