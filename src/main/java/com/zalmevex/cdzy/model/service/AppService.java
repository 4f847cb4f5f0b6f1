/*
 * Each instance builds its own LocationClient and applies the default option in the constructor,
 * before any listener or start call. setLocationOption can later swap in another option.
 */
package com.zalmevex.cdzy.model.service;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * Wraps the one Baidu LocationClient of the process. Fixes come in GCJ-02 (the callers convert
 * them to WGS-84), every 3 s while started.
 */
public class AppService {
  private final LocationClient client;
  private LocationClientOption defaultOption;

  public AppService(Context context) {
    client = new LocationClient(context);
    client.setLocOption(getDefaultLocationClientOption());
  }

  public void registerListener(BDLocationListener listener) {
    client.registerLocationListener(listener);
  }

  public void unregisterListener(BDLocationListener listener) {
    client.unRegisterLocationListener(listener);
  }

  public void setLocationOption(LocationClientOption option) {
    client.setLocOption(option);
  }

  public LocationClientOption getDefaultLocationClientOption() {
    // The option is made on the first call, which the constructor makes, and then cached. Every
    // later caller gets that same object, so edits to it show in later calls.
    if (defaultOption == null) {
      defaultOption = new LocationClientOption();
      defaultOption.setCoorType("gcj02");
      defaultOption.setScanSpan(3000);
      defaultOption.setOpenGps(true);
    }
    return defaultOption;
  }

  public void start() {
    client.start();
  }

  public void stop() {
    client.stop();
  }
}
