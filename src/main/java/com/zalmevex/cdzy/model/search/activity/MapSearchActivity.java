/*
 * Search screen for map places. It first shows a department grid and a history list, then swaps in
 * a result list when the presenter answers a keyword or department search. User actions go to the
 * package-visible SearchPresenter, which calls back through the SearchView methods to install new
 * adapters; those adapters and their listeners read the presenter back through this activity. The
 * visibility of includeLayout records whether the screen is browsing or showing results. A chosen
 * place closes the screen with result code 100 and a PlaceBean list under "SearchBeans", while row
 * buttons reply with 102 or 103.
 */
package com.zalmevex.cdzy.model.search.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.joanzapata.android.QuickAdapter;
import com.zalmevex.cdzy.base.view.BaseActivity;
import com.zalmevex.cdzy.model.search.bean.DepartmentBean;
import com.zalmevex.cdzy.model.search.bean.DepartmentInfo;
import com.zalmevex.cdzy.model.search.bean.PlaceBean;
import com.zalmevex.cdzy.model.search.bean.SearchResultBean;
import com.zalmevex.cdzy.model.search.view.SearchView;
import com.zalmevex.cdzy.model.search.presenter.SearchPresenter;
import com.zalmevex.commons.libs.IconView;
import com.zalmevex.cqjd.R;

import java.util.ArrayList;
import java.util.List;

public class MapSearchActivity extends BaseActivity implements TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener,SearchView {

    private IconView backButton;
    private IconView searchDelButton;
    private IconView searchButton;
    private EditText searchEdit;
    private RelativeLayout searchLayout;
    /**
     * Panel holding the department grid and history. onBackPressed uses its visibility to tell the
     * browse state from the result state.
     */
    private LinearLayout includeLayout;
    private ListView resultListView,historyListView, hotListView;
    private GridView departmentView;
    private ImageView errorImage;

     /**
      * Left package-visible because PoiAdapter, SearchResultAdapter and CallPhoneListener read it
      * through their activity field. The result adapters call getNowLocation on it while binding
      * each row.
      */
     SearchPresenter searchPresenter;
    @Override
    public void afterTextChanged(Editable s) {
        // The search and clear buttons show only while the box holds text, so an empty keyword
        // can't be sent from the search button.
        if (TextUtils.isEmpty(s.toString())) {
            searchButton.setVisibility(View.GONE);
            searchDelButton.setVisibility(View.GONE);
        } else {
            searchButton.setVisibility(View.VISIBLE);
            searchDelButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public int getLayout() {
        return R.layout.details_search_layout;
    }

    @Override
    public void initData() {
        // The presenter must exist before the zone id is set and before either request. The
        // answers come back through showTypeView, setHistory and setHotList.
        searchPresenter = new SearchPresenter(this);
        Intent intent = getIntent();
        // The zone id comes from the launching intent's "zoneid" extra; getStringExtra returns
        // null if the caller left it out.
        searchPresenter.setZoneid(intent.getStringExtra("zoneid"));

        searchPresenter.requestParentDepartments();
        searchPresenter.getHotAndHistory();


    }

    @Override
    public void initView() {
        hideToolBar();

        backButton = (IconView) findViewById(R.id.back);
        searchDelButton = (IconView) findViewById(R.id.search_del);
        searchButton = (IconView) findViewById(R.id.search_btn);
        searchEdit = (EditText) findViewById(R.id.search_edit);
        searchLayout = (RelativeLayout) findViewById(R.id.rela_search);
        historyListView = (ListView) findViewById(R.id.history_list_view);
        hotListView = (ListView) findViewById(R.id.hot_list_view);
        departmentView = (GridView) findViewById(R.id.department_view);
        errorImage = (ImageView) findViewById(R.id.error_img);
        includeLayout = (LinearLayout) findViewById(R.id.include_view);
        resultListView = (ListView) findViewById(R.id.result_list_view);

        // Listeners are attached only after every view is found. The hot list gets no item
        // listener, so tapping its rows does nothing.
        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        searchDelButton.setOnClickListener(this);
        departmentView.setOnItemClickListener(this);
        searchEdit.addTextChangedListener(this);
        resultListView.setOnItemClickListener(this);
        historyListView.setOnItemClickListener(this);
    }

    @Override
    public void noneResult() {
        // Called when a search finds nothing. It leaves the screen in the result state, so the
        // next back press returns to the browse panel.
        errorImage.setVisibility(View.VISIBLE);
        resultListView.setVisibility(View.GONE);
        includeLayout.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Back from the browse panel closes the screen. Back from results or the error image
        // restores the browse panel instead, so leaving after a search takes two presses.
        if(includeLayout.getVisibility() == View.VISIBLE) {
            finish();
        }else{
            includeLayout.setVisibility(View.VISIBLE);
            resultListView.setVisibility(View.GONE);
            errorImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.search_del:
                // Clearing the text also hides both buttons through afterTextChanged.
                searchEdit.setText("");
                break;
            case R.id.search_btn:
                // Typed text is sent with true, while a department tap below sends its pid with
                // false. The reply arrives through setResult, setSearchReslut or noneResult.
                searchPresenter.startLocation(searchEdit.getText().toString(), true);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        switch (parent.getId()) {
            case R.id.department_view:
                // The adapter is read back from the grid rather than kept in a field, because
                // showTypeView creates a new one on each call.
                QuickAdapter departmentAdapter = (QuickAdapter) departmentView.getAdapter();
                DepartmentBean bean = (DepartmentBean) departmentAdapter.getItem(position);
                searchPresenter.startLocation(bean.getPid(), false);
                break;
            case R.id.result_list_view:
                Intent intent = new Intent();
                ArrayList<PlaceBean> placeBeans = new ArrayList<>();
                QuickAdapter searchResultAdapter = (QuickAdapter) resultListView.getAdapter();
                // After setResult the list holds DepartmentInfo rows, and after setSearchReslut it
                // holds SearchResultBean rows. Anything that is not a DepartmentInfo is cast to
                // SearchResultBean, so any other type would throw ClassCastException.
                if (searchResultAdapter.getItem(position) instanceof DepartmentInfo) {
                    DepartmentInfo selectDepartmentBean =(DepartmentInfo) searchResultAdapter.getItem(position);
                    if (selectDepartmentBean != null) {
                        PlaceBean placeBean = new PlaceBean();
                        placeBean.setContent(selectDepartmentBean.getContent());
                        placeBean.setId(selectDepartmentBean.getGid());
                        placeBean.setName(selectDepartmentBean.getName());
                        placeBean.setAddressName(selectDepartmentBean.getAddress());
                        placeBean.setPhone(selectDepartmentBean.getTelephone());
                        if (!TextUtils.isEmpty(selectDepartmentBean.getCoordinate())) {
                            // coordinate is stored as "[x,y]"
                            String[] lonLat = selectDepartmentBean.getCoordinate().replace("[", "").replace("]", "").split(",");
                            // For "[1.5,2.5]" the brackets are removed, the split gives "1.5" and
                            // "2.5", and location becomes {1.5, 2.5}. A value with no comma throws
                            // ArrayIndexOutOfBoundsException, and a non-number throws
                            // NumberFormatException.
                            placeBean.setLocation(new double[]{Double.parseDouble(lonLat[0]), Double.parseDouble(lonLat[1])});
                        }
                        placeBeans.add(placeBean);
                    }
                } else {
                    SearchResultBean selectBean = (SearchResultBean) searchResultAdapter.getItem(position);
                    if (selectBean != null) {
                        // Search results carry no address or phone, so the PlaceBean built here
                        // leaves both null.
                        PlaceBean placeBean = new PlaceBean();
                        placeBean.setId(selectBean.getId());
                        placeBean.setName(selectBean.getName());
                        placeBean.setContent(selectBean.getContent());
                        if (!TextUtils.isEmpty(selectBean.getCoordinate())) {
                            String[] lonLat = selectBean.getCoordinate().replace("[", "").replace("]", "").split(",");

                            placeBean.setLocation(new double[]{Double.parseDouble(lonLat[0]), Double.parseDouble(lonLat[1])});
                        }
                        placeBeans.add(placeBean);

                    }
                }
                // Only a place that was actually built goes into history. A null item still
                // finishes the screen with an empty list.
                if(placeBeans.size()!=0)
                {
                    searchPresenter.addHistory(placeBeans.get(0));
                }
                intent.putParcelableArrayListExtra("SearchBeans", placeBeans);
                // Code 100 with a "SearchBeans" list is the same reply the history branch sends.
                // setResult must come before finish for the caller to receive it.
                setResult(100, intent);
                finish();
                break;
            case R.id.history_list_view:
                QuickAdapter historyAdapter = (QuickAdapter) historyListView.getAdapter();
                // History rows are already PlaceBean objects, so the stored object is returned as
                // it is and not added to history again.
                PlaceBean placeBean = (PlaceBean) historyAdapter.getItem(position);
                Intent resultIntent = new Intent();
                ArrayList<PlaceBean> beans = new ArrayList<>();
                beans.add(placeBean);
                resultIntent.putParcelableArrayListExtra("SearchBeans", beans);
                setResult(100, resultIntent);
                finish();
                break;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void setHistory(List<PlaceBean> historyList) {
        // Each call builds a new adapter, which replaces any earlier history list.
        HistoryAdapter historyAdapter = new HistoryAdapter(MapSearchActivity.this, getContext(), R.layout.type_search_list_item, historyList);
        historyListView.setAdapter(historyAdapter);
    }

    @Override
    public void setHotList(List<String> strings) {
    }

    @Override
    public void setResult(List<DepartmentInfo> departmentInfos) {
        resultListView.setVisibility(View.VISIBLE);
        includeLayout.setVisibility(View.GONE);
        PoiAdapter poiAdapter = new PoiAdapter(MapSearchActivity.this, getContext(), R.layout.map_search_result_item, departmentInfos);
        resultListView.setAdapter(poiAdapter);
    }

    @Override
    public void setSearchReslut(List<SearchResultBean> beans) {
        // This also hides the error image, so a successful search after an empty one shows only
        // the list.
        errorImage.setVisibility(View.GONE);
        resultListView.setVisibility(View.VISIBLE);
        includeLayout.setVisibility(View.GONE);
        SearchResultAdapter searchResultAdapter = new SearchResultAdapter(MapSearchActivity.this, getContext(), R.layout.map_search_result_item, beans);
        resultListView.setAdapter(searchResultAdapter);
    }

    @Override
    public void showTypeView(List<DepartmentBean> departmentBeans) {
        // The grid's items are read back in onItemClick through getAdapter, so they must stay
        // DepartmentBean.
        DepartmentAdapter departmentAdapter = new DepartmentAdapter(MapSearchActivity.this, getContext(), R.layout.mapsearch_department_item, departmentBeans);
        departmentView.setAdapter(departmentAdapter);
    }

}
