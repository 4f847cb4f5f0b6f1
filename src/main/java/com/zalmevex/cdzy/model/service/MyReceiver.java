/*
 * Push broadcast receiver that only logs events, choosing a branch by the intent action. It covers
 * registration IDs, custom messages, notification arrival and ID, notification opens, rich-push
 * callbacks and connection changes, and logs any other action as unhandled. It starts no screen
 * and keeps no state between broadcasts.
 */
package com.zalmevex.cdzy.model.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    Bundle bundle = intent.getExtras();
    if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
      Log.d("JPush", "[MyReceiver] 接收Registration Id : " + bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));
    } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
      Log.d("JPush", "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
    } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
      Log.d("JPush", "[MyReceiver] 接收到推送下来的通知");

      // getInt yields 0 when the notification ID extra is absent, so 0 is logged in that case.
      int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
      Log.d("JPush", "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

    } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
      Log.d("JPush", "[MyReceiver] 用户点击打开了通知");

    } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
      Log.d("JPush", "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

    } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
      // The connection flag is read from the intent itself rather than the extras bundle, and it
      // is false when the extra is absent.
      boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
      Log.w("JPush", "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
    } else {
      Log.d("JPush", "[MyReceiver] Unhandled intent - " + intent.getAction());
    }
  }
}
