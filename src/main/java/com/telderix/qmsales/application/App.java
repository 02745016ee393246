/*
 * Keeps the running Application object in a static field set in onCreate, giving other code a
 * context, resources and two app-wide maps. The maps are also created in onCreate, so the static
 * accessors and the map getters give null before it runs. onTerminate stops LockService.
 */
package com.telderix.qmsales.application;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import com.telderix.qmsales.FeedbackPushApplication;
import com.telderix.qmsales.service.LockService;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 应用入口，其它组件不做继承了可以通过此类获取context
 * 
 */
public class App extends FeedbackPushApplication
{
	private final String TAG = this.getClass().getSimpleName();
	private static App instance; 
	private Map<String, String> mData ;
	private HashMap<String, Object> mOrderMap;

    public Map<String, String> getmData() {
        return mData;
    }

    @Override
	public void onCreate() 
	{
		super.onCreate();
        instance = this; 
        this.mData = new HashMap<String, String>();
        this.mOrderMap = new HashMap<String,Object>();
	}
	
	public static synchronized Context getAppContext() 
	{
		return instance;
	}
	
	public static synchronized App getInstance()
	{
		return instance;
	} 
	
	/**
	 * Dereferences instance directly, so it needs onCreate to have run first.
	 */
	public static Resources getAppResources()
	{
		return instance.getResources();
	}

    public HashMap<String, Object> getOrderMap() {
        return mOrderMap;
    }

    /**
     * Swaps the whole map; anyone still holding the map from an earlier getOrderMap call keeps the
     * old one.
     */
    public void setOrderMap(HashMap<String, Object> mOrderMap) {
        this.mOrderMap = mOrderMap;
    }

    @Override
    public void onTerminate()
    {
        super.onTerminate();
        getAppContext().stopService(new Intent(App.this, LockService.class));
    }
}
