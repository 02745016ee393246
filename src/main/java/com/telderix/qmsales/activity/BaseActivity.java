/*
 * Abstract base Activity that every screen extends to share progress and tip dialogs, title
 * setters and broadcast handling. onCreate registers a connectivity receiver, and whenever a
 * broadcast arrives with an active network it calls the subclass's beginRequestData. A subclass
 * that calls rigisterAction also receives the finish and refresh broadcasts, which call finish()
 * or the overridable refresh(). onDestroy unregisters every receiver that was registered.
 */
package com.telderix.qmsales.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.telderix.elife.android.R;
import com.telderix.qmsales.Constant;
import com.telderix.qmsales.listener.ICallBack;

public abstract class BaseActivity extends Activity {
    /** 对话框 */
    private Dialog progressDialog;

    /**
     * Set to this in onCreate, so it is null before the activity is created.
     */
    protected Context mContext;

    /**
     * 关闭或刷新当前activity的广播接收者
     */
    public BroadcastReceiver mFinishBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Finish broadcasts close this activity; refresh broadcasts call refresh(), which does
            // nothing unless a subclass overrides it.
            String action = intent.getAction();

            if (action.equals(Constant.ACTION_FINISHI_ACTION)) {
                finish();
            } else if (action.equals(Constant.ACTION_REFRESH_ACTION)) {
                refresh();
            }
        }

    };
    /**
     * Created and registered in onCreate, then unregistered in onDestroy.
     */
    private NetworkStateReceiver mNetworkStateReceiver = null;
    /**
     * Unregistering a receiver that was never registered throws IllegalArgumentException, so this
     * flag lets onDestroy skip the finish receiver when rigisterAction was never called.
     */
    private boolean mFinishReceiverRegistered = false;
    /**
     * 得到当前activity名称
     */
    public String TAG = getClass().getSimpleName();

    /**
     * 显示滚轮
     *
     */
    protected void showProgressDialog() {
        // Each call builds a fresh Dialog and replaces the field, so dismissProgress and onResume
        // reach only the most recently shown one.
        progressDialog = new Dialog(this);
        progressDialog.setContentView(R.layout.dialog_progress);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView idTvLoadingmsg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);// 自定义提示信息
        idTvLoadingmsg.setText("正在玩命加载中。。。");
        // Touches outside the dialog do not close it, but it stays cancelable, so the back key can
        // still dismiss it.
        progressDialog.setCanceledOnTouchOutside(false);// 点击边缘不关闭
        progressDialog.show();
    }

    protected void dismissProgress() {
        // The field stays null until showProgressDialog has run once, so calling this earlier does
        // nothing.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 保存当前activity
        mContext = this;
        // 注册设置网络变化断开接收者
        mNetworkStateReceiver = new NetworkStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetworkStateReceiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Clears any progress dialog left open while the activity was in the background before the
        // activity resumes.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate. The finish receiver is unregistered if rigisterAction registered it.
        unregisterReceiver(mNetworkStateReceiver);
        if (mFinishReceiverRegistered) {
            unregisterReceiver(mFinishBroadcastReceiver);
            mFinishReceiverRegistered = false;
        }
    }

    /**
     * Subclasses call this to opt in to the finish and refresh broadcasts; the flag it sets makes
     * onDestroy undo the registration.
     */
    public void rigisterAction() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constant.ACTION_FINISHI_ACTION);
        intentFilter.addAction(Constant.ACTION_REFRESH_ACTION);
        registerReceiver(mFinishBroadcastReceiver, intentFilter);
        mFinishReceiverRegistered = true;
    }

    /**
     * Hook for refresh broadcasts; the default does nothing.
     */
    public void refresh() {
    }

    public void showTipDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage(message)
                .setPositiveButton(getText(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // Not cancelable, so only the OK button closes the dialog.
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * 供子类实现接口回调，网络连接正常时开始请求数据。
     */
    public abstract void beginRequestData();

    // 提示错误error
    public void showTipDialog(String message, final ICallBack callBack) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage(message)
                .setPositiveButton(getText(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Runs after the dialog closes; callBack must be non-null, or tapping OK
                        // throws a NullPointerException.
                        callBack.callBack();
                    }
                });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * 设置中头部标题
     *
     * @param name 标题
     */
    public void setCeneterTitle(String name) {
        // Does nothing when the current layout has no view with this id or the view is not a
        // TextView.
        if (findViewById(R.id.tv_common_title) != null && findViewById(R.id.tv_common_title) instanceof TextView) {
            ((TextView) findViewById(R.id.tv_common_title)).setText(name);
        }
    }

    /**
     * 设置头部右侧标题 默认为一个TextView形式
     *
     * @param name 标题
     */
    public void setRightTitle(String name) {
        if (findViewById(R.id.top_title_right) != null && findViewById(R.id.top_title_right) instanceof TextView) {
            ((TextView) findViewById(R.id.top_title_right)).setText(name);
        }
    }

    /**
     * 设置确认支付按钮为不可用
     */
    private void disableConfirmButton() {
        // Does nothing unless the layout contains a Button with id confirmPayBtn.
        if (findViewById(R.id.confirmPayBtn) != null && findViewById(R.id.confirmPayBtn) instanceof Button) {
            ((Button) findViewById(R.id.confirmPayBtn)).setEnabled(false);
        }
    }

    /**
     * 确认支付按钮可点击
     */
    private void enableConfirmButton() {
        if (findViewById(R.id.confirmPayBtn) != null && findViewById(R.id.confirmPayBtn) instanceof Button) {
            ((Button) findViewById(R.id.confirmPayBtn)).setEnabled(true);
        }
    }

    /**
     * 网络连接变化监听，做出相应的处理
     *
     */
    public class NetworkStateReceiver extends BroadcastReceiver {
        /**
         * Kept between broadcasts, so a broadcast with a null context repeats the previous
         * decision on whether to call beginRequestData.
         */
        boolean success = false;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (context != null) {
                ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                // A null result means no active network, which triggers the toast and skips the
                // request.
                NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
                if (mNetworkInfo != null) {
                    success = true;
                } else {
                    success = false;
                    Toast.makeText(context, context.getResources().getString(R.string.netConnectedError), Toast.LENGTH_SHORT).show();
                }
            }
            if(success)
            {
                // Runs on every connectivity broadcast that finds an active network, so
                // beginRequestData can be called many times during one activity's life.
                BaseActivity.this.beginRequestData();
            }
        }


    }
}
