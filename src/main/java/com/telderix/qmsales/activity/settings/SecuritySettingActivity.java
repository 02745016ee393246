/*
 * Shows the security settings list with up to two rows: one for the super password and one for the
 * gesture pattern lock. Each onResume empties the rows and calls getSecuritInfo, which posts a
 * request through the Volley queue created in onCreate. A status-1 reply adds the super-password
 * row, then initData adds the pattern row, which depends on whether a pattern is saved in local
 * preferences, and binds a fresh adapter. Each row carries a code under "content" that the click
 * listener maps to the screen it opens.
 */
package com.telderix.qmsales.activity.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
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
import com.telderix.lockpattern.LockPatternUtils;
import com.telderix.qmsales.Constant;
import com.telderix.qmsales.ExitApplication;
import com.telderix.qmsales.MJsonUtil;
import com.telderix.qmsales.adapter.CommonListViewAdapter;
import com.telderix.qmsales.entity.SecurityInfoReturn;
import com.telderix.qmsales.network.NormalPostRequest;
import com.telderix.qmsales.utils.ConstantsUtil;
import com.telderix.qmsales.utils.RequestErrorUtil;
import com.telderix.qmsales.utils.RequestParamsUtil;
import com.telderix.qmsales.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**安全设置
 *
 * @title SecuritySettingActivity
 */
public class SecuritySettingActivity extends Activity {

    private Context mContext = this;
    private String TAG = "SecuritySettingActivity";
    private CommonListViewAdapter adapter = null;
    /**
     * Rows shared with the adapter; each map holds "title" for display and "content", a code
     * string read back on click to pick the target screen.
     */
    private ArrayList<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
    /**
     * Scratch slot for the row being built; it is replaced before each add, so rows never share a
     * map.
     */
    private Map<String, Object> map = null;
    /**
     * Created in onCreate and stopped in onDestroy, so it lives exactly as long as this activity.
     */
    private RequestQueue mVolleyQueue;

    @ViewInject(R.id.im_common_backBtn)
    private ImageButton backBtn;

    @ViewInject(R.id.lv_securitySetting_listView)
    private ListView listView;

    @ViewInject(R.id.tv_common_title)
    private TextView title_tv;

    //返回按钮
    @OnClick(R.id.im_common_backBtn)
    public void backBtnOnClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_security);
        // Must run after setContentView so the @ViewInject fields resolve against the inflated
        // layout; title_tv on the next lines depends on it.
        ViewUtils.inject(this);
        mVolleyQueue = Volley.newRequestQueue(this);
        ExitApplication.getInstance().addActivity(this);
        title_tv.setText(getResources().getString(R.string.setting_securitySetting));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rows are rebuilt from scratch on every resume, so returning from a password screen shows
        // the new state without duplicate rows; notifying the old adapter keeps it from drawing
        // removed rows until the reply arrives.
        listItems.removeAll(listItems);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        getSecuritInfo();
        // Umeng page tracking, paired with the calls in onPause.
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
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers so no further queued requests are sent once this screen is
        // destroyed.
        mVolleyQueue.stop();
        super.onDestroy();
    }

    /**
     *  获取是否绑定过超级密码
     */
    private void getSecuritInfo() {
        Map<String, String> params = new HashMap<String, String>();
        params.put(Constant.METHOD, "telderix.elife.security.getSecurityInfo");
        params = RequestParamsUtil.getReqParam(mContext, params, true);
        Log.v(TAG, "getSecuritInfo--->params=" + params.toString());
        Request<JSONObject> request = new NormalPostRequest(ConstantsUtil.getServerUrl(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.v(TAG, "getSecuritInfo--->response=" + response.toString());
                // A true result from errorMsgHandle ends handling here; only a false result goes
                // on to parse the reply.
                if (!RequestErrorUtil.errorMsgHandle(mContext, response.toString())) {

                    SecurityInfoReturn securityInfoReturn = null;
                    try {
                        securityInfoReturn = MJsonUtil.JsonStringToObject(response.toString(), SecurityInfoReturn.class);
                    } catch (Exception e) {
                        // An unparseable reply is dropped silently, leaving the list empty until
                        // the next resume.
                        return;
                    }
                    // Status 0 shows an error toast and status 1 builds rows; any other status
                    // does nothing.
                    switch (securityInfoReturn.getStatus()) {
                        case 0:
                            Toast.makeText(mContext, getResources().getString(R.string.securitySetting_errorMsg), Toast.LENGTH_SHORT).show();
                            break;
                        case 1:
                            // A bound super password gives a "change" row coded 1012; any other
                            // value gives a "set" row coded 1010. For example, 0 yields 1010, and
                            // tapping it opens SettingSurperPwdActivity.
                            if (securityInfoReturn.getData().getIsBindSuperPwd() == 1) {
                                map = new HashMap<String, Object>();
                                map.put("title", getResources().getString(R.string.security_changeSurperPwd));
                                map.put("content", "1012");
                                listItems.add(map);
                            } else {
                                map = new HashMap<String, Object>();
                                map.put("title",  getResources().getString(R.string.security_settingSurperPwd));
                                map.put("content", "1010");
                                listItems.add(map);
                            }
                            // initData is reached only from here, so the pattern row is always
                            // second and the adapter exists only after a successful reply.
                            initData();
                            break;
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG, volleyError.toString());
                // On a network or server failure the list stays empty until the next onResume
                // retries.
                Toast.makeText(mContext, mContext.getResources().getString(R.string.serviceError), Toast.LENGTH_SHORT).show();
            }
        }, params);
        mVolleyQueue.add(request);
    }

    /**
     * Appends the pattern-lock row, then creates a new adapter over listItems and attaches it with
     * the click handler.
     */
    private void initData() {
        // The preference key is the employee name when isEmp() holds, otherwise the nick name;
        // SettingSquaredPwdActivity saves under the same key. An empty stored value means no
        // pattern yet (code 1011), otherwise code 1013.
        if (StringUtil.isEmpty(LockPatternUtils.loadFromPreferences(ConstantsUtil.isEmp() ? ConstantsUtil.getEmpName() : ConstantsUtil.getNickName()))) {
            map = new HashMap<String, Object>();
            map.put("title",  getResources().getString(R.string.security_settingSquaredPwd));
            map.put("content", "1011");
            listItems.add(map);
        } else {
            map = new HashMap<String, Object>();
            map.put("title",  getResources().getString(R.string.security_changeSquaredPwd));
            map.put("content", "1013");
            listItems.add(map);
        }

        // A new adapter is made on each reply and stored in the field, so the next onResume
        // notifies the current one.
        adapter = new CommonListViewAdapter(mContext, listItems);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes listItems directly, so the click maps to the row order built
                // above.
                String type = listItems.get(position).get("content").toString();
                if (type.equals("1010")) {
                    startActivity(new Intent(mContext, SettingSurperPwdActivity.class));
                } else if (type.equals("1011")) {
                    Intent intent = new Intent(mContext, SettingSquaredPwdActivity.class);
                    intent.putExtra("nickName", ConstantsUtil.isEmp() ? ConstantsUtil.getEmpName(): ConstantsUtil.getNickName());
                    // MODE_STEP_1 makes the pattern screen ask for a new pattern and then a
                    // confirmation.
                    intent.putExtra("mode", SettingSquaredPwdActivity.MODE_STEP_1);
                    startActivity(intent);
                } else if (type.equals("1012")) {
                    startActivity(new Intent(mContext, ModifySurperPwdActivity.class));
                } else if (type.equals("1013")) {
                    Intent intent = new Intent(mContext, SettingSquaredPwdActivity.class);
                    intent.putExtra("nickName", ConstantsUtil.isEmp() ? ConstantsUtil.getEmpName(): ConstantsUtil.getNickName());
                    // MODE_RESET makes the pattern screen check the saved pattern before accepting
                    // a new one.
                    intent.putExtra("mode", SettingSquaredPwdActivity.MODE_RESET);
                    startActivity(intent);
                }
            }
        });
    }
}
