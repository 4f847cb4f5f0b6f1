/*
 * Click handler for the retry dialog after a failed child-department request: it closes the dialog
 * and requests the same parent id again, taken from the failed SecondDepartmentCallback.
 */
package com.zalmevex.cdzy.model.search.presenter;

import android.view.View;

import com.zalmevex.commons.util.DialogHelper;

class RetrySecondDepartmentListener implements View.OnClickListener{
    final SecondDepartmentCallback owner;
    RetrySecondDepartmentListener(SecondDepartmentCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        DialogHelper.dismissDialog();
        owner.presenter.requestSecondDepartment(owner.departmentId);
    }
}
