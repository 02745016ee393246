/*
 * Login screen that shows a user form and an employee form in a swipeable pager, checks for an app
 * upgrade at startup and posts login requests through a Volley queue. On creation it stops the
 * lock service, registers a connectivity receiver, creates the queue and sends the upgrade check;
 * that response either offers an upgrade or, when the launching intent asks for it, logs in again
 * with stored credentials. The forms call back through onLogin, which builds the parameter map and
 * posts it. A successful response fills a global UserInfo and routes to device binding, pattern
 * unlock, pattern setup or the home screen. One loading dialog is shown before each request and
 * hidden in each response and error callback.
 */
package com.telderix.qmsales.activity.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telderix.elife.android.R;
import com.telderix.lockpattern.LockPatternActivity;
import com.telderix.lockpattern.LockPatternUtils;
import com.telderix.qmsales.Constant;
import com.telderix.qmsales.ExitApplication;
import com.telderix.qmsales.MJsonUtil;
import com.telderix.qmsales.activity.BindDeviceActivity;
import com.telderix.qmsales.activity.HomeActivity;
import com.telderix.qmsales.activity.login.fragment.EmpLoginFragment;
import com.telderix.qmsales.activity.login.fragment.UserLoginFragment;
import com.telderix.qmsales.activity.settings.SettingSquaredPwdActivity;
import com.telderix.qmsales.entity.LoginReturn;
import com.telderix.qmsales.entity.UpgradeReturn;
import com.telderix.qmsales.entity.appparams.UserInfo;
import com.telderix.qmsales.fragment.BaseFragment;
import com.telderix.qmsales.interfaces.ILogin;
import com.telderix.qmsales.listener.KeyBoardStateListener;
import com.telderix.qmsales.network.NormalPostRequest;
import com.telderix.qmsales.service.LockService;
import com.telderix.qmsales.utils.ConstantsUtil;
import com.telderix.qmsales.utils.LogUtil;
import com.telderix.qmsales.utils.RSAUtil;
import com.telderix.qmsales.utils.RequestErrorUtil;
import com.telderix.qmsales.utils.SPUtil;
import com.telderix.qmsales.utils.ScreenUtils;
import com.telderix.qmsales.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Hosts both login forms and receives their callbacks through ILogin, plus keyboard show and hide
 * events from the root layout.
 */
public class LoginActivity extends BaseFragment implements KeyBoardStateListener, ILogin {
    private RadioGroup rgTabButtons;
    private ViewPager vpContainer;
    /**
     * Set to true by the receiver once any broadcast finds an active network; nothing in this
     * class sets it back to false.
     */
    public static boolean netWorkIsNormal = false;

    /**
     * Index of the visible page, 0 for the user form and 1 for the employee form; the pager and
     * radio listeners both keep it in step.
     */
    private int mCurrentFragment;
    /**
     * Array order fixes the page index: 0 is UserLoginFragment and 1 is EmpLoginFragment, and the
     * adapter's page count is this length.
     */
    private String[] fragmetns = {UserLoginFragment.class.getName(), EmpLoginFragment.class.getName()};
    private NetworkStateReceiver mNetworkStateReceiver = null;
    private LinearLayoutView resizeLayout;
    private LinearLayout logoLayout;
    /**
     * Holds the latest login request; each call to the four-argument loginRequest replaces it.
     */
    private Request<JSONObject> request;
    private Dialog mLoadingDialog;
    /**
     * Only set when the upgrade check returns a non-empty url with canUpgrade true; the upgrade
     * dialog and its buttons read it from here.
     */
    private UpgradeReturn.Data upgradeInfo;
    /**
     * Static and recreated in each onCreate; onDestroy stops it and cancels the requests tagged
     * with this activity.
     */
    public static RequestQueue mVolleyQueue;

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Checking the button fires onCheckedChangeListener, which sets the pager to this same
            // position, so a swipe and a tab tap end in the same state.
            mCurrentFragment = position;
            ((RadioButton) rgTabButtons.getChildAt(position)).setChecked(true);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Any id other than the two tab buttons falls back to page 0.
            int checkedItem = 0;
            switch (checkedId) {
                case R.id.rb_loginActivity_tab1:
                    checkedItem = 0;
                    break;
                case R.id.rb_loginActivity_tab2:
                    checkedItem = 1;
                    break;
            }
            vpContainer.setCurrentItem(checkedItem);
            mCurrentFragment = checkedItem;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The lock service is stopped whenever the login screen is created.
        mContext.stopService(new Intent(this, LockService.class));
        mNetworkStateReceiver = new NetworkStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Each registration here is paired with the unregisterReceiver call in onDestroy; removing
        // either side breaks the pairing.
        registerReceiver(mNetworkStateReceiver, filter);
        // The queue has to exist before getUpgradeInfo runs on the next lines, because that method
        // adds its request to it.
        mVolleyQueue = Volley.newRequestQueue(this);
        ExitApplication.getInstance().addActivity(this);
        initComponents();
        getUpgradeInfo();
    }

    /**
     * 软键盘状态切换
     */
    @Override
    public void stateChange(int state) {
        // State 0 shows the logo and state 1 hides it; any other value leaves it as it is.
        switch (state) {
            case 0:
                logoLayout.setVisibility(View.VISIBLE);
                break;
            case 1:
                logoLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 公用返回事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens a confirm dialog whose buttons both go to listener; only the positive
        // button exits the app.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            AlertDialog isExit = builder.create();

            // 设置对话框
            isExit.setTitle(this.getResources().getString(R.string.logoutTitle));
            isExit.setMessage(this.getResources().getString(R.string.logoutMsg));
            // 添加选择按钮并注册监听
            isExit.setButton(DialogInterface.BUTTON_POSITIVE, this.getResources().getString(R.string.ok), listener);
            isExit.setButton(DialogInterface.BUTTON_NEGATIVE, this.getResources().getString(R.string.cancel), listener);
            // 显示对话框
            isExit.show();

        }
        // Returns false for every key, back included, and never calls the superclass.
        return false;

    }

    private void initComponents() {
        resizeLayout = (LinearLayoutView) findViewById(R.id.login_root_layout);
        logoLayout = (LinearLayout) findViewById(R.id.login_layout_logo);
        // The root layout reports keyboard state changes to stateChange on this activity.
        resizeLayout.setKeyBoardStateListener(this);
        vpContainer = (ViewPager) findViewById(R.id.vpContainer);
        vpContainer.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.viewpager_offset));
        rgTabButtons = (RadioGroup) findViewById(R.id.rgTabButtons);


        KickerFragmentAdapter adpater = new KickerFragmentAdapter(getSupportFragmentManager(), this);
        vpContainer.setOnPageChangeListener(onPageChangeListener);
        vpContainer.setAdapter(adpater);
        // mCurrentFragment is still 0 here, so the pager opens on the user form.
        vpContainer.setCurrentItem(mCurrentFragment);
        // The listener is registered before the first button is checked, so that check also runs
        // through it and sets the pager to page 0.
        rgTabButtons.setOnCheckedChangeListener(onCheckedChangeListener);

        // 为单选题选中首个
        ((RadioButton) rgTabButtons.getChildAt(0)).setChecked(true);
    }

    /**
     * Each parameter is appended to the upgrade URL as "&key=value" with no "?" added and values
     * written as they are, in HashMap iteration order rather than insertion order.
     */
    private void getUpgradeInfo() {
        Map<String, String> map = new HashMap<>();
        map.put("currentVersion", ConstantsUtil.getVersionName());
        map.put("packageName", ConstantsUtil.getPackageName());
        map.put("appKey", ConstantsUtil.getAppKey());
        // Shown before the request is queued; both the success and the error callback hide it.
        showProgressDiaLog();
        String url = ConstantsUtil.getUpgradeUrl();
        for (Iterator<Map.Entry<String, String>> it = map.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, String> entry = it.next();
            url += "&" + entry.getKey() + "=" + entry.getValue();
        }
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                LogUtil.i(TAG, "request success:" + response);
                hideProgressDialog();
                UpgradeReturn upgradeVO;
                try {
                    // If the body cannot be parsed, the error is logged and the method returns, so
                    // neither an upgrade prompt nor auto-login follows.
                    upgradeVO = new Gson().fromJson(response, UpgradeReturn.class);
                } catch (JsonParseException e) {
                    LogUtil.i(TAG, "request error:" + e.toString());
                    return;
                }
                // An upgrade needs data, a non-empty url and canUpgrade; if one is offered,
                // auto-login is skipped, and otherwise it runs only when the intent extra
                // isAutoLogin is true. A network error leads to neither.
                if (upgradeVO != null && upgradeVO.getData() != null && StringUtil.isNotEmpty(upgradeVO.getData().getUrl())&&upgradeVO.getData().isCanUpgrade()) {
                    upgradeInfo = upgradeVO.getData();
                    handleUpgradeInfo();
                } else if (getIntent().getBooleanExtra("isAutoLogin", false)) {
                    tryAutoLogin();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.i(TAG, "request error:" + error.toString());
                hideProgressDialog();
            }
        });
        // The tag lets onDestroy drop this request with cancelAll(this).
        request.setTag(this);
        mVolleyQueue.add(request);
    }

    /**
     * Requires a stored nickName and password; an empty empName is allowed and is then left out of
     * the request. isAuto is true because the stored password was saved already encrypted after a
     * manual login.
     */
    private void tryAutoLogin() {
        String nickName = SPUtil.getDefaultSP("nickName");
        String empName = SPUtil.getDefaultSP("empName");
        String pwd = SPUtil.getDefaultSP(Constant.PASSWORD);
        if (!StringUtil.isEmpty(nickName) && !StringUtil.isEmpty(pwd)) {
            loginRequest(nickName, empName, pwd, true);
        }
    }


    /**
     * User login: passes no employee name and encrypts the password.
     */
    private void loginRequest(String nickName, String password) {
        loginRequest(nickName, null, password, false);
    }

    /**
     * Employee login: same as the user form but with an employee name.
     */
    private void loginRequest(String nickName, String emName, String password) {
        loginRequest(nickName, emName, password, false);
    }

    /**
     * If reading the device id or encrypting the password throws, the error is logged and the
     * method returns before the dialog is shown, so no request is sent and the user sees nothing.
     */
    private void loginRequest(final String nickName, final String empName, final String password, final boolean isAuto) {
        Map<String, String> loginParam = new HashMap<String, String>();

        loginParam.put(Constant.APPVERSION, ConstantsUtil.getVersionName());
        try {
            loginParam.put(Constant.DEVICEID, ConstantsUtil.getEncyptedDeviceId());
            // An auto login sends the stored value unchanged, while a manual login RSA-encrypts
            // the typed password here.
            if (isAuto) {
                loginParam.put(Constant.PASSWORD, password);
            } else {
                loginParam.put(Constant.PASSWORD, RSAUtil.encrypt(password));
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            return;
        }
        loginParam.put(Constant.OSTYPE, "ANDROID");
        loginParam.put(Constant.DEVICETYPE, "PHONE");
        loginParam.put(Constant.DEVICENAME, "" + android.os.Build.MANUFACTURER);
        loginParam.put(Constant.RESOLUTIONWIDTH, "" + ScreenUtils.getScreenWidth(mContext));
        loginParam.put(Constant.RESOLUTIONHEIGHT, "" + ScreenUtils.getScreenHeight(mContext));
        loginParam.put(Constant.DEVICEBRAND, "" + android.os.Build.BRAND);
        loginParam.put(Constant.DEVICEMODEL, "" + android.os.Build.MODEL);
        loginParam.put(Constant.SCREENDENSITY, "" + ScreenUtils.getScreenDensity(mContext));
        loginParam.put(Constant.PLATFORM, "android");
        loginParam.put(Constant.SYSVERSION, android.os.Build.VERSION.RELEASE);
        loginParam.put(Constant.METHOD, "telderix.elife.user.login");
        loginParam.put("nickName", nickName);
        // empName is added only when non-empty, so a user-form login sends nickName alone.
        if (StringUtil.isNotEmpty(empName)) {
            loginParam.put("empName", empName);
        }
        // The map is replaced by what getReqMap returns, so every parameter must be put before
        // this call.
        loginParam = ConstantsUtil.getReqMap(loginParam);
        showProgressDiaLog();
        request =
                new NormalPostRequest(ConstantsUtil.getServerUrl(), new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        hideProgressDialog();
                        try {
                            LoginReturn loginReturn = MJsonUtil.JsonStringToObject(response.toString(), LoginReturn.class);
                            // Credentials are saved only after a manual login with status "1"; an
                            // auto login never rewrites them. Any exception while saving is logged
                            // and handling still goes on.
                            if (loginReturn != null && "1".equals(loginReturn.getStatus())) {
                                if (!isAuto) {
                                    SPUtil.putDefaultSP("nickName", nickName);
                                    SPUtil.putDefaultSP("empName", empName);
                                    SPUtil.putDefaultSP("password", RSAUtil.encrypt(password));
                                }
                            }
                        } catch (Exception e) {
                            LogUtil.e(e.getMessage());
                        }

                        // Runs whether or not saving succeeded; it parses the response again and
                        // decides success or failure on its own.
                        handleLoginVO(response.toString());
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideProgressDialog();
                        LogUtil.e("error:" + error.getMessage());

                        // A network error only shows a toast; stored credentials are left alone.
                        Toast.makeText(mContext, getResources().getString(R.string.error_net_work), Toast.LENGTH_SHORT).show();
                    }
                }, loginParam);
        request.setTag(this);
        mVolleyQueue.add(request);

    }

    /**
     * When errorMsgHandle returns true nothing more is done here. Otherwise a parse failure leaves
     * loginReturn null and takes the failure branch, as does any status other than "1".
     */
    private void handleLoginVO(String loginReturnData) {
        if (!RequestErrorUtil.errorMsgHandle(mContext, loginReturnData)) {
            LoginReturn loginReturn = null;
            try {
                loginReturn = MJsonUtil.JsonStringToObject(loginReturnData, LoginReturn.class);
            } catch (Exception e) {

            }
            if (loginReturn != null && "1".equals(loginReturn.getStatus())) {
                loginSuccessHandler(loginReturn);
            } else {
                SPUtil.clearLoginSP();
                Toast.makeText(mContext, this.getResources().getString(R.string.loginFailed), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The global UserInfo is set before routing because the checks below read it back through
     * ConstantsUtil. If data is null, nothing happens and the screen stays open, with the dialog
     * already hidden.
     */
    private void loginSuccessHandler(LoginReturn loginReturn) {
        if (loginReturn != null && loginReturn.getData() != null) {
            //配置global
            UserInfo info = new UserInfo();
            info.setAccessToken(loginReturn.getData().getAccessToken());
            info.setUserCode(loginReturn.getData().getUserCode());
            info.setBelongTo(loginReturn.getData().getBelongTo());
            info.setBindDevice(loginReturn.getData().isBindDevice());
            info.setChainMaster(loginReturn.getData().getChainMaster());
            info.setCurrentDate(loginReturn.getData().getCurrentDate());
            info.setdType(loginReturn.getData().getdType());
            info.setExpiresIn(loginReturn.getData().getExpiresIn());
            info.setMobileQuery(loginReturn.getData().getMobileQuery());
            info.setUserCell(loginReturn.getData().getUserCell());
            info.setUserId(loginReturn.getData().getUserId());
            info.setVirtualOpen(loginReturn.getData().isVirtualOpen());
            ConstantsUtil.setUserInfo(info);

            // An unbound device opens BindDeviceActivity with the phone number, and this is the
            // only branch that does not finish the login screen.
            if (!loginReturn.getData().isBindDevice()) {
                Intent intent = new Intent(mContext, BindDeviceActivity.class);
                intent.putExtra("mobileNum", "" + loginReturn.getData().getUserCell());
                mContext.startActivity(intent);
            } else if (StringUtil.isNotEmpty(LockPatternUtils.loadFromPreferences(ConstantsUtil.isEmp() ? ConstantsUtil.getEmpName() : ConstantsUtil.getNickName()))) {
                Intent intent = new Intent(mContext, LockPatternActivity.class);

                intent.putExtra("nickName", ConstantsUtil.isEmp() ? ConstantsUtil.getEmpName() : ConstantsUtil.getNickName());
                intent.putExtra("from", "LoginActivity");
                intent.putExtra("mode", 1);
                mContext.startActivity(intent);
                finish();
            } else if (StringUtil.isEmpty(SPUtil.getLoginRecordSP(ConstantsUtil.getUserInfo().getUserId()))) {
                SPUtil.putLoginRecord(loginReturn.getData().getUserId(), "true");

                Intent intent = new Intent(mContext, SettingSquaredPwdActivity.class);
                intent.putExtra("nickName", ConstantsUtil.isEmp() ? ConstantsUtil.getEmpName() : ConstantsUtil.getNickName());
                intent.putExtra("from", "LoginActivity");
                intent.putExtra("mode", 2);
                mContext.startActivity(intent);
                finish();
            } else {
                startActivity(new Intent(mContext, HomeActivity.class));
                finish();
            }
        }
    }

    /**
     * Shows the upgrade dialog again when a form asks for it; this does nothing until the upgrade
     * check has stored qualifying data.
     */
    @Override
    public void onHanleUpgrade() {
        handleUpgradeInfo();
    }

    @Override
    public void onLogin(String nickName, String empName, String password) {
        loginRequest(nickName, empName, password);
    }

    @Override
    public void onLogin(String nickName, String password) {
        LogUtil.i("onLogin nickName:" + nickName);
        loginRequest(nickName, password);
    }

    private void handleUpgradeInfo() {
        // Checks the same conditions as the upgrade response, so a null or stale value never
        // reaches showUpgradeDialog.
        if (upgradeInfo != null && upgradeInfo.isCanUpgrade() && StringUtil.isNotEmpty(upgradeInfo.getUrl())) {
            ConstantsUtil.setAppValue("canUpgrade", "true");
            ConstantsUtil.setAppValue("releaseVersion", upgradeInfo.getReleaseVersion());
            ConstantsUtil.setAppValue("upgradeUrl", upgradeInfo.getUrl());
            // A "must" value of "1" marks a forced upgrade: isMustUpgrade is stored and the dialog
            // gets no cancel button.
            if ("1".equals(upgradeInfo.getMust())) {
                ConstantsUtil.setAppValue("isMustUpgrade", "true");
                showUpgradeDialog(true, true);
            } else {
                showUpgradeDialog(true, false);
            }
        }
    }

    /**
     * Both callers pass canUpgrade true. The confirm button opens the upgrade URL with
     * ACTION_VIEW, so the download is handled by whichever app takes that URI.
     */
    private void showUpgradeDialog(boolean canUpgrade, boolean isMust) {
        if (canUpgrade) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage(String.format(getString(R.string.upgrade_info), upgradeInfo.getReleaseVersion()));
            builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Uri uri = Uri.parse(upgradeInfo.getUrl());
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    mContext.startActivity(it);
                }
            });
            // A forced upgrade offers only the confirm button; an optional one adds a cancel
            // button that just closes the dialog.
            if (!isMust) {
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
            }
            builder.show();
        }
    }

    class KickerFragmentAdapter extends FragmentPagerAdapter {


        public KickerFragmentAdapter(FragmentManager fm, Context context) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // Each page is built from its class name, so position 0 gives UserLoginFragment and 1
            // gives EmpLoginFragment.
            return Fragment.instantiate(mContext, fragmetns[position]);

        }

        @Override
        public int getCount() {

            return fragmetns.length;

        }
    }

    /**
     * Nothing happens if the dialog is already showing; a hidden dialog is shown again, and one is
     * created only when the field is null. Overlapping requests therefore share one dialog, and
     * the first callback to finish hides it for all of them.
     */
    private void showProgressDiaLog() {

        if (mLoadingDialog == null || !mLoadingDialog.isShowing()) {
            if (mLoadingDialog != null) {
                mLoadingDialog.show();
            } else if (mLoadingDialog == null) {
                mLoadingDialog = new Dialog(this);
                mLoadingDialog.setContentView(R.layout.dialog_progress);
                mLoadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                mLoadingDialog.setCanceledOnTouchOutside(false);
                mLoadingDialog.show();
            }
        }
    }

    protected void hideProgressDialog() {
        // Safe to call when no dialog exists or it is already hidden.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    protected void onStop() {
        // The dialog is dismissed and dropped on stop, so the next showProgressDiaLog builds a new
        // one.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The queue is stopped and its tagged requests cancelled, then the receiver from onCreate
        // is unregistered.
        mVolleyQueue.stop();
        super.onDestroy();
        // 取消所有请求
        mVolleyQueue.cancelAll(this);
        // 注销network检测广播
        unregisterReceiver(mNetworkStateReceiver);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // 友盟统计
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 友盟统计
        MobclickAgent.onPause(this);
    }

    /**
     * 网络监听
     */
    public class NetworkStateReceiver extends BroadcastReceiver {
        /**
         * Kept between broadcasts and changed only when a non-null context arrives.
         */
        boolean success = false;

        @Override
        public void onReceive(Context context, Intent intent) {

            if (context != null) {
                ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
                // Any non-null active network counts as success, without checking whether it is
                // connected; a null network shows a toast.
                if (mNetworkInfo != null) {
                    success = true;
                } else {
                    success = false;
                    Toast.makeText(context, context.getResources().getString(R.string.netConnectedError), Toast.LENGTH_SHORT)
                            .show();
                }

            }
            // Only a success updates the static flag, so a later loss of network does not clear
            // it.
            if (success) {
                netWorkIsNormal = true;
            }

        }

    }

    /**
     * Listener for the back-key dialog: the positive button exits through ExitApplication, and any
     * other button falls through and lets the dialog close.
     */
    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case AlertDialog.BUTTON_POSITIVE:
                    ExitApplication.getInstance().exit(getApplicationContext());
                    break;
                default:
                    break;
            }

        }
    };

}
