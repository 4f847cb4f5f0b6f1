package com.zalmevex.cdzy.model.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.b.f;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
  /**
   * Each branch only logs. The action is compared as constant.equals(action), so a null action
   * does not throw here; it falls through to the last branch.
   */
  @Override
  public void onReceive(Context context, Intent intent) {
    Bundle bundle = intent.getExtras();
    if (f.b.equals(intent.getAction())) {
      Log.d("JPush", "[MyReceiver] 接收Registration Id : " + bundle.getString(f.l_2));
    } else if (f.e.equals(intent.getAction())) {
      Log.d("JPush", "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(f.t));
    } else if (f.f.equals(intent.getAction())) {
      Log.d("JPush", "[MyReceiver] 接收到推送下来的通知");

      int notifactionId = bundle.getInt(f.x);
      Log.d("JPush", "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

    } else if (f.g.equals(intent.getAction())) {
      Log.d("JPush", "[MyReceiver] 用户点击打开了通知");

    } else if (f.E.equals(intent.getAction())) {
      Log.d("JPush", "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(f.w));

    } else if (f.a.equals(intent.getAction())) {
      // A missing connection extra reads as false.
      boolean connected = intent.getBooleanExtra(f.k_2, false);
      Log.w("JPush", "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
    } else {
      Log.d("JPush", "[MyReceiver] Unhandled intent - " + intent.getAction());
    }
  }
}
