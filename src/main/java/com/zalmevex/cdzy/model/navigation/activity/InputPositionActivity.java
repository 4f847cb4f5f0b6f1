/*
 * Lets the user pick a start or end point and returns it to the calling screen. The presenter
 * loads history at start and runs searches, and search results replace the history list. Tapping a
 * history entry or a search result ends in setLocation, which sets result 100 for a start point or
 * 101 for an end point with the LocationBean extra and finishes; search picks are also added to
 * history. The screen can also open ChooseLocationActivity or ask the presenter for the current
 * position, and it closes whenever a LocationBean event arrives on EventBus.
 */
package com.zalmevex.cdzy.model.navigation.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.joanzapata.android.QuickAdapter;
import com.zalmevex.cdzy.base.view.BaseActivity;
import com.zalmevex.cdzy.model.navigation.model.LocationBean;
import com.zalmevex.cdzy.model.navigation.presenter.InputPositionPresenter;
import com.zalmevex.cdzy.model.navigation.view.InputPositionView;
import com.zalmevex.cdzy.model.search.bean.SearchResultBean;
import com.zalmevex.commons.libs.IconView;
import com.zalmevex.cqjd.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class InputPositionActivity extends BaseActivity implements
        TextWatcher, View.OnClickListener,
        AdapterView.OnItemClickListener,
        InputPositionView {

    private LinearLayout searchLayout;
    private EditText locationEdit;
    private IconView backIcon;
    private IconView searchDelIcon;
    private ListView historyListView;
    private ListView resultListView;
    private InputPositionPresenter presenter;
    private LinearLayout myLocationLayout;
    private LinearLayout chooseLocationLayout;
    /**
     * From the "isStart" extra; picks the hint and the result code in setLocation, and is passed
     * on to ChooseLocationActivity.
     */
    private boolean isStart;

    @Override
    public void afterTextChanged(Editable s) {
        if (s.toString().equals("")) {
            searchLayout.setVisibility(View.GONE);
            searchDelIcon.setVisibility(View.GONE);
        } else {
            searchLayout.setVisibility(View.VISIBLE);
            searchDelIcon.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public int getLayout() {
        return R.layout.activity_input_position;
    }

    @Override
    public void initData() {
        presenter = new InputPositionPresenter(this);
        presenter.setZoneid(getIntent().getStringExtra("zoneid"));
        isStart = getIntent().getBooleanExtra("isStart", false);
        if (isStart) {
            locationEdit.setHint("请输入起点");
        } else {
            locationEdit.setHint("请输入终点");
        }
        //查找历史纪录
        presenter.getHistory();

    }

    @Override
    public void initView() {
        // Registered here and unregistered in onDestroy; onEvent is the subscriber.
        EventBus.getDefault().register(InputPositionActivity.this);
        hideToolBar();
        myLocationLayout = ((LinearLayout) findViewById(R.id.my_location));
        chooseLocationLayout = (LinearLayout) findViewById(R.id.choose_location);
        locationEdit = (EditText) findViewById(R.id.edit_location);
        backIcon = (IconView) findViewById(R.id.back);
        historyListView = (ListView) findViewById(R.id.history_listView);
        resultListView = (ListView) findViewById(R.id.result_lisview);
        searchLayout = (LinearLayout) findViewById(R.id.search);
        searchDelIcon = (IconView) findViewById(R.id.search_del);
        chooseLocationLayout.setOnClickListener(this);
        myLocationLayout.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        locationEdit.addTextChangedListener(this);
        historyListView.setOnItemClickListener(this);
        resultListView.setOnItemClickListener(this);
        backIcon.setOnClickListener(this);
        searchDelIcon.setOnClickListener(this);
        // Both stay hidden until afterTextChanged sees text.
        searchLayout.setVisibility(View.GONE);
        searchDelIcon.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.search:
                //发送请求查询
                presenter.searchPoint(locationEdit.getText().toString());
                break;
            case R.id.search_del:
                locationEdit.setText("");
                break;
            case R.id.my_location:
                presenter.getNowLocation();
                break;
            case R.id.choose_location:
                // Opened with startActivity, so no result comes back to this screen from it.
                startActivity(new Intent(getContext(), ChooseLocationActivity.class).
                        putExtra("zoneid", presenter.getZoneid()).putExtra("isStart", isStart));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Errors while stopping the presenter's service or unregistering are printed, not thrown
        // out of onDestroy.
        try {
            if (presenter != null) {
                presenter.stopService();
            }
            EventBus.getDefault().unregister(InputPositionActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Any posted LocationBean closes this screen; the event's contents are not read and no result
     * is set here.
     */
    @Subscribe
    public void onEvent(LocationBean location) {
        //获取定位信息
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.history_listView:
                // The adapter is null until setHistory has run, so a tap before then does nothing.
                QuickAdapter<LocationBean> adapter = (QuickAdapter<LocationBean>) historyListView.getAdapter();
                if (adapter != null) {
                    setLocation(adapter.getItem(position));
                }
                break;
            case R.id.result_lisview:
                //添加至历史记录，选好地址返回上一页面
                LocationBean locationBean = new LocationBean();
                QuickAdapter<SearchResultBean> searchAdapter =
                        (QuickAdapter<SearchResultBean>) resultListView.getAdapter();
                SearchResultBean bean = searchAdapter.getItem(position);
                String coordString = bean.getCoordinate();
                coordString = coordString.replace("[", "");
                coordString = coordString.replace("]", "");
                String lonLat[] = coordString.split(",");
                locationBean.setName(bean.getName());
                locationBean.setType(2);
                locationBean.setLon(Double.parseDouble(lonLat[0]));
                locationBean.setLat(Double.parseDouble(lonLat[1]));
                locationBean.setId(bean.getId());
                // finish() inside setLocation does not return early, so addHistory still runs for
                // the chosen result.
                setLocation(locationBean);
                presenter.addHistory(locationBean);
                break;
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
        // The JPush and Umeng calls are paired across onPause and onResume for session timing.
        cn.jpush.android.api.JPushInterface.onPause(this);
        MobclickAgent.onPause(InputPositionActivity.this); // 统计时长
    }

    @Override
    protected void onResume() {
        super.onResume();
        cn.jpush.android.api.JPushInterface.onResume(this);
        MobclickAgent.onResume(InputPositionActivity.this);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void setHistory(List<LocationBean> data) {
        // Replaces any earlier adapter, so onItemClick reads items from the latest history list.
        InputPositionAdapter historyAdapter = new InputPositionAdapter(this,
                getContext(), R.layout.item_input_position1,
                data);
        historyListView.setAdapter(historyAdapter);
    }

    @Override
    public void setLocation(LocationBean bean) {
        Intent intent = new Intent();
        intent.putExtra("LocationBean", bean);
        if (isStart) {
            setResult(100, intent);
        } else {
            setResult(101, intent);
        }
        finish();
    }

    @Override
    public void setSearchResult(List<SearchResultBean> data) {
        // Switches from history to results; afterTextChanged does not switch back, so history
        // stays hidden after the first result set.
        historyListView.setVisibility(View.GONE);
        resultListView.setVisibility(View.VISIBLE);
        InputSearchAdapter resultAdapter = new InputSearchAdapter(this ,
                getContext(), R.layout.search_point_item,
                data);
        resultListView.setAdapter(resultAdapter);

    }
}
