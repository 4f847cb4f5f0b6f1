/*
 * Lists the party schedule for a zone, grouped by date, and hands a chosen item back to its
 * caller. initData builds a PartyPresenter and requests the list for the carparkid extra; the
 * presenter answers through setResult or noData. Both use the listView found in initView, so
 * initView must have run before a response arrives.
 */
package com.zalmevex.cdzy.model.schoolparty.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.joanzapata.android.QuickAdapter;
import com.zalmevex.cdzy.base.view.BaseActivity;
import com.zalmevex.cdzy.model.schoolparty.bean.PartyGroup;
import com.zalmevex.cdzy.model.schoolparty.bean.PartyItem;
import com.zalmevex.cdzy.model.schoolparty.presenter.PartyPresenter;
import com.zalmevex.cdzy.model.schoolparty.view.SchoolPartyView;
import com.zalmevex.cqjd.R;

import java.util.List;

public class SchoolPartyActivity extends BaseActivity implements AdapterView
        .OnItemClickListener, SchoolPartyView {
    private ListView listView;
    private PartyPresenter presenter;


    @Override
    public int getLayout() {
        return R.layout.activity_school_party;
    }

    @Override
    public void initData() {
        setTitle("校庆日程");
        Intent intent = getIntent();
        presenter = new PartyPresenter(this);
        // The int extra is turned into a string; a missing extra requests zone 0.
        presenter.request("" + intent.getIntExtra("carparkid", 0));
    }

    @Override
    public void initView() {
        listView = (ListView) findViewById(R.id.listView);

    }

    @Override
    public void noData() {
        listView.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The parent here is a nested per-date list whose adapter is a PartyItemAdapter, so the
        // cast yields a PartyItem.
        PartyItem item = (PartyItem) ((QuickAdapter) parent.getAdapter()).getItem(position);
        Intent intent = new Intent();
        intent.putExtra("SchoolPartyDetailsBean", item);
        setResult(101, intent);
        getActivtiy().finish();
    }

    @Override
    public void setResult(List<PartyGroup> data) {
        PartyGroupAdapter adapter = new PartyGroupAdapter(this, getContext(),
                R.layout.school_party_item, data);
        listView.setAdapter(adapter);
    }
}
