/*
 * Builds a walking or driving route inside one campus zone, checks it, saves it to history and
 * opens NavigationResultActivity to show it. The presenter's NavigationRoute is the shared state.
 * Typed results from InputPositionActivity, LocationBean events from the EventBus, the swap button
 * and the mode icons all edit it. The two text fields only show labels for it. initData uses views
 * that initView looks up, so initView must run first. setHistory is the NavigationView callback
 * that fills the list with past routes, which can be replayed with one tap.
 */
package com.zalmevex.cdzy.model.navigation.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.joanzapata.android.QuickAdapter;
import com.zalmevex.cdzy.base.view.BaseActivity;
import com.zalmevex.cdzy.model.navigation.model.LocationBean;
import com.zalmevex.cdzy.model.navigation.model.NavigationRoute;
import com.zalmevex.cdzy.model.navigation.presenter.NavigationPresenter;
import com.zalmevex.cdzy.model.navigation.view.NavigationView;
import com.zalmevex.commons.util.ToastUtil;
import com.zalmevex.commons.libs.IconView;
import com.zalmevex.cqjd.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NavigationOptionsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, NavigationView {
    private ImageView exchangeView;
    private TextView chooseButton;
    private IconView backButton, walkIcon, driveIcon;
    private EditText startLocationEdit, endLocationEdit;
    private ListView resultList;
    /**
     * Comes from the launching intent. It picks the bounding box in the confirm check and is sent
     * on to every screen opened here and to the history calls.
     */
    private String zoneId;
    private NavigationPresenter navigationPresenter;

    @Override
    public int getLayout() {
        return R.layout.activity_my_position;
    }

    @Override
    public void initData() {
        // The presenter must exist before any click or event, because every handler reads its
        // NavigationBean.
        navigationPresenter =new NavigationPresenter(this);
        zoneId = this.getIntent().getStringExtra("zoneid");
        navigationPresenter.getHistory(zoneId);
        // The selected mode is shown by making its icon unclickable. Later code reads
        // !driveIcon.isClickable() as "driving selected", so walking is the default here.
        walkIcon.setClickable(false);
        driveIcon.setClickable(true);
        driveIcon.setTextColor(getResources().getColor(R.color.navigation_color));
        walkIcon.setTextColor(getResources().getColor(R.color.white));
        chooseButton.setText("走路去");
    }

    @Override
    public void initView() {
        // Registered here and unregistered in onDestroy, so onEvent can only receive LocationBean
        // posts while this screen exists.
        EventBus.getDefault().register(this);
        this.walkIcon = (IconView) findViewById(R.id.walk_img);
        this.driveIcon = (IconView) findViewById(R.id.drive_img);
        this.exchangeView = (ImageView) findViewById(R.id.exchange_iv);
        this.chooseButton = (TextView) findViewById(R.id.choose_tv);
        this.startLocationEdit = (EditText) findViewById(R.id.my_location);
        this.endLocationEdit = (EditText) findViewById(R.id.end_location);
        this.backButton = (IconView) findViewById(R.id.black_tv);
        this.resultList = (ListView) findViewById(R.id.result_list_view);
        walkIcon.setOnClickListener(this);
        backButton.setOnClickListener(this);
        driveIcon.setOnClickListener(this);
        endLocationEdit.setOnClickListener(this);
        startLocationEdit.setOnClickListener(this);
        chooseButton.setOnClickListener(this);
        exchangeView.setOnClickListener(this);
        resultList.setOnItemClickListener(this);
        hideToolBar();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LocationBean locationBean;
        // The branch is chosen by resultCode, not requestCode. 100 fills the start and 101 fills
        // the end. Any other code, such as a cancelled picker, leaves the route and fields
        // unchanged and never reads data.
        switch (resultCode) {
            case 100:
                locationBean = (LocationBean) data.getSerializableExtra("LocationBean");
                this.startLocationEdit.setText(locationBean.getName());
                navigationPresenter.getNavigationBean().setStartLocation(locationBean);
                break;
            case 101:
                locationBean = (LocationBean) data.getSerializableExtra("LocationBean");
                this.endLocationEdit.setText(locationBean.getName());
                navigationPresenter.getNavigationBean().setEndLocation(locationBean);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_location:
                // The request code 0 here and 1 for the end field are not checked. The picker's
                // result code decides which endpoint is set.
                startActivityForResult(new Intent(getContext(), InputPositionActivity.class).putExtra("isStart", true).putExtra("zoneid", zoneId), 0);
                break;
            case R.id.black_tv:
                finish();
                break;
            case R.id.choose_tv:
                // Either endpoint missing stops the launch. Endpoints can be null after a reset or
                // after swapping with an empty side.
                if (navigationPresenter.getNavigationBean().getEndLocation() == null || navigationPresenter.getNavigationBean().getStartLocation() == null) {
                    ToastUtil.showShort(getContext(), "请输入起始点和终点");
                } else {
                    // Both points must lie inside the bounding box of the selected campus
                    if (zoneId.equals("1011")) {
                        // For zone 1011, both points must have latitude strictly between 29.483675
                        // and 29.497922 and longitude strictly between 106.563220 and 106.570864.
                        // For example, a start at (29.49, 106.567) passes, but a latitude of
                        // exactly 29.483675 fails. Any other zoneId uses the box in the else
                        // branch.
                        if (navigationPresenter.getNavigationBean().getStartLocation().getLat() > 29.483675 && navigationPresenter.getNavigationBean().getStartLocation().getLat() < 29.497922) {
                            if (navigationPresenter.getNavigationBean().getStartLocation().getLon() > 106.563220 && navigationPresenter.getNavigationBean().getStartLocation().getLon() < 106.570864) {
                                if (navigationPresenter.getNavigationBean().getEndLocation().getLat() > 29.483675 && navigationPresenter.getNavigationBean().getEndLocation().getLat() < 29.497922) {
                                    if (navigationPresenter.getNavigationBean().getEndLocation().getLon() > 106.563220 && navigationPresenter.getNavigationBean().getEndLocation().getLon() < 106.570864) {
                                        // The route is saved before the bean is replaced, and
                                        // getHistory below reloads the list so the new entry
                                        // appears.
                                        navigationPresenter.addHistory(zoneId);
                                        Intent intent = new Intent(getContext(), NavigationResultActivity.class);
                                        intent.putExtra("zoneid", zoneId);
                                        intent.putExtra("NavigationBean", navigationPresenter.getNavigationBean());
                                        startActivity(intent);
                                        // Resets the route and both fields after launching, so
                                        // returning to this screen starts empty. The new route
                                        // keeps the walk/drive mode that the icons show.
                                        navigationPresenter.setNavigationBean(new NavigationRoute());
                                        // The fresh route takes its mode from the icon state: the
                                        // drive icon is unclickable only when driving is selected.
                                        navigationPresenter.getNavigationBean().setCarNagrtive(!driveIcon.isClickable());
                                        startLocationEdit.setText("");
                                        endLocationEdit.setText("");
                                        navigationPresenter.getHistory(zoneId);
                                        // Returning skips the toast below. Any failed range check
                                        // falls out of the nested ifs and reaches it.
                                        return;
                                    }
                                }
                            }
                        }
                    } else {
                        if (navigationPresenter.getNavigationBean().getStartLocation().getLat() > 29.413631 && navigationPresenter.getNavigationBean().getStartLocation().getLat() < 29.429906) {
                            if (navigationPresenter.getNavigationBean().getStartLocation().getLon() > 106.297222 && navigationPresenter.getNavigationBean().getStartLocation().getLon() < 106.323419) {
                                if (navigationPresenter.getNavigationBean().getEndLocation().getLat() > 29.413631 && navigationPresenter.getNavigationBean().getEndLocation().getLat() < 29.429906) {
                                    if (navigationPresenter.getNavigationBean().getEndLocation().getLon() > 106.297222 && navigationPresenter.getNavigationBean().getEndLocation().getLon() < 106.323419) {
                                        navigationPresenter.addHistory(zoneId);
                                        Intent intent = new Intent(getContext(), NavigationResultActivity.class);
                                        intent.putExtra("zoneid", zoneId);
                                        intent.putExtra("NavigationBean", navigationPresenter.getNavigationBean());
                                        startActivity(intent);
                                        navigationPresenter.setNavigationBean(new NavigationRoute());
                                        navigationPresenter.getNavigationBean().setCarNagrtive(!driveIcon.isClickable());
                                        startLocationEdit.setText("");
                                        endLocationEdit.setText("");
                                        navigationPresenter.getHistory(zoneId);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                    // Shown when either point lies outside the zone's box, including when it is
                    // exactly on a box edge.
                    ToastUtil.showShort(getContext(), "您不在校园范围内，无法定位!");

                }
                break;
            case R.id.walk_img:
                // The walk and drive branches mirror each other. Each disables the chosen icon,
                // swaps the colours, relabels the button and stores the mode on the current route.
                this.walkIcon.setClickable(false);
                this.driveIcon.setClickable(true);
                driveIcon.setTextColor(getResources().getColor(R.color.navigation_color));
                walkIcon.setTextColor(getResources().getColor(R.color.white));
                this.navigationPresenter.getNavigationBean().setCarNagrtive(false);
                chooseButton.setText("走路去");
                break;
            case R.id.drive_img:
                this.driveIcon.setClickable(false);
                this.walkIcon.setClickable(true);
                driveIcon.setTextColor(getResources().getColor(R.color.white));
                walkIcon.setTextColor(getResources().getColor(R.color.navigation_color));
                this.navigationPresenter.getNavigationBean().setCarNagrtive(true);
                chooseButton.setText("开车去");
                break;
            case R.id.exchange_iv:
                // The text is read into a String first, because setting startLocationEdit would
                // otherwise overwrite the value before it is copied. The beans are swapped the
                // same way, and a null endpoint moves to the other side.
                String startString = this.startLocationEdit.getText().toString();
                this.startLocationEdit.setText(this.endLocationEdit.getText());
                this.endLocationEdit.setText(startString);
                LocationBean bean = this.navigationPresenter.getNavigationBean().getEndLocation();
                this.navigationPresenter.getNavigationBean().setEndLocation(this.navigationPresenter.getNavigationBean().getStartLocation());
                this.navigationPresenter.getNavigationBean().setStartLocation(bean);
                break;
            case R.id.end_location:
                startActivityForResult(new Intent(getContext(), InputPositionActivity.class).putExtra("isStart", false).putExtra("zoneid", zoneId), 1);
                break;
        }

    }

    @Override
    protected void onDestroy() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Receives points posted on the EventBus, for example by ChooseLocationConfirmListener, which
     * posts with an empty name. The name is replaced with a fixed start or end label, and the
     * field shows a "selected" message instead of a place name.
     */
    @Subscribe
    public void onEvent(LocationBean locationBean) {
        if (locationBean.isStart()) {
            this.startLocationEdit.setText("起点已选择");
            locationBean.setName("起点");
            this.navigationPresenter.getNavigationBean().setStartLocation(locationBean);
        } else {
            this.endLocationEdit.setText("终点已选择");
            locationBean.setName("终点");
            this.navigationPresenter.getNavigationBean().setEndLocation(locationBean);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.result_list_view:
                // Replays a stored route. The route takes the mode currently selected on this
                // screen. Unlike the confirm button, there is no bounding-box check and no new
                // history entry.
                final NavigationRoute navigationRoute = (NavigationRoute) ((QuickAdapter) resultList.getAdapter()).getItem(position);
                navigationRoute.setCarNagrtive(navigationPresenter.getNavigationBean().isCarNagrtive());
                Intent intent = new Intent(getContext(), NavigationResultActivity.class);
                intent.putExtra("zoneid", zoneId);
                intent.putExtra("NavigationBean", navigationRoute);
                startActivity(intent);
                // The same reset as after confirming, so coming back shows empty fields and the
                // current mode.
                navigationPresenter.setNavigationBean(new NavigationRoute());
                navigationPresenter.getNavigationBean().setCarNagrtive(!driveIcon.isClickable());
                startLocationEdit.setText("");
                endLocationEdit.setText("");
                break;
        }
    }


    @Override
    protected void onPause() {
        try {
            // Push and analytics lifecycle calls are wrapped so that a failure in either one only
            // logs a stack trace, and super.onPause still runs.
            cn.jpush.android.api.JPushInterface.onPause(this);
            MobclickAgent.onPause(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        try {
            cn.jpush.android.api.JPushInterface.onResume(this);
            MobclickAgent.onResume(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }


    @Override
    public void setHistory(List<NavigationRoute> list) {
        // A new adapter replaces the old one on each call, so the list always shows exactly the
        // latest routes from the presenter.
        NavigationHistoryAdapter adapter = new NavigationHistoryAdapter(this,getContext(), R.layout.navigation_history_item,list);
        resultList.setAdapter(adapter);
    }
}
