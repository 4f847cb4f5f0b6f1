/*
 * Shows a 2D map by adding a Map2dFragment to the framelayout container. It passes only a zone id
 * from string resources and the assets folder name. Unlike the 3D screens, it supplies no region,
 * resolution or center keys.
 */
package com.zalmevex.cdzy.model.map;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.zalmevex.cdzy.model.tab.Map2dFragment;
import com.zalmevex.cqjd.R;

public class Data2DMapActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_2d_map);

        Map2dFragment map2dFragment = new Map2dFragment();
        Bundle bundle = new Bundle();
        bundle.putString("zoneid", getString(R.string.sf_zoneid_2d));
        bundle.putString("filePath", "shuangfu2d");//本地地图文件夹名称，即文件存放在assets目录下的哪个地图文件夹里
        map2dFragment.setArguments(bundle);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        supportFragmentManager.beginTransaction()
                .add(R.id.framelayout, map2dFragment).commit();
    }
}
