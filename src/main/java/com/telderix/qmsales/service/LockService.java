/*
 * Watches whether the app is in the background and shows the lock pattern screen when the user
 * comes back after more than LOCK_TIME (one minute). A runnable on the service's Handler polls
 * once a second and compares ConstantsUtil.isAppInBackground() with the stored "isAppBackground"
 * value. On a change it stores the new status, saves the leave time under "KeyLockTime" when going
 * to the background, and calls showLockPattern on return. The screen receiver uses the same key:
 * screen-off in the foreground starts the timer, and user-present checks it. runService decides
 * whether the poll reschedules itself.
 */
package com.telderix.qmsales.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;

import com.telderix.lockpattern.LockPatternActivity;
import com.telderix.lockpattern.LockPatternUtils;
import com.telderix.qmsales.application.App;
import com.telderix.qmsales.utils.ConstantsUtil;
import com.telderix.qmsales.utils.LogUtil;
import com.telderix.qmsales.utils.StringUtil;

/**
* @desc 锁屏的服务
*/
public class LockService extends Service {

    /** 离开后保持的时间 */
    private final static long LOCK_TIME = 1000 * 60 * 1;
    private Context mContext;
    private ScreenBroadcastReceiver mScreenReceiver;
    /**
     * Created with the service instance, so it is tied to the main thread's looper, and the poll
     * runs on the main thread.
     */
    private Handler handler = new Handler();
    /**
     * Cleared in onDestroy so the runnable stops reposting itself; onStartCommand sets it again.
     */
    private boolean runService = true;

    /**
     * One poll step that reacts only to a change in background state, not to the state itself.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {

            //当前应用程序状态是否在后台运行
            boolean isAppOriginBackground = "true".equals(ConstantsUtil.getAppValue("isAppBackground"));

            // XOR is true only when the live state and the stored flag differ; for example, live
            // true with stored "false" means the app has just gone to the background.
            if (ConstantsUtil.isAppInBackground() ^ isAppOriginBackground) {
                // Stores the new state so the next tick sees no difference and does not handle the
                // same transition twice.
                setAppBackgroundStatus();
                // 从后台返回应用以及后台时间存储
                if (!ConstantsUtil.isAppInBackground()) {
                    // showLockPattern reads the stored time first; clearing it afterwards keeps a
                    // short absence from locking on a later check.
                    showLockPattern();
                    ConstantsUtil.setAppValue("KeyLockTime", "");
                    //进入后台
                } else {
                    // Stored as a millisecond string because showLockPattern reads it back with
                    // Long.parseLong.
                    ConstantsUtil.setAppValue("KeyLockTime", Long.toString(System.currentTimeMillis()));
                    LogUtil.i("save lock time:" + System.currentTimeMillis());
                }
            }
            if (runService) {
                // Reposts itself after 1000 ms, which gives the once-a-second polling.
                handler.postDelayed(runnable, 1000);
            }
        }
    };

    @Override
    public void onCreate() {
        LogUtil.i("LockService onCreate");
        mContext = App.getAppContext();
        mScreenReceiver = new ScreenBroadcastReceiver();
        // The first tick is queued at once and runs on the main thread after onCreate returns.
        handler.post(runnable);
        if(mContext!=null){
            //注册屏幕状态广播
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            // Screen on/off broadcasts reach only receivers registered at runtime, so the receiver
            // is registered here and not in a manifest.
            mContext.registerReceiver(mScreenReceiver, filter);
        }
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.i("LockService onStartCommand");
        runService = true;
        return super.onStartCommand(intent, flags, startId);
    }

    private class ScreenBroadcastReceiver extends BroadcastReceiver {
        private String action = null;
        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) { // 开屏
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) { // 锁屏
                // Turning the screen off while the app is in front starts the absence timer, just
                // as going to the background does.
                if (!ConstantsUtil.isAppInBackground())
                    ConstantsUtil.setAppValue("KeyLockTime", Long.toString(System.currentTimeMillis()));
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) { // 解锁
                if (!ConstantsUtil.isAppInBackground()) {
                    // Unlocking the device with the app in front checks the same elapsed time that
                    // the screen-off branch stored.
                    showLockPattern();
                }
            }
        }
    }

    private void showLockPattern() {

        String lockpass;
        // The pattern is looked up by employee name, falling back to the nick name when the
        // employee name is empty.
        if(StringUtil.isEmpty(ConstantsUtil.getEmpName())){
            lockpass = LockPatternUtils.loadFromPreferences(ConstantsUtil.getNickName());
        }else{
            lockpass = LockPatternUtils.loadFromPreferences(ConstantsUtil.getEmpName());
        }

        LogUtil.i("lockpass:" + lockpass);
        if (StringUtil.isNotEmpty(ConstantsUtil.getAppValue("KeyLockTime"))) {
            // Elapsed time in ms; for example, stored 1000 and now 62000 gives 61000, which is
            // more than 60000, so the lock screen is shown.
            long lockTime = System.currentTimeMillis() - Long.parseLong(ConstantsUtil.getAppValue("KeyLockTime"));
            if ((lockTime) > LOCK_TIME) {
                // With no saved pattern nothing is shown, and the stored time is kept.
                if (StringUtil.isNotEmpty(lockpass)) {
                    // Cleared before launching so that a second trigger, such as a later poll or
                    // an unlock broadcast, does not open the lock screen again.
                    ConstantsUtil.setAppValue("KeyLockTime", "");
                    Intent intent = new Intent(App.getAppContext(), LockPatternActivity.class);
                    if(StringUtil.isEmpty(ConstantsUtil.getEmpName())){
                        intent.putExtra("nickName", ConstantsUtil.getNickName());
                    }else{
                        intent.putExtra("nickName", ConstantsUtil.getEmpName());
                    }
                    intent.putExtra("mode", 1);
                    // A Service is not an Activity context, so starting an activity from it needs
                    // FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        }
    }

    private void setAppBackgroundStatus() {
        if (ConstantsUtil.isAppInBackground()) {
            ConstantsUtil.setAppstatus("true");
        } else {
            ConstantsUtil.setAppstatus("false");
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.i("LockService was binded");
        // Returning null means clients cannot bind to this service; it only works as a started
        // service.
        return null;
    }

    @Override
    public void onDestroy() {
        LogUtil.i("LockService was detroyed");
        runService = false;
        mContext.unregisterReceiver(mScreenReceiver);
        super.onDestroy();
    }
}
