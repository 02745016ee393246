/*
 * Lets the user enter a remittance bank card, optionally filling the card number by scanning it
 * with card.io, and registers it on the server. The camera button starts CardIOActivity, and
 * onActivityResult copies the scanned number into the card field. The bind button runs
 * bindOnClick, which checks bank name, card number and holder name in that order and only then
 * calls bindBankCard. bindBankCard posts the add-remit-bank request through the activity's Volley
 * queue and keeps the bind button unclickable until a response or error arrives. Status 1 closes
 * the screen; other replies go to the error text view, while network failures show a toast.
 */
package com.telderix.qmsales.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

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
import com.telderix.qmsales.network.NormalPostRequest;
import com.telderix.qmsales.utils.CommonUtil;
import com.telderix.qmsales.utils.ConstantsUtil;
import com.telderix.qmsales.utils.RequestErrorUtil;
import com.telderix.qmsales.utils.RequestParamsUtil;
import com.telderix.qmsales.utils.StyleUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import org.json.JSONObject;

/**
 * 添加银行卡（汇款银行卡）。调用者在 onResume 时重新拉取列表，这里只需在服务器上添加后 finish
 */
public class AddBankCardActivity extends BaseActivity {

    /**
     * Request code for the card.io scan; onActivityResult recognises the scan by its result extra
     * rather than by this code.
     */
    private static final int MY_SCAN_REQUEST_CODE = 100;

    /**
     * Created in onCreate and stopped in onDestroy; it carries the add-card request.
     */
    private RequestQueue mVolleyQueue;

    @ViewInject(R.id.tv_common_title)
    private TextView titleTv;
    @ViewInject(R.id.et_addBankCard_bank)
    private EditText bankEt;            // 开户银行
    @ViewInject(R.id.et_addBankCard_bankCardNo)
    private EditText cardNoEt;          // 银行卡号
    @ViewInject(R.id.et_addBankCard_holderName)
    private EditText holderNameEt;      // 持卡人姓名
    @ViewInject(R.id.btn_addBankCard_bind)
    private Button bindBtn;             // 绑定按钮
    @ViewInject(R.id.tv_addBankCard_errorMsg)
    private TextView errorMsgTv;        // 错误提示

    @OnClick(R.id.im_common_backBtn)
    public void backBtnOnClick(View v) {
        finish();
    }

    /*
     * 扫描银行卡：设备不能用摄像头识别时提示，由用户手动输入
     */
    @OnClick(R.id.imBtn_addBankCard_camera)
    public void cameraOnClick(View v) {
        // card.io reports whether the device can scan; if it cannot, only the toast appears and
        // the number must be typed.
        if (CardIOActivity.canReadCardWithCamera()) {
            Intent scanIntent = new Intent(mContext, CardIOActivity.class);
            scanIntent.putExtra(CardIOActivity.EXTRA_APP_TOKEN, Constant.MY_CARDIO_APP_TOKEN);
            // Only the card number is wanted: expiry, CVV and postal code are not requested, and
            // manual entry stays available inside the scanner.
            scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, false);
            scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, false);
            scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_POSTAL_CODE, false);
            scanIntent.putExtra(CardIOActivity.EXTRA_SUPPRESS_MANUAL_ENTRY, false);
            startActivityForResult(scanIntent, MY_SCAN_REQUEST_CODE);
        } else {
            Toast.makeText(mContext, getResources().getString(R.string.addBankCard_cannotScan), Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.btn_addBankCard_bind)
    public void bindOnClick(View v) {
        String bankName = bankEt.getText().toString().trim();
        // Every space is removed, so a number entered in groups of four such as 6222 0000 1111
        // 2222 becomes 6222000011112222 (16 digits) before validation.
        String cardNo = cardNoEt.getText().toString().replaceAll(" ", "");
        String holderName = holderNameEt.getText().toString().trim();
        // Fields are checked in screen order, and only the first invalid one gets focus and an
        // error, so at most one error shows per click.
        if (RequestParamsUtil.isNullOrEmpty(bankName)) {
            bankEt.requestFocus();
            bankEt.setError(StyleUtils.setEtErrorStyle(getResources().getString(R.string.contentNull)));
        } else if (cardNo.length() < 16 || !cardNo.matches("\\d+") || !CommonUtil.checkBankCard(cardNo)) {
            cardNoEt.requestFocus();
            cardNoEt.setError(StyleUtils.setEtErrorStyle(getResources().getString(R.string.addBankCard_cardTips)));
        } else if (RequestParamsUtil.isNullOrEmpty(holderName)) {
            holderNameEt.requestFocus();
            holderNameEt.setError(StyleUtils.setEtErrorStyle(getResources().getString(R.string.contentNull)));
        } else {
            bindBankCard(bankName, cardNo, holderName);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_mybankcard_addbankcard);
        ViewUtils.inject(this);
        mVolleyQueue = Volley.newRequestQueue(this);
        ExitApplication.getInstance().addActivity(this);

        titleTv.setText(getResources().getString(R.string.addBankCard));
    }

    @Override
    public void beginRequestData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        mVolleyQueue.stop();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A scan that returns no data, or no result extra, leaves the typed number as it was.
        if (data != null && data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
            CreditCard scanResult = data.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);
            // The scanned number is written as returned and is only validated when the bind button
            // is pressed.
            cardNoEt.setText(scanResult.cardNumber);    // 显示扫描结果
        }
    }

    /**
     * 添加汇款银行卡
     */
    private void bindBankCard(String bankName, String cardNo, String holderName) {
        Map<String, String> requestParam = new HashMap<String, String>();
        requestParam.put(Constant.METHOD, "telderix.elife.bankRemit.addRemitBank");
        requestParam.put(Constant.BANKNAME, bankName);
        requestParam.put(Constant.ACCOUNTNO, cardNo);
        requestParam.put(Constant.ACCOUNTNAME, holderName);
        requestParam = RequestParamsUtil.getReqParam(requestParam, true);

        // Clears any earlier error so the message area reflects only this attempt.
        errorMsgTv.setText("");
        bindBtn.setClickable(false);     // 请求返回前不能重复提交
        mVolleyQueue.add(new NormalPostRequest(ConstantsUtil.getServerUrl(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, "bindBankCard--->response=" + response.toString());
                        // Re-enabled before any result handling, so every response outcome lets
                        // the user submit again.
                        bindBtn.setClickable(true);
                        // A true result means the helper already handled the server's error, here
                        // with errorMsgTv.
                        if (RequestErrorUtil.errorMsgHandle(mContext, errorMsgTv, response.toString())) {
                            return;
                        }
                        DeviceBaseReturn saveReturn = null;
                        // A parse exception is swallowed and leaves saveReturn null, which falls
                        // through to the generic failure message below.
                        try {
                            saveReturn = MJsonUtil.JsonStringToObject(response.toString(), DeviceBaseReturn.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Only status 1 counts as success; any other status, or a body that failed
                        // to parse, shows the bind-failed message.
                        if (saveReturn != null && saveReturn.getStatus() == 1) {
                            finish();   // 返回后由调用者刷新银行卡列表
                        } else {
                            errorMsgTv.setText(getResources().getString(R.string.addBankCard_bind_failed));
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, error.toString());
                        // Network failures also re-enable the button, and they report through a
                        // toast instead of errorMsgTv.
                        bindBtn.setClickable(true);
                        Toast.makeText(mContext, getResources().getString(R.string.serviceError), Toast.LENGTH_SHORT).show();
                    }
                }, requestParam));
    }
}
