/*
 * Click handler for the retry dialog shown by ParentDepartmentsCallback: it closes that dialog,
 * then sends the parent department request again through the owner's presenter.
 */
package com.zalmevex.cdzy.model.search.presenter;

import android.view.View;

import com.zalmevex.commons.util.DialogHelper;

class RetryParentDepartmentsListener implements View.OnClickListener{
    final ParentDepartmentsCallback owner;
    RetryParentDepartmentsListener(ParentDepartmentsCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        DialogHelper.dismissDialog();
        owner.presenter.requestParentDepartments();
    }
}
