/*
 * Alias registration callback for the push SDK: it holds the start activity that created it and
 * logs each response code it receives.
 */
package com.zalmevex.cdzy.model.start;

import android.util.Log;

import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

class AliasResultCallback implements TagAliasCallback {
  final StartActivity activity;

  AliasResultCallback(StartActivity activity) {
    this.activity = activity;
  }

  @Override
  public void gotResult(int responseCode, String alias, Set<String> tags) {
    Log.i("info", "设置别名==" + responseCode);
  }
}
