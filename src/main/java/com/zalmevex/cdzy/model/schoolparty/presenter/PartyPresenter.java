/*
 * Starts the party list request for a zone: it shows a loading dialog, then issues a GET whose
 * reply goes to PartyCallback, which dismisses the dialog.
 */
package com.zalmevex.cdzy.model.schoolparty.presenter;

import com.zalmevex.cdzy.base.presenter.BasePresenter;
import com.zalmevex.cdzy.model.schoolparty.view.SchoolPartyView;
import com.zalmevex.commons.util.HttpClient;
import com.zalmevex.commons.libs.LoadingDialog;
import com.zalmevex.cqjd.R;

public class PartyPresenter extends BasePresenter<SchoolPartyView> {

    public PartyPresenter(SchoolPartyView view) {
        super(view);
    }

    @Override
    public void init() {

    }

    public void request(String zoneId) {
        LoadingDialog.createDialog(getView().getActivtiy(), "加载中");
        // The zone id is appended as is, so zone 7 gives the base URL followed by
        // annivesary_list?zoneid=7.
        String url = getView().getContext().getString(R.string.baseUrl) + "annivesary_list?zoneid="
                + zoneId;
        HttpClient.getInstance().get(getView().getHanler(), url, new PartyCallback(this, zoneId));
    }
}
