/*
 * Connects the caller app to an external pay app in two ways. consume, cancel, refund,
 * queryBalance, print and readPlainTrack each start the pay app's splash activity with the request
 * as the "data" extra and return at once; the answer comes back to the calling Activity's
 * onActivityResult under that operation's request code. synchronize, queryOrder and queryBillInfo
 * instead bind to the pay app's AIDL service, block until it connects, call it directly and return
 * its NLResult. The singleton holds the bound proxy, so a connection made by one blocking call is
 * reused by the next.
 */
package com.newland.jsums.paylib;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.newland.jsums.paylib.model.BalanceRequest;
import com.newland.jsums.paylib.model.CancelRequest;
import com.newland.jsums.paylib.model.ConsumeRequest;
import com.newland.jsums.paylib.model.NLResult;
import com.newland.jsums.paylib.model.OrderQueryRequest;
import com.newland.jsums.paylib.model.PrintRequest;
import com.newland.jsums.paylib.model.QueryBillInfoRequest;
import com.newland.jsums.paylib.model.ReadTrackRequest;
import com.newland.jsums.paylib.model.RefundRequest;
import com.newland.jsums.paylib.model.SyncRequest;
import com.newland.mpos.jsums.aidl.AidlService;

public class NLPay {

    /**
     * Created by getInstance on first use and then shared, together with the service proxy it
     * holds.
     */
    private static NLPay instance;
    private static final String TAG = NLPay.class.getSimpleName();
    /**
     * Monitor for the bind handshake: bindPayService waits on it and onServiceConnected notifies
     * it.
     */
    private Object syncObj = new Object();
    /**
     * Null until the service connects, and null again after a disconnect or a dead-binder error;
     * bindPayService binds only while it is null.
     */
    private AidlService mService;

    /**
     * Android delivers these callbacks on the app's main thread, so a thread waiting in
     * bindPayService must be a different thread or the notify below can never run.
     */
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i(TAG, "pay service disConnected");
            // Clearing the proxy makes the next blocking call bind again instead of using a lost
            // connection.
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i(TAG, "pay service connected");
            // The proxy is stored before the notify, so the woken caller finds it already set.
            mService = AidlService.Stub.asInterface(service);
            synchronized (syncObj) {
                syncObj.notify();
            }
        }
    };

    private NLPay() {
    }

    /**
     * Returns the one shared instance, creating it on the first call.
     */
    public static NLPay getInstance() {
        if (instance == null) {
            instance = new NLPay();
        }
        return instance;
    }

    /**
     * Binds and, if the bind is accepted, waits until onServiceConnected notifies. The wait has no timeout, so the caller
     * blocks for good if the service never connects. If mService is already set, nothing happens.
     */
    private void bindPayService(Activity context) {
        if (mService == null) {
            // The lock is held from before bindService until wait releases it, so a connect
            // callback that arrives quickly blocks on the lock until the caller is waiting, and
            // its notify is not lost.
            synchronized (syncObj) {
                try {
                    Intent service = new Intent("com.newland.mypayservice");
                    // Android 5.0 and later refuse an implicit Intent to bind a service: name the pay app's package.
                    service.setPackage("com.newland.mpos.jsums");
                    if (!context.bindService(service, mConnection, Context.BIND_AUTO_CREATE)) {
                        // No callback will arrive for a refused bind, so do not wait for one.
                        Log.e(TAG, "pay service bind refused");
                        return;
                    }
                    syncObj.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The six launch methods use request codes 2 to 7, one code each (consume 2), so
     * onActivityResult can tell which operation answered.
     */
    public void consume(Activity context, ConsumeRequest request) {
        Intent intent = new Intent();
        intent.setClassName("com.newland.mpos.jsums", "com.newland.mpos.jsums.ui.activities.SplashActivity");
        intent.putExtra("data", request);
        context.startActivityForResult(intent, 2);
    }

    public void cancel(Activity context, CancelRequest request) {
        Intent intent = new Intent();
        intent.setClassName("com.newland.mpos.jsums", "com.newland.mpos.jsums.ui.activities.SplashActivity");
        intent.putExtra("data", request);
        context.startActivityForResult(intent, 3);
    }

    public void refund(Activity context, RefundRequest request) {
        Intent intent = new Intent();
        intent.setClassName("com.newland.mpos.jsums", "com.newland.mpos.jsums.ui.activities.SplashActivity");
        intent.putExtra("data", request);
        context.startActivityForResult(intent, 6);
    }

    public void queryBalance(Activity context, BalanceRequest request) {
        Intent intent = new Intent();
        intent.setClassName("com.newland.mpos.jsums", "com.newland.mpos.jsums.ui.activities.SplashActivity");
        intent.putExtra("data", request);
        context.startActivityForResult(intent, 7);
    }

    /**
     * Binds if needed, then calls the service with the request's key id, merchant number, external
     * order number and signature. A RemoteException other than DeadObjectException goes to the
     * caller.
     */
    public NLResult synchronize(Activity context, SyncRequest request) throws RemoteException {
        bindPayService(context);
        NLResult rslt = null;
        try {
            rslt = mService.synchronize(request.getAppAccessKeyId(), request.getMrchNo(), request.getExtOrderNo(),
                    request.getSignature());
        } catch (DeadObjectException e) {
            e.printStackTrace();
            // Nulling the proxy makes the recursive call rebind before it retries; the retry
            // repeats for as long as the service keeps dying.
            mService = null;
            rslt = synchronize(context, request);
        }
        Log.d(TAG, rslt.toString());
        return rslt;
    }

    /**
     * Same bind, call and retry pattern as synchronize; the paging values (startIndex, pageSize),
     * the three ext fields and the status filter go to the service unchanged.
     */
    public NLResult queryOrder(Activity context, OrderQueryRequest request) throws RemoteException {
        bindPayService(context);
        NLResult rslt = null;
        try {
            rslt = mService.queryOrders(request.getAppAccessKeyId(), request.getMrchNo(), request.getExtOrderNo(),
                    request.getStartIndex(), request.getPageSize(), request.getExt01(), request.getExt02(),
                    request.getExt03(), request.getOrderStatus(), request.getSignature());
        } catch (DeadObjectException e) {
            e.printStackTrace();
            mService = null;
            rslt = queryOrder(context, request);
        }
        Log.d(TAG, rslt.toString());
        return rslt;
    }


    /**
     * Same bind, call and retry pattern as synchronize, also passing the pay app's own order
     * number.
     */
    public NLResult queryBillInfo(Activity context, QueryBillInfoRequest request) throws RemoteException {
        bindPayService(context);
        NLResult rslt = null;
        try {
            rslt = mService.queryBillInfo(request.getAppAccessKeyId(), request.getMrchNo(), request.getExtOrderNo(),
                    request.getOrderNo(), request.getSignature());
        } catch (DeadObjectException e) {
            e.printStackTrace();
            mService = null;
            rslt = queryBillInfo(context, request);
        }
        Log.d(TAG, rslt.toString());
        return rslt;
    }

    public void print(Activity context, PrintRequest request) {
        Intent intent = new Intent();
        intent.setClassName("com.newland.mpos.jsums", "com.newland.mpos.jsums.ui.activities.SplashActivity");
        intent.putExtra("data", request);
        context.startActivityForResult(intent, 4);
    }

    public void readPlainTrack(Activity context, ReadTrackRequest request) {
        Intent intent = new Intent();
        intent.setClassName("com.newland.mpos.jsums", "com.newland.mpos.jsums.ui.activities.SplashActivity");
        intent.putExtra("data", request);
        context.startActivityForResult(intent, 5);
    }


}
