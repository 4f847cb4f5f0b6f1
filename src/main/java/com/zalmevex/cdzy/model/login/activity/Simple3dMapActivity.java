/*
 * Standalone screen that hosts a Map3dFragment set up for one fixed area. onCreate sets the
 * layout, then initView fills an argument Bundle with region, camera bound, resolution, level
 * range, center, zone id and asset folder, and adds the fragment to map_group. The activity
 * implements MapCallback and the polygon click listener, but every callback here is empty, so load
 * progress and polygon taps have no effect in this class.
 */
package com.zalmevex.cdzy.model.login.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.zalmevex.cdzy.map.MapCallback;
import com.zalmevex.cdzy.model.tab.Map3dFragment;
import com.zalmevex.cqjd.R;
import com.zalmevex.mapview.cobject.MapPolygon;

public class Simple3dMapActivity extends FragmentActivity implements MapCallback, MapPolygon.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
        initView();
        initData();
    }

    public int getLayout(){
        return R.layout.activity_simple_3d_map;
    }
    public void initView(){
        setTitle("三维校园");

        Bundle bundle = new Bundle();
        // mapMoveBound repeats these four values, so the camera bound is the visible region. At
        // maxResolution, the 0.015278° by 0.006681° box is about 1823 by 797 pixels.
        bundle.putDoubleArray("mapRegion", new double[]{104.112717, 30.606474, 104.127995, 30.613155375});//地图显示区域（经度，纬度，经度，纬度）
        bundle.putDoubleArray("mapMoveBound", new double[]{104.112717, 30.606474, 104.127995, 30.613155375});//摄像机移动准心（经度，纬度，经度，纬度）
        bundle.putDouble("maxResolution", 8.3818408e-006);//最大分辨率(经纬度最大分辨率：每像素的度)
        bundle.putFloat("ratio", 0.1f);//超出地图的显示范围（取值0~1）
        bundle.putIntArray("levelRegion", new int[]{0, 4});//开启层级区间(为整数)
        // The center, 104.122052 and 30.609162, lies inside mapRegion on both axes.
        bundle.putDoubleArray("centerPoint", new double[]{104.122052, 30.609162});//地图默认中心点（经度，纬度）
        bundle.putString("zoneid", getString(R.string.na_zoneid_3d));
        bundle.putString("filePath", "shizishan");//本地地图文件夹名称，即文件存放在assets目录下的哪个地图文件夹里
        // Arguments are attached before the add transaction, so the fragment receives every key
        // above.
        Map3dFragment map3dFragment = new Map3dFragment();
        map3dFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.map_group, map3dFragment).commit();
    }

    public void initData(){

    }

    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onLoadMapFristEnd() {

    }

    @Override
    public void onLoadMapStart() {

    }

    @Override
    public void onLoadMapEnd() {

    }

    @Override
    public void onDataKeysChangeStart() {

    }

    @Override
    public void onDataKeysChangeEnd() {

    }

    @Override
    public void onClick(MapPolygon polygon, float[] polygonInCamera, float[] polygonInModel, double[] polygonLonLat) {

    }
}
