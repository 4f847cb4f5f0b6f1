/*
 * Handles the description request started by DeliteActivity. Both outcomes first dismiss the
 * loading dialog. A parsed status of "true" then puts the content into the activity's
 * descriptionView, while any other status, or an I/O error, shows the same short error toast.
 */
package com.zalmevex.cdzy.model.map;

import com.alibaba.fastjson.JSON;
import com.zalmevex.cdzy.model.search.bean.DepartmentInfo;
import com.zalmevex.commons.libs.LoadingDialog;
import com.zalmevex.commons.util.StringCallback;
import com.zalmevex.commons.util.ToastUtil;

import java.io.IOException;

import okhttp3.Call;

class DeliteCallback implements StringCallback{

        final DeliteActivity activity;
        DeliteCallback(DeliteActivity activity){
            this.activity=activity;
        }

        @Override
        public void onSuccess(Call call, String data) {
            LoadingDialog.disMissDialog();
            DepartmentInfo departmentInfo = JSON.parseObject(data, DepartmentInfo.class);

            // The status is compared as the string "true", not as a boolean.
            if(departmentInfo.getStatus().equals("true")){
                activity.descriptionView.setText(departmentInfo.getContent());
            }else{
                ToastUtil.showShortError(activity, "暂无简介");
            }
        }

        @Override
        public void onError(Call call, IOException e) {
            LoadingDialog.disMissDialog();
            ToastUtil.showShortError(activity, "暂无简介");
        }
    }
