/*
 * Initialises the libraries the app uses once, when the process starts, and keeps two objects that
 * other code reads from this Application instance: an AppService built on the application context,
 * and the system Vibrator. The steps run in this order: Fresco image loading, MobclickAgent
 * analytics settings, JPushInterface push setup, the two fields, and finally the map
 * SDKInitializer.
 */
package com.zalmevex.cdzy.application;

import android.app.Application;
import android.app.Service;
import android.os.Vibrator;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.zalmevex.cdzy.model.service.AppService;
import com.umeng.analytics.MobclickAgent;

public class AppApplication extends Application {
    /**
     * Created in onCreate, so it is null until the Application has been created.
     */
    public AppService service;
    public Vibrator vibrator;

    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(getApplicationContext());

        MobclickAgent.setScenarioType(getApplicationContext(), MobclickAgent.EScenarioType.E_UM_NORMAL);
        MobclickAgent.enableEncrypt(true);
        MobclickAgent.setCatchUncaughtExceptions(true);
        MobclickAgent.setDebugMode(false);

        JPushInterface.setDebugMode(true);
        JPushInterface.init(getApplicationContext());
        service = new AppService(getApplicationContext());
        vibrator = (Vibrator) getApplicationContext().getSystemService(Service.VIBRATOR_SERVICE);
        //在使用SDK各组件之前初始化context信息，传入ApplicationContext
        SDKInitializer.initialize(getApplicationContext());

    }
}
