/*
 * Drives the position-input screen. It reads and writes a per-zone history in the "user"
 * SharedPreferences, requests the current location through LocationHelper and sends keyword
 * searches to the server. init must run before getNowLocation, because it creates the helper that
 * getNowLocation and CurrentLocationListener use. Results arrive asynchronously through
 * CurrentLocationListener and SearchCallback, which update the view and close the loading dialog
 * these methods open.
 */
package com.zalmevex.cdzy.model.navigation.presenter;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.baidu.location.BDLocation;
import com.zalmevex.cdzy.base.presenter.BasePresenter;
import com.zalmevex.cdzy.model.navigation.model.LocationBean;
import com.zalmevex.cdzy.model.navigation.view.InputPositionView;
import com.zalmevex.cdzy.utils.LocationHelper;
import com.zalmevex.commons.libs.LoadingDialog;
import com.zalmevex.commons.util.HttpClient;
import com.zalmevex.cqjd.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class InputPositionPresenter extends BasePresenter<InputPositionView> {
    LocationHelper locationHelper;
    BDLocation currentLocation;
    /**
     * Forms part of every history key, so setZoneid must be called before getHistory or addHistory
     * to reach the right zone's list; the empty default gives the key with no suffix.
     */
    private String zoneid = "";

    public InputPositionPresenter(InputPositionView view) {
        super(view);
    }

    @Override
    public void init() {
        locationHelper = new LocationHelper(getView().getActivtiy());
    }

    public void getHistory() {
        SharedPreferences sharedPreferences = getView().getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
        // A missing key yields "[]", so a zone with no history gives an empty list.
        String history = sharedPreferences.getString("inputPositionHistory" + zoneid, "[]");
        List<LocationBean> list = JSON.parseObject(history, new InputHistoryType(this));
        getView().setHistory(list);
    }

    public void addHistory(LocationBean locationBean) {
        SharedPreferences sharedPreferences = getView().getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
        String history = sharedPreferences.getString("inputPositionHistory" + zoneid, "[]");
        JSONArray jsonArray = JSON.parseArray(history);
        boolean flag = false;
        for (int i = 0; i < jsonArray.size(); i++) {
            LocationBean object = jsonArray.getObject(i, LocationBean.class);
            // Duplicate detection relies on LocationBean.equals, and the loop scans the whole list
            // without breaking early.
            if (object.equals(locationBean)) {
                flag = true;
            }
        }

        // Keep at most 5 entries, dropping the oldest
        if (jsonArray.size()>=5&&!flag){
            // For example, with five stored entries and a new bean, index 0 (the earliest added)
            // is removed and the bean appended, leaving five; a duplicate leaves the list
            // unchanged.
            jsonArray.remove(0);
        }

        if (!flag) {
            jsonArray.add(locationBean);

        }
        // The list is written back even when nothing changed, and commit writes synchronously on
        // the calling thread.
        sharedPreferences.edit().putString("inputPositionHistory" + zoneid, jsonArray.toJSONString()).commit();
    }

    public void getNowLocation() {
        LoadingDialog.createDialog(getView().getActivtiy(), "定位中");
        locationHelper.setLocationListener(new CurrentLocationListener(this));
        locationHelper.start();
        // Both the helper and its underlying location service are started.
        locationHelper.getLocationService().start();
    }

    public void searchPoint(final String keyword) {
        LoadingDialog.createDialog(getView().getActivtiy(), "搜索中");
        // String.valueOf turns a null keyword into the text "null" rather than failing.
        String encodedKeyword = String.valueOf(keyword);
        try {
            encodedKeyword = URLEncoder.encode(encodedKeyword, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always available; the raw keyword is used otherwise
        }
        // Only the keyword is URL-encoded; zoneid is appended as is. The raw keyword goes to
        // SearchCallback, so a retry encodes it again.
        String url = getView().getContext().getString(R.string.base_url) + "map_search?keywords=" + encodedKeyword + "&zoneid=" + zoneid;
        HttpClient.getInstance().get(getView().getHanler(), url, new SearchCallback(this, keyword));
    }

    public String getZoneid() {
        return zoneid;
    }

    public void setZoneid(String zoneid) {
        this.zoneid = zoneid;
    }

    public void stopService() {
        // The null check means a call before init does nothing.
        if (locationHelper != null)
            locationHelper.stop();
    }
}
