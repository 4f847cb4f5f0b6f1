/*
 * Main screen: a ViewPager holds six fragments behind four tab buttons. Pages 0 and 5 are 3D maps,
 * 1 and 4 are 2D maps, 2 is panorama and 3 is about. The 3D and 2D tabs reopen whichever page of
 * their pair was last shown, tracked by lastThreeDPage and lastTwoDPage. Fragments switch map
 * pages by posting a Message on EventBus, which changeMapType handles; the floating button posts a
 * jumpSchoolParty Message. Creation also requests permissions and starts an update check, and
 * pause and resume feed the push and analytics SDKs.
 */
package com.zalmevex.cdzy.model.tab;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.zalmevex.cdzy.base.view.StatusBarCompat;
import com.zalmevex.commons.libs.CustomViewPager;
import com.zalmevex.commons.util.DialogHelper;
import com.zalmevex.commons.util.VersionUtils;
import com.zalmevex.cqjd.R;
import com.zalmevex.update.UpdateBuilder;
import com.zalmevex.update.UpdateCallback;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainTabAcitivity2 extends FragmentActivity implements View.OnClickListener, UpdateCallback {

    private CustomViewPager viewPager;
    /**
     * Tab buttons in tab order 3D, 2D, panorama, about; tab index i pairs with selectedIcons[i]
     * and unselectedIcons[i].
     */
    private List<RelativeLayout> tabLayouts;
    private ImageView xiaoQingButton;
    /**
     * Selected icon for each tab index from 0 to 3, in the same order as tabLayouts.
     */
    private int[] selectedIcons = new int[]{R.drawable.locator4, R.drawable.tab_sanwei, R.drawable.quanjin,
            R.drawable.guanyu};
    /**
     * Unselected icons in the same tab order. Both icon arrays need one entry per tab layout,
     * because updateTabs indexes them by tab position.
     */
    private int[] unselectedIcons = new int[]{R.drawable.tab_sanwei_scsf, R.drawable.weischool,
            R.drawable.manyou, R.drawable.about};
    /**
     * The six pager pages in page order, filled once in initView.
     */
    List<Fragment> fragments;
    /**
     * Handler given to UpdateBuilder in checkUpdate.
     */
    private Handler handler = new Handler(new NoOpHandlerCallback(this));
    /**
     * Last 2D page shown, either 1 or 4; the 2D tab returns to it. It starts at 1, the first 2D
     * map.
     */
    private int lastTwoDPage = 1;
    /**
     * Last 3D page shown, either 0 or 5; the 3D tab and the floating button return to it. It
     * starts at 0, the first 3D map.
     */
    private int lastThreeDPage = 0;

    /**
     * Moves the pager and highlights the tab with the same number, so it only fits pages 0 to 3,
     * where the page number and tab index coincide.
     */
    private void selectPage(int current) {
        viewPager.setCurrentItem(current);
        updateTabs(current);
    }

    /**
     * Finds each tab's icon and label by the view tags image and text. The tab at current gets its
     * selected icon and the primary colour, and every other tab gets its unselected icon and grey.
     * current is a tab index, not a pager page: pages 5 and 4 are shown under tabs 0 and 1.
     */
    private void updateTabs(int current) {
        for (int i = 0; i < tabLayouts.size(); i++) {
            ImageView imageView = (ImageView) tabLayouts.get(i).findViewWithTag("image");
            TextView textView = (TextView) tabLayouts.get(i).findViewWithTag("text");
            if (current == i) {
                imageView.setImageResource(selectedIcons[i]);
                textView.setTextColor((getResources().getColor(R.color.colorPrimary)));
            } else {
                imageView.setImageResource(unselectedIcons[i]);
                textView.setTextColor((getResources().getColor(R.color.grey6)));
            }
        }
    }

    /**
     * Arguments for the second 2D map, pager page 4, which has its own zone id string and file
     * path.
     */
    private Map2dFragment createTwoDFragment() {
        Map2dFragment map2dFragment = new Map2dFragment();
        Bundle map2dBundle = new Bundle();

        map2dBundle.putString("zoneid", getString(R.string.sf_zoneid_2d));
        map2dBundle.putString("filePath", "shuangfu2d");

        map2dFragment.setArguments(map2dBundle);
        return map2dFragment;
    }

    /**
     * Arguments for the second 3D map, pager page 5, built the same way as page 0 in initView but
     * with its own values. mapMoveBound is given the same four values as mapRegion.
     */
    private Map3dFragment createThreeDFragment() {
        Bundle mapBundle = new Bundle();

        double mapRegion[] = {106.298395, 29.414783, 106.323887, 29.4285912};
        double mapMoveBound[] = {106.298395, 29.414783, 106.323887, 29.4285912};

        mapBundle.putDoubleArray("mapRegion", mapRegion);
        mapBundle.putDoubleArray("mapMoveBound", mapMoveBound);
        mapBundle.putDouble("maxResolution", 0.0000271914656);
        mapBundle.putFloat("ratio", 0.25f);

        mapBundle.putIntArray("levelRegion", new int[]{1, 4});
        mapBundle.putDoubleArray("centerPoint", new double[]{106.312005, 29.422427});
        mapBundle.putString("zoneid", getString(R.string.sf_zoneid_3d));
        mapBundle.putString("filePath", "chenglong3d");

        Map3dFragment map3dFragment = new Map3dFragment();
        map3dFragment.setArguments(mapBundle);
        return map3dFragment;

    }


    /**
     * Starts an update check against baseUrl plus mobileVersion_update, reporting the current
     * version code. This activity is the listener, and isShowError(false) keeps errors from being
     * shown to the user.
     */
    private void checkUpdate() {
        new UpdateBuilder(MainTabAcitivity2.this).setUpdateListener(MainTabAcitivity2.this).setHandler(handler)
                .setURL(getString(R.string.baseUrl) + "mobileVersion_update")
                .setNowVersion(VersionUtils.getVersionCode(getApplicationContext())).setHost(getString(R.string.baseUrl))
                .isShowError(false).build().start();
    }

    /**
     * 请求权限
     */
    private void requestContactsPermission() {
        // 权限还没有授予，且无需向用户解释时才申请
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED
                && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {

            // 第二个参数是一个字符串数组，里面写你需要申请的权限 可以设置申请多个权限
            // 最后一个参数是标识你这次申请的权限，该常量在onRequestPermissionsResult中使用到
            // The request code used in ActivityCompat.requestPermissions()
            // and returned in the Activity's onRequestPermissionsResult()
            int REQUEST_CODE_CONTACT = 1;
            // The guard checks only READ_CONTACTS, but all seven permissions are requested
            // together under request code 1, which onRequestPermissionsResult matches.
            String[] permissions = {Manifest.permission.CALL_PHONE,Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CALENDAR,
                    Manifest.permission.READ_SMS,Manifest.permission.RECORD_AUDIO,Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION};
            //申请权限
            ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE_CONTACT);
        }
    }



    /**
     * EventBus calls this on the main thread for every posted Message, including the
     * jumpSchoolParty ones this activity posts itself; only data whose message is changeMapType is
     * acted on. The index is a pager page: 1 or 4 updates lastTwoDPage, and 0 or 5 updates
     * lastThreeDPage. For example, index 4 makes a later tap on the 2D tab reopen page 4 instead
     * of page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeMapType(Message message) {
        if (message.getData().getString("message").equals("changeMapType")) {
            final int index = message.getData().getInt("index");

            if (index == 1 || index == 4) {
                lastTwoDPage = index;
            }

            if (index == 0 || index == 5) {
                lastThreeDPage = index;
            }

            // Switches without animation and leaves tab highlighting as it is. Because pages 4 and
            // 5 sit under the same tabs as 1 and 0, the highlight stays correct within a pair.
            viewPager.setCurrentItem(index, false);
        }
    }


    /**
     * Looks up views, so it must run after setContentView. It asks for permissions, binds the
     * tabs, builds the six fragments, attaches the adapter and shows page 0.
     */
    public void initView() {

        requestContactsPermission();

        viewPager = (CustomViewPager) findViewById(R.id.viewpager);
        viewPager.setOffscreenPageLimit(3);
        RelativeLayout twoDView = (RelativeLayout) findViewById(R.id.rela_2d);
        RelativeLayout threeDView = (RelativeLayout) findViewById(R.id.rela_3d);
        RelativeLayout panoramaView = (RelativeLayout) findViewById(R.id.rela_panorama);
        RelativeLayout aboutView = (RelativeLayout) findViewById(R.id.rela_about);

        xiaoQingButton = (ImageView) findViewById(R.id.xiao_qing);
        xiaoQingButton.setOnClickListener(this);

        tabLayouts = new ArrayList<>();
        // Position 0 is the rela_3d layout and position 1 is the rela_2d layout.
        tabLayouts.add(threeDView);
        tabLayouts.add(twoDView);
        tabLayouts.add(panoramaView);
        tabLayouts.add(aboutView);

        twoDView.setOnClickListener(this);
        threeDView.setOnClickListener(this);
        panoramaView.setOnClickListener(this);
        aboutView.setOnClickListener(this);

        fragments = new ArrayList<>();
        // First 3D map, pager page 0, with arguments built inline; createThreeDFragment builds
        // page 5 with different region, resolution, level and zone values.
        Map3dFragment map3dFragment = new Map3dFragment();
        Bundle mapBundle = new Bundle();

        double mapRegion[] = {106.562098, 29.484551, 106.575359, 29.489739075};
        double mapMoveBound[] = {106.562098, 29.484551, 106.575359, 29.489739075};

        mapBundle.putDoubleArray("mapRegion", mapRegion);
        mapBundle.putDoubleArray("mapMoveBound", mapMoveBound);
        mapBundle.putDouble("maxResolution", 0.0000148895424);
        mapBundle.putFloat("ratio", 0.25f);
        mapBundle.putIntArray("levelRegion", new int[]{0, 4});
        mapBundle.putDoubleArray("centerPoint", new double[]{106.569077, 29.487735});
        mapBundle.putString("zoneid", getString(R.string.na_zoneid_3d));
        mapBundle.putString("filePath", "nanan3d");

        map3dFragment.setArguments(mapBundle);

        Map2dFragment map2dFragment = new Map2dFragment();
        Bundle map2dBundle = new Bundle();

        map2dBundle.putString("zoneid", getString(R.string.na_zoneid_2d));
        map2dBundle.putString("filePath", "nanan2d");

        map2dFragment.setArguments(map2dBundle);


        // The add order sets pager pages 0 to 5. It must stay in step with tabLayouts, the icon
        // arrays, and the page numbers checked in changeMapType and onClick.
        fragments.add(map3dFragment);
        fragments.add(map2dFragment);
        fragments.add(new PanoramaFragment());
        fragments.add(new AboutFragment());

        fragments.add(createTwoDFragment());
        fragments.add(createThreeDFragment());

        viewPager.setAdapter(new MainTabPagerAdapter(MainTabAcitivity2.this, getSupportFragmentManager()));

        // Starts on the first 3D map with tab 0 highlighted.
        selectPage(0);
    }


    @Override
    public void onBackPressed() {
        // Back never closes the screen directly; it shows a confirmation dialog whose listener
        // receives this activity.
        DialogHelper.showDialog(this, "确定退出吗？", new Tab2ExitListener(this));
    }

    @Override
    public void onClick(View v) {

        // The 3D and 2D tabs highlight their own tab but restore the last page of their pair. For
        // example, after changeMapType moved the pager to page 5, tapping 3D shows page 5, not
        // page 0. The panorama and about tabs map straight to pages 2 and 3.
        switch (v.getId()) {
            case R.id.rela_3d:
                updateTabs(0);
                viewPager.setCurrentItem(lastThreeDPage);
                break;
            case R.id.rela_2d:
                updateTabs(1);
                viewPager.setCurrentItem(lastTwoDPage);
                break;
            case R.id.rela_panorama:
                selectPage(2);
                break;
            case R.id.rela_about:
                selectPage(3);
                break;
            case R.id.xiao_qing: {
                // Away from the 3D pages 0 and 5, the button first returns to the last 3D page
                // with tab 0 highlighted. In every case it then posts a jumpSchoolParty Message
                // for subscribers.
                if (viewPager.getCurrentItem()!=0&&
                        viewPager.getCurrentItem()!=5){
                    updateTabs(0);
                    viewPager.setCurrentItem(lastThreeDPage);
                }
                Message message = Message.obtain();
                message.getData().putString("message", "jumpSchoolParty");
                EventBus.getDefault().post(message);
            }
            default:
                break;
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Translucent status and navigation bars are set only for API levels from 19 up to, but
        // not including, 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {//仅在 4.4 上设置
            // 透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 透明导航栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }


        setContentView(R.layout.activity_tab_layout_2);

        // Colours the status bar after the layout is set.
        StatusBarCompat.compat(this, getResources().getColor(R.color.colorPrimary));

        initView();

        checkUpdate();

        // Registration follows initView, so a changeMapType message always finds viewPager already
        // bound.
        EventBus.getDefault().register(this);

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // Matches the register call in onCreate so EventBus no longer delivers to this activity
        // once it is destroyed.
        EventBus.getDefault().unregister(this);

    }

    @Override
    public void onEndRequest() {

    }

    @Override
    public void onError() {

    }

    @Override
    protected void onPause() {
        // SDK failures during pause are printed and swallowed so that super.onPause still runs.
        try {
            JPushInterface.onPause(this);
            MobclickAgent.onPause(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onProgress(long done, long total) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        // Handles only request code 1 from requestContactsPermission and checks only the first
        // result, CALL_PHONE; a denial shows a toast. An empty result array shows nothing, and
        // other codes go to the superclass.
        if (requestCode == 1) {
            // 请求被中断时结果数组为空
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "权限申请失败，请在设置开启权限", Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    @Override
    protected void onResume() {

        // SDK failures are printed and swallowed so that super.onResume still runs.
        try {
            JPushInterface.onResume(this);
            MobclickAgent.onResume(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    @Override
    public void onStartRequest() {

    }

    @Override
    public void onSuccess() {

    }

}
