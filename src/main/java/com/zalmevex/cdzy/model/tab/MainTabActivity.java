/*
 * Tab screen built on FragmentTabHost with four tabs: 2D map, 3D map, panorama and about, each
 * identified by its title string. onTabChanged colours the active title, and picking the third tab
 * opens a fixed web address in an external viewer. onResume posts SelectFirstTabRunnable when that
 * third tab is still current, and Back asks for confirmation before exiting.
 */
package com.zalmevex.cdzy.model.tab;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TextView;

import com.zalmevex.commons.util.DialogHelper;
import com.zalmevex.cqjd.R;
import com.umeng.analytics.MobclickAgent;

public class MainTabActivity extends FragmentActivity implements TabHost.OnTabChangeListener {

  FragmentTabHost tabHost;
  private LayoutInflater inflater;
  private Handler handler;

  private final String webUrl = "http://www.baidu.com";
  /**
   * Parallel arrays indexed by tab position. initTabs loops over tabClasses.length, so tabIcons
   * and tabTitles need at least that many entries.
   */
  private Class tabClasses[] = {Map2dFragment.class, Map3dFragment.class, PanoramaFragment.class, AboutFragment.class};
  private int tabIcons[] = {R.drawable.select_2d_map, R.drawable.select_3d_map, R.drawable.select_3d_map, R.drawable.select_about};
  /**
   * The titles double as tab ids, and onTabChanged compares against them as strings.
   */
  private String tabTitles[] = {"微地图", "三维", "全景漫游", "关于"};

  private View createTabView(int index) {

    // Each tab's icon is applied as a background resource and its title as the label.
    View tabView = inflater.inflate(R.layout.tab_item_view, null);
    tabView.findViewById(R.id.imageView).setBackgroundResource(tabIcons[index]);
    ((TextView) tabView.findViewById(R.id.textView)).setText(tabTitles[index]);
    return tabView;

  }

  private void initTabs() {

    inflater = LayoutInflater.from(this);
    tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
    tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

    int size = tabClasses.length;

    for (int i = 0; i < size; i++) {
      TabHost.TabSpec tabSpec = tabHost.newTabSpec(tabTitles[i]).setIndicator(createTabView(i));
      tabHost.addTab(tabSpec, tabClasses[i], null);
    }

    tabHost.setOnTabChangedListener(this);

    // Right after setup the first tab is current and onTabChanged has not fired yet, so its title
    // is highlighted here by hand.
    TextView textView = (TextView) tabHost.getTabWidget().getChildAt(0).findViewById(R.id.textView);

    textView.setTextColor(0xFFFB6453);

    tabHost.getTabWidget().setDividerDrawable(null);

  }



  private void initHandler() {

    handler = new Handler();
  }

  @Override
  public void onBackPressed() {

    DialogHelper.showDialog(this, "确定退出吗？", new TabExitListener(this));

  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    //去除顶部导航栏
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_tab_lyout);
    //初始化底部tab
    initTabs();
    initHandler();

  }


  @Override
  public void onPause() {
    super.onPause();
    MobclickAgent.onPause(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    MobclickAgent.onResume(this);
    // handler already exists here, because initHandler runs in onCreate, before any onResume. Tab
    // 2 is the one that launched the external viewer.
    if (tabHost.getCurrentTab() == 2) {
      handler.post(new SelectFirstTabRunnable(this));
    }
  }

  @Override
  public void onTabChanged(String tabId) {

    // Colours the tab whose title equals tabId and greys the others; for example, tabId 三维
    // highlights index 1.
    for (int i = 0; i < tabHost.getTabWidget().getTabCount(); i++) {

      TextView textView = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(R.id.textView);

      if (tabId.equals(tabTitles[i])) {

        textView.setTextColor(0xFFFB6453);

      } else {

        textView.setTextColor(0xFF666666);

      }
    }

    if (tabId.equals(tabTitles[2])) {

      Uri uri = Uri.parse(webUrl);
      startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
  }
}
