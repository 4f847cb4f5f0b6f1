/*
 * Splash screen activity: on create it hides the title bar, shows the start layout and starts
 * SplashThread, which after two seconds opens the main tabs and finishes this activity. Pause and
 * resume are forwarded to the push and analytics SDKs.
 */
package com.zalmevex.cdzy.model.start;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.zalmevex.cqjd.R;
import com.umeng.analytics.MobclickAgent;

public class StartActivity extends Activity {

  Context context;
  private boolean started = true;
  private Handler handler = new Handler();
  /**
   * Built at field init; the callback keeps a reference to this activity.
   */
  public TagAliasCallback aliasCallback = new AliasResultCallback(StartActivity.this);

  private void init() {

  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A window feature has to be requested before setContentView, which is why this call comes
    // before the layout is set.
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    try {
      setContentView(R.layout.activity_start);
      // SplashThread reads context to build its intent, and onPause and onResume pass it on, so it
      // is set before the thread starts.
      context = StartActivity.this;
      init();
      new SplashThread(this).start();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void onPause() {
    try {
      JPushInterface.onPause(context);
      MobclickAgent.onPause(context);
    } catch (Exception e) {
      e.printStackTrace();
    }
    super.onPause();
  }

  @Override
  protected void onResume() {

    try {
      JPushInterface.onResume(context);
      MobclickAgent.onResume(context);
    } catch (Exception e) {
      e.printStackTrace();
    }
    super.onResume();
  }

}
