/*
 * Screen listing the bank cards bound for remittance, with a row that opens AddBankCardActivity
 * and a delete button on each card. Each onResume posts the getRemitBankList request; a status-1
 * reply with cards shows the list container and installs a new adapter over the returned list, and
 * an empty list hides the container. Deleting asks for confirmation in a custom dialog, then posts
 * removeRemitBank with the card's bank id and reloads the list on status 1. All requests share the
 * activity's Volley queue, which cancels them in onStop and is stopped in onDestroy.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.telderix.qmsales.entity.device.DeviceBaseReturn;
import com.telderix.qmsales.entity.setting.GetRemitBankListReturn;
import com.telderix.qmsales.network.NormalPostRequest;
import com.telderix.qmsales.utils.CommonUtil;
import com.telderix.qmsales.utils.ConstantsUtil;
import com.telderix.qmsales.utils.RequestErrorUtil;
import com.telderix.qmsales.utils.RequestParamsUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的银行卡
 */
public class MyBankCardActivity extends BaseActivity {

    /**
     * Log tag used by both the list request and the adapter's delete request.
     */
    private String TAG = "MyBankCardActivity";
    private Context mContext = this;
    private RequestQueue mVolleyQueue;
    /**
     * Shared by the list and delete requests; each call replaces the stored reference.
     */
    private Request<JSONObject> request;
    
    @ViewInject(R.id.tv_common_title)
    private TextView title_tv;
    @ViewInject(R.id.lv_myBankCard_listView)        // 已添加银行卡的列表
    private ListView listView;
    @ViewInject(R.id.ll_myBankCard_list)             // 已添加的银行卡列表布局容器
    private LinearLayout listViewLayout;
    @ViewInject(R.id.rl_myBankCard_add)             // 添加银行卡布局容器
    private RelativeLayout addCardLayout;
    @ViewInject(R.id.im_common_backBtn)
    private ImageButton backBtn;        // 返回按钮
    
    /**
     * Set true in onResume, so beginRequestData fetches only if it runs before the first onResume;
     * later loads come from onResume itself.
     */
    private boolean isFirstComing = false;
    /**
     * Replaced with a new instance on every successful, non-empty list load.
     */
    private MyBankCardListAdapter adapter = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_mybankcard);
        ViewUtils.inject(this);
        mVolleyQueue = Volley.newRequestQueue(this);
        ExitApplication.getInstance().addActivity(MyBankCardActivity.this); // 加入到Activity管理栈
        
        title_tv.setText(getResources().getString(R.string.setting_myCard));
        /*
         * 添加银行卡布局点击事件
         */
        addCardLayout.setOnClickListener(new View.OnClickListener() {
            // No result is awaited from the add screen; the list refreshes because onResume
            // reloads it when this screen returns to the front.
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, AddBankCardActivity.class));
            }
        });
        
    }
    
    /*
     * 子类显示需要展示数据接口
     */
    @Override
    public void beginRequestData() {
        // Skipped once onResume has run, so this path does not repeat onResume's fetch.
        if (!isFirstComing) {
            getRemitBankCardList();
        }
    }
    
    @Override
    protected void onResume() {
        isFirstComing = true;
        // Reloading on every resume picks up cards added in AddBankCardActivity.
        getRemitBankCardList();
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName()); // 统计页面
        MobclickAgent.onResume(this); // 统计时长
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName()); // 统计页面
        MobclickAgent.onPause(this); // 统计时长
    }
    
    @Override
    protected void onStop() {
        mVolleyQueue.cancelAll(MyBankCardActivity.this); // 取消实例对象的所有请求
        super.onStop();
    }
    
    @Override
    protected void onDestroy() {
        mVolleyQueue.stop();
        super.onDestroy();
    }
    
    /**
     * 获取已绑定的银行卡列表
     */
    private void getRemitBankCardList() {
        Map<String, String> requestParam = new HashMap<String, String>();
        // The list request carries only the method name plus the common parameters added next.
        requestParam.put(Constant.METHOD, "telderix.elife.bankRemit.getRemitBankList");
        
        // 为请求参数增加公共请求参数
        requestParam = RequestParamsUtil.getReqParam(requestParam, true);
        
        // 获取发送给服务器的Request对象
        request = new NormalPostRequest(ConstantsUtil.getServerUrl(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, "getRemitBankCardList--->response=" + response.toString());
                        /*
                         * 解析请求结果
                         */
                        if (RequestErrorUtil.errorMsgHandle(mContext, response.toString())) {    // 请求失败时，不需要再进行下面的处理
                            // Errors are already reported by errorMsgHandle, and the current list
                            // is left as it was.
                            return;
                        }
                        GetRemitBankListReturn getRemitBankListReturn = null;
                        try {
                            // A parse failure is printed and leaves the result null, which skips
                            // the update below.
                            getRemitBankListReturn = MJsonUtil.JsonStringToObject(response.toString(), GetRemitBankListReturn.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (getRemitBankListReturn != null && getRemitBankListReturn.getStatus() == 1) {
                            // The returned list is used without a null check; only its size
                            // decides whether the container is shown.
                            if (getRemitBankListReturn.getRemitBankList().size() > 0) {
                                listViewLayout.setVisibility(View.VISIBLE);
                                // A new adapter over the fresh list replaces the old one rather
                                // than updating it.
                                adapter = new MyBankCardListAdapter(getRemitBankListReturn.getRemitBankList());
                                listView.setAdapter(adapter);
                            } else {
                                // When no cards remain, for example after the last one is deleted,
                                // the container is hidden; the old adapter stays attached but is
                                // not visible.
                                listViewLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, error.toString());
                        // Network and server errors only show a toast, and the screen keeps its
                        // current list.
                        Toast.makeText(mContext, getResources().getString(R.string.serviceError), Toast.LENGTH_SHORT).show();
                    }
                }, requestParam);
        mVolleyQueue.add(request);
    }
    
    /*
     * 按钮响应事件
     * 1. 返回按钮
     */
    @OnClick(R.id.im_common_backBtn)
    public void backBtnOnClick(View v) {
        finish();
    }
    
    /*
     * 已添加银行卡列表 Adapter
     */
    public class MyBankCardListAdapter extends BaseAdapter {
        /**
         * Replaced by the constructor's argument, so the empty list created here is not used after
         * construction.
         */
        private ArrayList<GetRemitBankListReturn.RemitBank> listItems = new ArrayList<GetRemitBankListReturn.RemitBank>();
        public MyBankCardListAdapter(ArrayList<GetRemitBankListReturn.RemitBank> items) {
            if (listItems == null) {
                listItems = new ArrayList<GetRemitBankListReturn.RemitBank>();
            }
            // Stores the caller's list reference, so the adapter reads the parsed response's list
            // directly.
            listItems = items;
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
            // Row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Rows are inflated only when no recycled view is offered; recycled rows reuse the
            // holder stored in their tag and skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.setting_mybankcardlistview_item, null);
                holder.bankIv = (ImageView) convertView.findViewById(R.id.iv_myBankCard_bank);                         // 银行图标
                holder.bankName = (TextView) convertView.findViewById(R.id.tv_myBankCard_bankName);                    // 银行名称
                holder.accountName = (TextView) convertView.findViewById(R.id.tv_myBankCard_accountName);             // 账户名称
                holder.deleteBtn = (Button) convertView.findViewById(R.id.btn_myBankCard_delete);               // 删除按钮
                holder.cardNoTv = (TextView) convertView.findViewById(R.id.tv_myBankCard_cardNo);               // 银行卡号
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            
            /*
             * 解析数据放置到对应的View中
             */
            String bankName = listItems.get(position).getBankName().toString();
            // Each bound row sets its text again, so a recycled row never shows the previous
            // card's values.
            holder.bankName.setText(bankName);  // 银行名称
            
            // The bank icon is chosen from the bank name through CommonUtil.
            CommonUtil.setBankImg(mContext, holder.bankIv, bankName);
            
            // Each value is read with toString(), so a null field in the returned card would throw
            // here.
            holder.accountName.setText(listItems.get(position).getAccountName().toString());    // 账户名称
            /*
             * 为银行卡号增加空格
             */
            CommonUtil.bankCardNumAddSpace(holder.cardNoTv, listItems.get(position).getAccountNo().toString());
            
            /*
             * 删除按钮监听事件
             */
            holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // The listener is set again on every bind, so a recycled button acts on the
                    // card at its current position.
                    showDialog(listItems.get(position));
                }
                
            });
            return convertView;
        }
        
        /*
         * 显示对话框
         */
        public void showDialog (final GetRemitBankListReturn.RemitBank bankCard) {
            // The dialog is shown before its window content is set, so the custom layout replaces
            // the one AlertDialog builds when it is first shown.
            final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
            // Touching outside does not close it; only the two buttons dismiss it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            Window window = dialog.getWindow();
            window.setContentView(R.layout.activity_settings_mybankcard_dialog);// 此处可以设置dialog显示的View
            
            TextView dialogTitle = (TextView) window.findViewById(R.id.tv_myBankCard_dialogTitle);    // 标题
            TextView dialogMessage = (TextView) window.findViewById(R.id.tv_myBankCard_dialogMessage);    // 提示内容
            Button okBtn = (Button) window.findViewById(R.id.btn_myBankCard_okBtn);                     // 确定按钮
            Button cancelBtn = (Button) window.findViewById(R.id.btn_myBankCard_cancelBtn);             // 取消按钮
            
            String unWrapSure = getResources().getString(R.string.myBankCard_unWrap_sure);
            String unWrapSureMsg = getResources().getString(R.string.myBankCard_unWrap_sure_tips);
            dialogTitle.setText(unWrapSure);
            dialogMessage.setText(unWrapSureMsg);
            /*
             * 确定按钮监听事件
             */
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The delete request is queued first, then the dialog closes; the list updates
                    // later, in the response callback.
                    deleteBankCard(bankCard);       // 删除已绑定的银行卡
                    dialog.dismiss();
                }
            });
            
            /*
             * 取消按钮监听事件
             */
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel only closes the dialog and sends no request.
                    dialog.dismiss();
                }
            });
        }

        /**
         * 删除已绑定的银行卡
         * @param object
         */
        private void deleteBankCard(GetRemitBankListReturn.RemitBank object) {
            Map<String, String> requestParam = new HashMap<String, String>();
            requestParam.put(Constant.METHOD, "telderix.elife.bankRemit.removeRemitBank");
            // The bank id is turned into a string by appending "" to it.
            requestParam.put(Constant.BANKID, object.getBankId() + "");

            // 为请求参数增加公共请求参数
            requestParam = RequestParamsUtil.getReqParam(requestParam, true);
            
            // Logs the full parameter map, including the common parameters.
            Log.d(TAG, "unBindBankCard--->requestParam=" + requestParam.toString());

            /*
             * 发送请求（解绑银行卡操作）
             */
            request = new NormalPostRequest(ConstantsUtil.getServerUrl(),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d(TAG, "unBindBankCard--->response=" + response.toString());
                            /*
                             * 解析请求结果
                             */
                            if (RequestErrorUtil.errorMsgHandle(mContext, response.toString())) {    // 请求失败时，不需要再进行下面的处理
                                return;
                            }
                            DeviceBaseReturn deviceBaseReturn = null;
                            try {
                                // A null result throws on getStatus and lands in the catch, so no
                                // toast is shown.
                                deviceBaseReturn = MJsonUtil.JsonStringToObject(response.toString(), DeviceBaseReturn.class);
                                if (deviceBaseReturn.getStatus() != 1) {        // 解绑失败
                                    Toast.makeText(mContext, mContext.getResources().getString(R.string.myBankCard_unWrap_failed), Toast.LENGTH_SHORT).show();
                                } else {    // 解绑成功
                                    // Success re-fetches the whole list instead of removing the
                                    // row locally; if no cards remain, the container is hidden.
                                    getRemitBankCardList();     // 获取已经绑定的银行卡列表
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e(TAG, error.toString());
                            // On a network error no list reload happens, so the card stays on
                            // screen.
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.serviceError), Toast.LENGTH_SHORT).show();
                        }
                    }, requestParam);
            mVolleyQueue.add(request);
        }
        
        /**
         * Caches the row's child views in the row's tag so getView can fill recycled rows without
         * looking them up again.
         */
        public class ViewHolder {
            public ImageView bankIv;            // 银行图标
            public TextView bankName;           // 银行名称
            public TextView accountName;        // 账户名称
            public Button deleteBtn;         // 删除按钮
            public TextView cardNoTv;       // 银行卡号
        }
        
    }
    

}
