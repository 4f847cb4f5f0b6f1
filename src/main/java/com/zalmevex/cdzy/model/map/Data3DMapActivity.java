/*
 * Shows a 3D map of a second fixed area by adding a Map3dFragment to frameLayout. It uses the same
 * Bundle keys as Simple3dMapActivity, but with its own coordinates, zone id resource and asset
 * folder. Its level range starts at 1 instead of 0.
 */
package com.zalmevex.cdzy.model.map;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.zalmevex.cdzy.model.tab.Map3dFragment;
import com.zalmevex.cqjd.R;

public class Data3DMapActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_3d_map);

        Bundle bundle = new Bundle();

        bundle.putDoubleArray("mapRegion", new double[]{106.298395, 29.414783, 106.323887, 29.4285912});//地图显示区域（经度，纬度，经度，纬度）
        bundle.putDoubleArray("mapMoveBound", new double[]{106.298395, 29.414783, 106.323887, 29.4285912});//摄像机移动准心（经度，纬度，经度，纬度）
        // At this value the mapRegion width of 0.025492° comes to exactly 1875 pixels, and its
        // height of 0.0138082° to about 1016 pixels.
        bundle.putDouble("maxResolution", 1.35957328e-005);//最大分辨率(经纬度最大分辨率：每像素的度)
        bundle.putFloat("ratio", 0.1f);//超出地图的显示范围（取值0~1）
        bundle.putIntArray("levelRegion", new int[]{1, 4});//开启层级区间(为整数)
        bundle.putDoubleArray("centerPoint", new double[]{106.312005, 29.422427});//地图默认中心点（经度，纬度）
        bundle.putString("zoneid", getString(R.string.sf_zoneid_3d));
        bundle.putString("filePath", "chenglong3d");//本地地图文件夹名称，即文件存放在assets目录下的哪个地图文件夹里
        Map3dFragment map3dFragment = new Map3dFragment();
        map3dFragment.setArguments(bundle);

        FragmentManager supportFragmentManager = getSupportFragmentManager();
        supportFragmentManager.beginTransaction()
                .add(R.id.frameLayout, map3dFragment).commit();

    }

}
