/*
 * Splash timer thread: it sleeps two seconds, then opens the main tab screen from the given start
 * activity and finishes it so the splash cannot be returned to; an interrupt skips both steps.
 */
package com.zalmevex.cdzy.model.start;

import android.content.Intent;

import com.zalmevex.cdzy.model.tab.MainTabAcitivity2;

public class SplashThread extends Thread {
  final StartActivity activity;

  public SplashThread(StartActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    try {
      Thread.sleep(2000);
      activity.startActivity(new Intent(activity.context, MainTabAcitivity2.class));
      activity.finish();
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
  }
}
