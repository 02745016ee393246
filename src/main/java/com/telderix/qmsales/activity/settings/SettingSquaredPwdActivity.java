/*
 * Sets, resets or checks the gesture lock pattern, stored as an MD5 hex digest of a salted
 * sequence under the employee name or nick name. The "mode" extra picks the start state, and
 * onPatternDetected acts as a state machine: RESET checks the stored pattern and moves to STEP_1,
 * STEP_1 takes a new sequence, STEP_2 requires the same sequence again and saves it, and UNLOCK
 * compares against the stored hash. Each step counts down from TRY_TIMES failures. One Handler
 * delays clearing the pattern and closing the screen by WAIT_TIME so tips stay readable.
 */
package com.telderix.qmsales.activity.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.telderix.elife.android.R;
import com.telderix.lockpattern.LockPatternUtils;
import com.telderix.lockpattern.LockPatternView;
import com.telderix.qmsales.ExitApplication;
import com.telderix.qmsales.activity.HomeActivity;
import com.telderix.qmsales.activity.login.LoginActivity;
import com.telderix.qmsales.utils.ConstantsUtil;
import com.telderix.qmsales.utils.RequestParamsUtil;
import com.telderix.qmsales.utils.SPUtil;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;

/**设置生意一本通安全锁
 *
 */
public class SettingSquaredPwdActivity extends Activity implements
        LockPatternView.OnPatternListener {

    /**
     * The current step; onPatternDetected advances it RESET→STEP_1→STEP_2, and the cancel button
     * reads it to choose its action.
     */
    private int mode;

    public final static int MODE_RESET = 0;
    public final static int MODE_UNLOCK = 1;
    // 第一次设置锁屏密码
    public final static int MODE_STEP_1 = 2;
    // 第二次确认锁屏密码
    public final static int MODE_STEP_2 = 3;
    // 等待输入密码
    public final static int VERIFY_STATUS_READY = 1001;
    // 输入密码错误
    public final static int VERIFY_STATUS_ERROR = 1002;

    /**
     * Attempts allowed per step; the counter is refilled whenever a step begins.
     */
    public final static int TRY_TIMES = 5;

    /**
     * Prefixed to the sequence before hashing, so a saved hash only matches when the same prefix
     * is used; changing it makes every saved pattern fail to match.
     */
    private static final String SALT = "Sales";

    /**
     * Delay in milliseconds before a wrong pattern is cleared or the screen closes.
     */
    private static final int WAIT_TIME = 1200;

    /**
     * ARGB values: opaque white for normal tips, opaque red for error tips.
     */
    public static final int DEFAULT_TEXT_COLOR = 0xffffffff;
    public static final int ERROR_TIPS_TEXT_COLOR = 0xffff0000;

    private int mCurrentStatus = VERIFY_STATUS_READY;
    /**
     * Hashes SALT plus the input as UTF-8 and returns lowercase hex. Saving in STEP_2 and the
     * checks in RESET and UNLOCK all go through this, so stored and compared values match.
     */
    public static String md5(String string) {
        byte[] hash = null;
        try {
            hash = MessageDigest.getInstance("MD5").digest(
                    (SALT + string).getBytes("UTF-8"));
        } catch (Exception e) {
            Log.e("md5", e.toString());
        }

        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // Pads bytes below 0x10 so each byte gives two digits; for example, byte 0x0a becomes
            // "0a", not "a", which keeps the result at 32 characters.
            if ((b & 0xFF) < 0x10)
                hex.append("0");
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }

    /**
     * Attempts left in the current step; it reaches 0 on the TRY_TIMES-th failure.
     */
    private int mLeftTimes = TRY_TIMES;
    private LockPatternView mLockPatternView = null;
    private TextView mTipTextView = null, mTipTextView1 = null, cancelButton;
    /**
     * Created during construction on the main thread, so posted runnables run there and may touch
     * views.
     */
    private Handler myHandler = new Handler();
    private Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            mLockPatternView.clearPattern();
        }
    };

    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            SettingSquaredPwdActivity.this.finish();
        }
    };

    /**
     * Raw first-entry sequence, held in memory only and compared against the confirmation in
     * STEP_2.
     */
    private String mPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_settingsquaredpwd);

        mLockPatternView = (LockPatternView) findViewById(R.id.lock_pattern_view);
        mLockPatternView.setOnPatternListener(this);
        mTipTextView1 = (TextView) findViewById(R.id.tip_textview1);
        mTipTextView = (TextView) findViewById(R.id.tip_textview);
        cancelButton = (TextView) findViewById(R.id.tv_settingSquaredPwd_cancel);
        // Runs after the views are found because initData writes into them.
        this.initData(getIntent());

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In RESET mode this button reads "relogin": it clears the lock pattern, login
                // data and login record, then returns to LoginActivity.
                if (mode == MODE_RESET) {
                    SPUtil.clearLockPatterSP();
                    SPUtil.clearLoginSP();
                    SPUtil.clearLoginRecord();
                    startActivity(new Intent(SettingSquaredPwdActivity.this, LoginActivity.class));
                    finish();
                } else {
                    // Callers named in the "from" extra as launch-flow screens are sent on to
                    // HomeActivity; any other or missing caller just closes.
                    String fromStr = getIntent().getExtras().getString("from");
                    if (!RequestParamsUtil.isNullOrEmpty(fromStr)) {
                        if (fromStr.equals("SplashActivity") || fromStr.equals("BindDeviceActivity") || fromStr.equals("LoginActivity") || fromStr.equals("RegisterActivity")) {
                            SettingSquaredPwdActivity.this.startActivity(new Intent(SettingSquaredPwdActivity.this, HomeActivity.class));
                        }
                        finish();
                    } else {
                        finish();
                    }
                }
            }
        });

        ExitApplication.getInstance().addActivity(this);

    }

    private void initData(Intent intent) {
        // A missing extra defaults to STEP_1, meaning first-time setup.
        mode = intent.getIntExtra("mode", SettingSquaredPwdActivity.MODE_STEP_1);
        if (mode == SettingSquaredPwdActivity.MODE_RESET) {
            mTipTextView1.setText(ConstantsUtil.isEmp() ? ConstantsUtil.getEmpName() : ConstantsUtil.getNickName());
            cancelButton.setText(R.string.btn_relogin);
        } else {
            mTipTextView1.setText(getResources().getString(R.string.security_settingSquared_tips));
            cancelButton.setText(R.string.btn_cancel);
        }
        // Every entry starts with a full set of attempts and a cleared ready state.
        mLeftTimes = TRY_TIMES;
        mCurrentStatus = VERIFY_STATUS_READY;
        this.updateView(mCurrentStatus, mLeftTimes);
    }

    /**
     * READY shows the white input tip and clears the pattern at once; ERROR shows the red tip with
     * the remaining count and clears the pattern after WAIT_TIME. Other statuses change nothing.
     */
    public void updateView(int status, int leftTime) {
        switch (status) {
            case VERIFY_STATUS_READY:
                mTipTextView.setTextColor(DEFAULT_TEXT_COLOR);
                mTipTextView.setText(R.string.verify_tip_input);
                mLockPatternView.clearPattern();
                break;
            case VERIFY_STATUS_ERROR:
                mTipTextView.setTextColor(ERROR_TIPS_TEXT_COLOR);
                mTipTextView.setText(String.format(getResources().getString(R.string.verify_tip_error), leftTime));
                myHandler.postDelayed(clearRunnable, WAIT_TIME);
                break;
        }
    }

    @Override
    public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

    }

    @Override
    public void onPatternCleared() {
        Log.d("onPatternCleared", "onPatternCleared");
    }

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
        // Both the entered sequence and the stored hash are fetched up front, since RESET and
        // UNLOCK compare against the stored hash.
        String data = LockPatternUtils.convertToSequence(pattern);
        String savedData = LockPatternUtils
                .loadFromPreferences(ConstantsUtil.isEmp() ? ConstantsUtil.getEmpName() : ConstantsUtil.getNickName());
        if (mode == MODE_RESET) { // 手动重置锁屏
            // A missing stored hash counts as a wrong pattern.
            if (savedData != null && savedData.equals(md5(data))) {
                // Passing the check moves to STEP_1 on the same screen with fresh attempts, so the
                // next pattern drawn becomes the new one.
                mode = MODE_STEP_1;
                mLeftTimes = SettingSquaredPwdActivity.TRY_TIMES;
                mCurrentStatus = SettingSquaredPwdActivity.VERIFY_STATUS_READY;
                cancelButton.setText(R.string.btn_cancel);
                mTipTextView.setTextColor(DEFAULT_TEXT_COLOR);
                mTipTextView.setText(R.string.verify_tip_input_new);
                mLockPatternView.clearPattern();
            } else {
                mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                mCurrentStatus = VERIFY_STATUS_ERROR;
                mLeftTimes = mLeftTimes - 1;
                // With TRY_TIMES 5, the fifth wrong try brings the count to 0, and the screen
                // closes after WAIT_TIME with RESULT_CANCELED.
                if (mLeftTimes <= 0) {
                    mTipTextView
                            .setText(R.string.lock_tip_reset_unlock_fail);
                    setResult(RESULT_CANCELED);
                    myHandler.postDelayed(finishRunnable, WAIT_TIME);
                } else {
                    updateView(mCurrentStatus, mLeftTimes);
                }
            }
        } else if (mode == MODE_STEP_1) {
            // Each too-short pattern uses up an attempt, just like a wrong one.
            if (isTooShort(data)) {
                mTipTextView.setTextColor(ERROR_TIPS_TEXT_COLOR);
                mTipTextView.setText(R.string.lock_tip_pattern_error_tooless);
                mCurrentStatus = VERIFY_STATUS_ERROR;
                mLeftTimes = mLeftTimes - 1;
                if (mLeftTimes <= 0) {
                    mTipTextView.setText(R.string.lock_tip_reset_fail);
                    setResult(RESULT_CANCELED);
                    finishAfterTip("BindDeviceActivity", "LoginActivity");
                } else {
                    myHandler.postDelayed(clearRunnable, WAIT_TIME);
                }
            } else {
                // The accepted sequence is kept raw for comparison; the attempt count is refilled
                // for the confirmation step.
                mPassword = data;
                mode = MODE_STEP_2;
                mLeftTimes = TRY_TIMES;
                mCurrentStatus = VERIFY_STATUS_READY;
                mTipTextView.setTextColor(DEFAULT_TEXT_COLOR);
                mTipTextView.setText(R.string.lock_tip_pattern_check);
                mLockPatternView.clearPattern();
            }

        } else if (mode == MODE_STEP_2) {
            // On a match, the salted hash is saved, the raw sequence is returned under "password"
            // with RESULT_OK, and the screen closes after the tip.
            if (mPassword.equals(data)) {
                mTipTextView.setTextColor(DEFAULT_TEXT_COLOR);
                mTipTextView.setText(R.string.lock_tip_pattern_done);
                LockPatternUtils
                        .saveToPreferences(
                                ConstantsUtil.isEmp() ? ConstantsUtil.getEmpName() : ConstantsUtil.getNickName(),
                                SettingSquaredPwdActivity
                                        .md5(data)
                        );
                Intent intent = new Intent();
                intent.putExtra("password", data);
                setResult(RESULT_OK, intent);
                finishAfterTip("SplashActivity", "BindDeviceActivity", "LoginActivity", "RegisterActivity");

            } else {
                mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                mCurrentStatus = VERIFY_STATUS_ERROR;
                mLeftTimes = mLeftTimes - 1;
                // Mismatches stay in STEP_2 with mPassword unchanged, so each retry re-checks the
                // confirmation against the first entry.
                if (mLeftTimes <= 0) {
                    mTipTextView.setText(R.string.lock_tip_reset_fail);
                    setResult(RESULT_CANCELED);
                    finishAfterTip("BindDeviceActivity", "LoginActivity");
                } else {
                    mTipTextView.setTextColor(ERROR_TIPS_TEXT_COLOR);
                    mTipTextView.setText(String.format(
                            getResources().getString(R.string.lock_tip_pattern_not_same),
                            mLeftTimes));
                    myHandler.postDelayed(clearRunnable, WAIT_TIME);
                }
            }
        } else if (mode == MODE_UNLOCK) {

            // A correct unlock closes at once, with no delayed tip.
            if (savedData != null && savedData.equals(md5(data))) {
                setResult(RESULT_OK);
                finish();
            } else {
                mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                mCurrentStatus = VERIFY_STATUS_ERROR;
                mLeftTimes = mLeftTimes - 1;
                // Out of attempts, input is disabled but the screen stays open; only back or
                // cancel leave it.
                if (mLeftTimes <= 0) {
                    mTipTextView.setText(R.string.lock_tip_relogin);
                    mLockPatternView.clearPattern();
                    mLockPatternView.disableInput();
                } else {
                    updateView(mCurrentStatus, mLeftTimes);
                }
            }
        }
    }

    /**
     * 提示显示一会儿之后再关闭；从 homeFrom 所列页面进入的，关闭时进入首页
     */
    private void finishAfterTip(final String... homeFrom) {
        // Closes after WAIT_TIME so the last tip stays visible, then checks the "from" extra
        // against the given callers.
        myHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // For example, a success reached from "LoginActivity" is in the list, so
                // HomeActivity opens; the failure lists omit SplashActivity and RegisterActivity,
                // so those callers simply close.
                if (Arrays.asList(homeFrom).contains(getIntent().getExtras().getString("from"))) {
                    startActivity(new Intent(SettingSquaredPwdActivity.this, HomeActivity.class));
                }
                finish();
            }
        }, WAIT_TIME);
    }

    @Override
    public void onBackPressed() {
        // Back always reports RESULT_CANCELED, even partway through setting a pattern.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onPatternStart() {
    }

    /**
     * 【初步校验是否符合规则】
     *
     * @param lockPattern 方案
     * @return true 过短
     * false 没有问题
     */
    public boolean isTooShort(String lockPattern) {
        // Null or a sequence shorter than 8 characters counts as too short.
        return lockPattern == null || lockPattern.length() < 8;
    }

}
