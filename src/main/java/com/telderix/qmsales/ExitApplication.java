/*
 * Process-wide registry of activities. addActivity records one after pruning finished entries.
 * exit finishes every recorded activity, empties the list and stops LockService.
 */
package com.telderix.qmsales;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.telderix.qmsales.service.LockService;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 记录打开过的 Activity，退出应用时全部关闭
 */
public class ExitApplication {

    private static ExitApplication instance;

    private List<Activity> activityList = new LinkedList<Activity>();

    private ExitApplication() {
    }

    /**
     * Lazy singleton; synchronized, so first calls made at the same time still create only one
     * instance.
     */
    public static synchronized ExitApplication getInstance() {
        if (instance == null) {
            instance = new ExitApplication();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        removeFinished();
        activityList.add(activity);
    }

    private void removeFinished() {
        Iterator<Activity> it = activityList.iterator();
        while (it.hasNext()) {
            if (it.next().isFinishing()) {
                it.remove();
            }
        }
    }

    /**
     * 最近加入的 Activity
     */
    public Activity lastActivity() {
        removeFinished();
        // After pruning, an empty list makes get(-1) throw IndexOutOfBoundsException.
        return activityList.get(activityList.size() - 1);
    }

    /**
     * 关闭所有记录的 Activity，并停止锁屏服务
     */
    public void exit(Context context) {
        for (Activity activity : activityList) {
            activity.finish();
        }
        // Emptied so that a later exit does not finish these activities again.
        activityList.clear();
        context.stopService(new Intent(context, LockService.class));
    }
}
