/*
 * Shows the account's trusted devices in a list and lets the user unbind one of them. When
 * BaseActivity calls beginRequestData, getDeviceList posts a "device.list" request through the
 * activity's Volley queue; on success it builds a fresh adapter over the returned items. Each
 * row's unbind button opens showDialog, and confirming there calls unBindDevice, which posts
 * "device.unBind". On success it either reloads the list or, when the unbound device is the
 * current one, clears the lock-pattern preferences and sends the user to LoginActivity. Both
 * requests share mVolleyQueue and the request field; onStop cancels queued requests tagged with
 * this activity and onDestroy stops the queue.
 */
package com.telderix.qmsales.activity.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telderix.elife.android.R;
import com.telderix.qmsales.Constant;
import com.telderix.qmsales.ExitApplication;
import com.telderix.qmsales.MJsonUtil;
import com.telderix.qmsales.activity.BaseActivity;
import com.telderix.qmsales.activity.login.LoginActivity;
import com.telderix.qmsales.entity.device.DeviceBaseReturn;
import com.telderix.qmsales.entity.setting.DeviceListReturn;
import com.telderix.qmsales.network.NormalPostRequest;
import com.telderix.qmsales.utils.ConstantsUtil;
import com.telderix.qmsales.utils.RequestErrorUtil;
import com.telderix.qmsales.utils.RequestParamsUtil;
import com.telderix.qmsales.utils.SPUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * TrustedDevicesActivity（设置-信任设备列表）
 */
public class TrustedDevicesActivity extends BaseActivity {
    /**
     * The annotated views are null until ViewUtils.inject runs in onCreate.
     */
    @ViewInject(R.id.im_common_backBtn)
    private ImageButton backBtn;
    @ViewInject(R.id.tv_common_title)
    private TextView title_tv;
    @ViewInject(R.id.lv_trustedDevice_listView)
    private ListView listView;

    /**
     * Created in onCreate and shared by both requests, so it must exist before beginRequestData
     * fires.
     */
    private RequestQueue mVolleyQueue;//请求队列
    /**
     * Holds only the most recently built request; each call to getDeviceList or unBindDevice
     * overwrites it.
     */
    private Request<JSONObject> request;//单个请求

    /**
     * Points at the activity itself so that anonymous listeners, where "this" means the listener,
     * can still reach a Context.
     */
    private Context mContext = this;
    private TrustedDeviceListAdapter adapter = null;
    /**
     * Replaced wholesale by the server's list on each successful load rather than appended to.
     */
    private ArrayList<DeviceListReturn.DeviceList> listItems = new ArrayList<>();//列表数据项

    /**
     * Bound to the back button by ViewUtils.inject, not by an XML onClick attribute.
     */
    @OnClick({R.id.im_common_backBtn})
    public void backBtnOnClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_trusteddevice);

        ViewUtils.inject(this);
        mVolleyQueue = Volley.newRequestQueue(this);//实例化请求队列
        ExitApplication.getInstance().addActivity(this);
        title_tv.setText(getResources().getString(R.string.setting_trustedDevices));
    }

    @Override
    public void beginRequestData() {
        getDeviceList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name is the simple class name, "TrustedDevicesActivity", so onPageStart and
        // onPageEnd report the same page.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        // Cancels queued and in-flight requests whose tag is this activity before the activity
        // stops, so their listeners no longer fire.
        mVolleyQueue.cancelAll(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers; requests added after this are not processed.
        mVolleyQueue.stop();
        super.onDestroy();
    }

    /**
     * 获取信任列表
     */
    private void getDeviceList() {
        // Builds the request map with the method name, completes it through RequestParamsUtil, and
        // posts it. A reply goes first to RequestErrorUtil.errorMsgHandle, which returns true when
        // it has dealt with an error itself. Otherwise the reply is parsed, and status 1 means
        // success.
        Map<String, String> requestParam = new HashMap<>();

        requestParam.put(Constant.METHOD, "telderix.elife.device.list");

        // The returned map replaces the local one, so the log line and the request both use the
        // completed parameters.
        requestParam = RequestParamsUtil.getReqParam(requestParam, true);//获取完整请求数据
        Log.d(TAG, "getDeviceList--->requestParam=" + requestParam.toString());

        request = new NormalPostRequest(ConstantsUtil.getServerUrl(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, "getDeviceList--->response=" + response.toString());
                        if (!RequestErrorUtil.errorMsgHandle(mContext, response.toString())) {//判断请求数据是否错误，若错误——RequestErrorUtil.errorMsgHandle()内部处理
                            DeviceListReturn deviceListReturn = MJsonUtil.JsonStringToObject(response.toString(), DeviceListReturn.class);//解析返回参数
                            if (deviceListReturn.getStatus() == 1) {//判断请求是否成功状态
                                listItems = deviceListReturn.getDeviceList();

                                // A new adapter is set on each load, so the ListView drops every
                                // old row and binds the new list from the top.
                                adapter = new TrustedDeviceListAdapter(mContext, listItems);
                                listView.setAdapter(adapter);
                            } else {
                                // Any status other than 1, such as 0, shows the list-error toast
                                // and leaves the current rows in place.
                                Toast.makeText(mContext, getResources().getString(R.string.deviceList_errorMsg), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, error.toString());
                        // Volley reports timeouts, connection failures and unparsable replies
                        // here, and each of them produces the same generic service-error toast.
                        Toast.makeText(mContext, getResources().getString(R.string.serviceError), Toast.LENGTH_SHORT).show();
                    }
                }, requestParam);

        mVolleyQueue.add(request);
    }

    /**
     * Binds each DeviceList item to a row. Being an inner class lets a row's unbind button call
     * the activity's showDialog directly.
     */
    private class TrustedDeviceListAdapter extends BaseAdapter {
        private Context mContext;
        /**
         * Shadows the activity's listItems and ends up referring to the same list the constructor
         * receives.
         */
        private ArrayList<DeviceListReturn.DeviceList> listItems = new ArrayList<>();

        public TrustedDeviceListAdapter(Context context, ArrayList<DeviceListReturn.DeviceList> arrayList) {
            mContext = context;
            if (listItems == null) listItems = new ArrayList<>();
            listItems = arrayList;
        }

        @Override
        public int getCount() {
            return listItems.size();
        }

        @Override
        public Object getItem(int position) {
            return listItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the position, for example 3 for the fourth row.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;

            // A row is inflated only when the ListView has none to recycle; its child views are
            // cached in a ViewHolder stored as the view's tag, so recycled rows skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.setting_trusteddevicelistview_item, null);

                holder.platformIv = (ImageView) convertView.findViewById(R.id.iv_trustedDevice_platform);
                holder.nameTv = (TextView) convertView.findViewById(R.id.tv_trustedDevice_name);
                holder.addTimeTv = (TextView) convertView.findViewById(R.id.tv_trustedDevice_addTime);
                holder.currentDeviceTv = (TextView) convertView.findViewById(R.id.tv_trustedDevice_currentDevice);

                holder.unBindBtn = (Button) convertView.findViewById(R.id.btn_trustedDevice_unBind);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Both branches set visibility because a recycled row keeps the previous item's state;
            // INVISIBLE still reserves the label's space, so row layout does not shift.
            if (!listItems.get(position).isCurrent()) {
                holder.currentDeviceTv.setVisibility(View.INVISIBLE);
            } else {
                holder.currentDeviceTv.setVisibility(View.VISIBLE);
            }

            // Only "ANDROID" and "IOS" are matched, case-insensitively, so "android" also gets the
            // Android icon. For any other value the image is not set here, and the row keeps the
            // icon it already showed.
            if (listItems.get(position).getOsType().equalsIgnoreCase("ANDROID")) {
                holder.platformIv.setImageResource(R.drawable.android);
            } else if (listItems.get(position).getOsType().equalsIgnoreCase("IOS")) {
                holder.platformIv.setImageResource(R.drawable.iphone);
            }

            holder.nameTv.setText(listItems.get(position).getDeviceName().toString());
            holder.addTimeTv.setText(listItems.get(position).getAddTime().toString());

            // The listener is replaced on every bind so that it captures this row's position;
            // otherwise a recycled row would open the dialog for the item it showed before.
            holder.unBindBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog(listItems.get(position));
                }
            });

            return convertView;
        }

        public class ViewHolder {
            public ImageView platformIv;
            public TextView nameTv, addTimeTv, currentDeviceTv;
            public Button unBindBtn;
        }
    }

    /**
     * 显示解绑对话框
     *
     * @param deviceList
     */
    public void showDialog(final DeviceListReturn.DeviceList deviceList) {
        // The dialog is shown before its window content is set because an AlertDialog builds its
        // own window content during show(), which would replace a layout set earlier. The layout
        // and ids come from the bank-card dialog, and the title and message are overwritten with
        // the unbind strings.
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        // Taps outside the dialog do not close it, so the user has to choose one of the two
        // buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        Window window = dialog.getWindow();
        window.setContentView(R.layout.activity_settings_mybankcard_dialog);

        TextView dialogTitle = (TextView) window.findViewById(R.id.tv_myBankCard_dialogTitle);
        TextView dialogMessage = (TextView) window.findViewById(R.id.tv_myBankCard_dialogMessage);

        Button okBtn = (Button) window.findViewById(R.id.btn_myBankCard_okBtn);
        Button cancelBtn = (Button) window.findViewById(R.id.btn_myBankCard_cancelBtn);

        String unBindTitle = getResources().getString(R.string.deviceUnBind_title);
        String unBindMessage = getResources().getString(R.string.deviceUnBind_message);

        dialogTitle.setText(unBindTitle);
        dialogMessage.setText(unBindMessage);

        //确定按钮
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request is only queued here, and the dialog closes at once without waiting
                // for the server's answer.
                unBindDevice(deviceList);
                dialog.dismiss();
            }
        });

        //取消按钮
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 根据deviceId解绑信任设备
     *
     * @param object
     */
    private void unBindDevice(final com.telderix.qmsales.entity.setting.DeviceListReturn.DeviceList object) {
        // Posts "device.unBind" with the chosen device's id. On status 1, a non-current device
        // triggers a fresh getDeviceList. Unbinding the current device ends the session on this
        // device instead. Other statuses show the unbind-failed toast.
        Map<String, String> requestParam = new HashMap<String, String>();

        requestParam.put(Constant.METHOD, "telderix.elife.device.unBind");
        // String concatenation turns the id into the text value the String map needs.
        requestParam.put(Constant.DEVICEID, object.getDeviceId() + "");

        requestParam = RequestParamsUtil.getReqParam(requestParam, true);
        Log.d(TAG, "unBindDevice--->requestParam=" + requestParam.toString());

        //普通的post请求
        request = new NormalPostRequest(ConstantsUtil.getServerUrl(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, "unBindDevice--->response=" + response.toString());
                        if (!RequestErrorUtil.errorMsgHandle(mContext, response.toString())) {
                            // Any exception from parsing or from reading the status is only
                            // printed, so a malformed reply changes nothing on screen.
                            try {
                                DeviceBaseReturn deviceBaseReturn = MJsonUtil.JsonStringToObject(response.toString(), DeviceBaseReturn.class);
                                if (deviceBaseReturn.getStatus() == 1) {//请求成功状态
                                    // "object" is the item captured when the dialog was opened, so
                                    // a list reloaded in the meantime does not affect this check.
                                    if(!object.isCurrent()) {//如果不是当前设备
                                        getDeviceList();
                                    } else {
                                        // Clears the lock-pattern preferences, opens LoginActivity
                                        // and then finishes this activity, so Back does not return
                                        // to the list of the device that was just unbound.
                                        SPUtil.clearLockPatterSP();

                                        startActivity(new Intent(mContext, LoginActivity.class));
                                        finish();
                                    }
                                } else {
                                    Toast.makeText(mContext, mContext.getResources().getString(R.string.myBankCard_unWrap_failed), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, error.toString());
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.serviceError), Toast.LENGTH_SHORT).show();
                    }
                }, requestParam);
        mVolleyQueue.add(request);
    }
}
