/*
 * Runs an account top-up screen with two routes: a bank transfer that the server records as a
 * remittance order, and a mobile payment in which the server creates a bill and NLPay then
 * collects it. On each resume the screen reloads the account balance and the list of allowed pay
 * types. That list decides which route rows appear and starts the one bank-list request that fills
 * the receiving and remitting bank panels. A text watcher on the amount field, the bank pickers
 * and the optional "generate amount" step share one set of flags and two static adapter indices.
 * Those together decide when the transfer and payment submit buttons are enabled.
 */
package com.telderix.qmsales.activity.finance;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.newland.jsums.paylib.NLPay;
import com.newland.jsums.paylib.model.ConsumeRequest;
import com.newland.jsums.paylib.model.NLResult;
import com.newland.jsums.paylib.model.ResultData;
import com.newland.jsums.paylib.utils.SignUtils;
import com.telderix.elife.android.R;
import com.telderix.qmsales.Constant;
import com.telderix.qmsales.ExitApplication;
import com.telderix.qmsales.activity.BaseActivity;
import com.telderix.qmsales.activity.settings.AddBankCardActivity;
import com.telderix.qmsales.adapter.finance.ChargeReceiveBankListAdapter;
import com.telderix.qmsales.adapter.finance.ChargeRemitBankListAdapter;
import com.telderix.qmsales.entity.finance.FinanceOverviewReturn;
import com.telderix.qmsales.entity.finance.GenerateAmountReturn;
import com.telderix.qmsales.entity.finance.MposChargeReturn;
import com.telderix.qmsales.entity.finance.PayTypeListReturn;
import com.telderix.qmsales.entity.finance.PayTypeListReturn.PayTypeList;
import com.telderix.qmsales.entity.finance.RemitChargeReturn;
import com.telderix.qmsales.entity.finance.TransferChargeBankListReturn;
import com.telderix.qmsales.network.NormalPostRequest;
import com.telderix.qmsales.utils.CommonUtil;
import com.telderix.qmsales.utils.ConstantsUtil;
import com.telderix.qmsales.utils.LogUtil;
import com.telderix.qmsales.utils.RequestErrorUtil;
import com.telderix.qmsales.utils.RequestParamsUtil;
import com.telderix.qmsales.utils.StringUtil;
import com.telderix.qmsales.utils.StyleUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Every server call goes through the one Volley queue created in onCreate. Responses are parsed
 * with Gson after RequestErrorUtil.errorMsgHandle has had the first look at them, and a true
 * result from it means the response was already dealt with.
 */
public class ChargeActivity extends BaseActivity {

    private Context mContext;

    /**
     * Log tag taken from the runtime class name, used by the remit, payment and bank-list log
     * lines.
     */
    private String TAG = getClass().getSimpleName();

    //移动代付和转账充值控件
    private TextView selectChargeWayTv;
    private LinearLayout transferPayRl;
    private LinearLayout mposPayRl;
    private LinearLayout mposTipsLl;
    private LinearLayout transferTipsLl;
    private LinearLayout mposContentLl;
    private LinearLayout transferContentLl;
    private Button confirmButton;
    private RadioButton transferRb;
    private RadioButton mposChargeRb;

    //移动代付控件
    private EditText chargeNum;

    //转账充值控件
    private TextView accountBalance;
    private TextView errorText;

    /**
     * True once a bank-list request has returned status 1. While it is true, switching to the
     * transfer route does not fetch again. onResume and every failed fetch set it back to false so
     * the list is requested again.
     */
    private boolean isAskedBankList = false;
    /**
     * Receiving banks from the last successful fetch. getBankList replaces it with an empty list
     * before each request, and ChargeReceiveBankListAdapter.index selects the entry used for
     * display and for submitted ids.
     */
    private ArrayList<TransferChargeBankListReturn.ReceiveBank> receiveBankList = null ;
    /**
     * Remitting banks (the user's own cards), handled like the receiving list but selected through
     * ChargeRemitBankListAdapter.index. It stays empty when the server returns none.
     */
    private ArrayList<TransferChargeBankListReturn.RemitBank> remitBankList = null;


    private LinearLayout receiveBankLl,remitBankLl;
    private RelativeLayout receiveBank_unEmptyRl;
    private ImageView receiveBankIv;
    private TextView receiveBankNameTv;
    private TextView accountNameTv;
    private TextView branchBankNameTv;
    private TextView accountNoTv;
    private ImageView autoIv;

    private RelativeLayout receiveBank_emptyRl;
    private ImageView receiveBank_emptyIv;
    private TextView receiveBankName_emptyTv;
    private TextView accountName_emptyTv;
    private TextView accountNo_emptyTv;

    private RelativeLayout remitBank_emptyRl;
    private TextView addBankCardTv;

    private RelativeLayout remitBank_unEmptyRl;
    private ImageView remitBankIv;
    private TextView remitBankNameTv;
    private TextView remitAccountNameTv;
    private TextView remitAccountNoTv;
    private TextView remitNumTv;
    private Button transferChargeBtn;
    private Button generateAmountBtn;
    private TextView transferCharge_errorMsg;

    /**
     * Set only by a status-1 generateAmount response whose amount still matches the field. It is
     * cleared by any edit of the amount, any bank re-pick, a new bank list, a failed generation
     * and a successful remit.
     */
    private boolean isGeneratedAmount = false;   //是否生成汇款金额
    /**
     * Amount returned by the server's generate call. When isGeneratedAmount is true,
     * creatRemitOrder sends it as "amount" in place of the typed figure.
     */
    private String generatedBaseAmount = "";     //已生成的汇款金额

    /**
     * Compared with PayTypeList.getPayTypeId() in showData to recognise the mobile-payment route.
     * TRANSFER_PAY_TYPE_ID below plays the same role for the transfer route.
     */
    private static String MPOS_PAY_TYPE_ID = "1";
    private static String TRANSFER_PAY_TYPE_ID = "2";

    /**
     * Taken from the pay-type list in showData. checkPayData refuses to continue while it is
     * empty, and createTransferOrder sends it with the bill request.
     */
    private String bankCode;//银行编码;用于移动代付支付参数

    /**
     * Upper bound for the transfer amount, both in the live check while typing and in
     * checkRemitData. For example, "100000000" fits the ten-digit pattern but is rejected because
     * it is greater than 99999999.
     */
    private static BigDecimal maxRemitAmount = new BigDecimal(99999999);//转账充值的最大金额
    /**
     * Upper bound used only by checkPayData for mobile payment. For example, "9000000.01" is
     * refused with the too-large message.
     */
    private static BigDecimal maxMposAmount = new BigDecimal(9000000);//移动代付的最大金额
    /**
     * Queue owned by this activity. onStop cancels its requests with this activity as the tag, and
     * onDestroy stops it.
     */
    private RequestQueue mVolleyQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is inflated before super.onCreate, so BaseActivity's setup runs with the
        // views already in place. initWidgets then looks them up by id.
        setContentView(R.layout.finance_charge);
        super.onCreate(savedInstanceState);
        mContext = this;
        mVolleyQueue = Volley.newRequestQueue(this);
        ExitApplication.getInstance().addActivity(this);
        // Wires views and listeners only. Data loading waits for onResume, which runs after
        // onCreate and again after returning from any screen started here.
        initWidgets();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forgets the bank list and any generated amount, so the pay-type reload below fetches the
        // banks again. This is how a card added in AddBankCardActivity shows up on return.
        isAskedBankList = false;
        isGeneratedAmount = false;
        generateAmountBtn.setVisibility(View.GONE);
        // Both adapter indices are static and shared with the popup lists, so they go back to the
        // first bank to match the panels getBankList will fill from entry 0.
        ChargeReceiveBankListAdapter.index = 0;
        ChargeRemitBankListAdapter.index = 0;
        // Clearing the field fires the text watcher, which, with an empty amount, disables both
        // submit buttons as well.
        chargeNum.setText("");
        remitNumTv.setText(String.format(this.getResources().getString(R.string.transferCharge_remitNum), 0.00f));
        disableRemitCommitBtn();
        disableConfirmButton();
        // The two requests run independently: the balance goes into accountBalance, and the
        // pay-type list goes to showData, which may in turn start getBankList.
        getFinanceOverView();
        getPayTypeList();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void beginRequestData() {

    }

    /**
     * Looks up every view once and attaches the shared click listener. It also installs the amount
     * watcher and the generate-amount handler. Both submit buttons start disabled until a valid
     * amount and route are present.
     */
    private void initWidgets() {
        setCeneterTitle(getResources().getString(R.string.charge));
        setRightTitle(getResources().getString(R.string.charge_record));
        errorText = (TextView) findViewById(R.id.tv_errorMsg);

        findViewById(R.id.im_common_backBtn).setOnClickListener(listener);
        findViewById(R.id.top_title_right).setOnClickListener(listener);

        confirmButton = (Button) findViewById(R.id.confirmPayBtn);
        confirmButton.setOnClickListener(listener);
        chargeNum = (EditText) findViewById(R.id.et_charge_amount);
        generateAmountBtn = (Button) findViewById(R.id.generateAmountBtn);

        accountBalance = (TextView) findViewById(R.id.accountBalance);
        selectChargeWayTv = (TextView) findViewById(R.id.selectChargeWayTv);
        transferPayRl = (LinearLayout) findViewById(R.id.rl_chargeActivity_transfer);
        mposPayRl = (LinearLayout) findViewById(R.id.rl_chargeActivity_mposCharge);
        transferRb = (RadioButton) findViewById(R.id.transferRb);
        mposChargeRb = (RadioButton) findViewById(R.id.mposChargeRb);
        mposTipsLl = (LinearLayout) findViewById(R.id.ll_chargeActivity_mposTips);
        transferTipsLl = (LinearLayout) findViewById(R.id.ll_chargeActivity_transferTips);
        mposContentLl = (LinearLayout) findViewById(R.id.ll_chargeActivity_mposContent);
        transferContentLl = (LinearLayout) findViewById(R.id.ll_chargeActivity_transferContent);

        receiveBankLl = (LinearLayout) findViewById(R.id.ll_transferCharge_receiveBank);
        receiveBank_unEmptyRl = (RelativeLayout) findViewById(R.id.receiveBank_unEmpty);
        receiveBankIv = (ImageView) findViewById(R.id.iv_tranferCharge_receiveBank);
        receiveBankNameTv = (TextView) findViewById(R.id.tv_tranferCharge_receiveBankName);
        accountNameTv = (TextView) findViewById(R.id.tv_tranferCharge_accountName);
        branchBankNameTv = (TextView) findViewById(R.id.tv_tranferCharge_branchBankName);
        accountNoTv = (TextView) findViewById(R.id.tv_tranferCharge_accountNo);
        autoIv = (ImageView) findViewById(R.id.autoIv);

        receiveBank_emptyRl = (RelativeLayout) findViewById(R.id.receiveBank_empty);
        receiveBank_emptyIv = (ImageView) findViewById(R.id.iv_receiveBank_empty);
        receiveBankName_emptyTv = (TextView) findViewById(R.id.tv_receiveBankName_empty);
        accountName_emptyTv = (TextView) findViewById(R.id.tv_accountName_empty);
        accountNo_emptyTv = (TextView) findViewById(R.id.tv_accountNo_empty);

        remitBankLl = (LinearLayout) findViewById(R.id.ll_transferCharge_remitBank);
        remitBank_emptyRl = (RelativeLayout) findViewById(R.id.rl_transferCharge_remitBank_empty);
        addBankCardTv = (TextView) findViewById(R.id.tv_transferCharge_addBankCard);
        addBankCardTv.setOnClickListener(listener);

        remitBank_unEmptyRl = (RelativeLayout) findViewById(R.id.rl_transferCharge_remitBank_unEmpty);
        remitBankIv = (ImageView) findViewById(R.id.iv_tranferCharge_remitBank);
        remitBankNameTv = (TextView) findViewById(R.id.tv_tranferCharge_remitBankName);
        remitAccountNameTv = (TextView) findViewById(R.id.tv_tranferCharge_remitAccountName);
        remitAccountNoTv = (TextView) findViewById(R.id.tv_tranferCharge_remitAccountNo);
        remitNumTv = (TextView) findViewById(R.id.tv_transferCharge_remitNum);
        transferChargeBtn = (Button) findViewById(R.id.transferChargeBtn);
        disableRemitCommitBtn();
        disableConfirmButton();
        transferCharge_errorMsg = (TextView) findViewById(R.id.tv_transferCharge_errorMsg);

        remitNumTv.setText(String.format(this.getResources().getString(R.string.transferCharge_remitNum), 0.00f));

        transferPayRl.setOnClickListener(listener);
        mposPayRl.setOnClickListener(listener);
        receiveBankLl.setOnClickListener(listener);
        remitBankLl.setOnClickListener(listener);

        // The bank rows stay unclickable until getBankList has a non-empty list. Opening a picker
        // earlier would index into an empty list.
        receiveBankLl.setClickable(false);
        remitBankLl.setClickable(false);

        transferChargeBtn.setOnClickListener(listener);
        chargeNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit invalidates a previously generated amount, so a new amount must be
                // generated before an automatic-bank transfer can be sent again.
                isGeneratedAmount = false;
                String chargAmout = chargeNum.getText().toString().trim();
                if(!RequestParamsUtil.isNullOrEmpty(chargAmout)){
                    // Accepts one to ten digits with an optional part of one or two decimals. For
                    // example, "12.5" matches the second alternative, while "12.345" fails and
                    // zeroes the shown remit figure.
                    if (!chargAmout.matches("^((\\d{1,10})|\\d{1,10}.\\d{1,2})$")) {
                        // When the transfer route uses an automatic receiving bank (autoIv shown),
                        // the error asks for whole numbers, because generation accepts only
                        // digits. Otherwise it reports the two-decimal limit.
                        if (transferRb.isChecked() && autoIv.getVisibility() == View.VISIBLE) {
                            chargeNum.setError(StyleUtils.setEtErrorStyle(getResources().getString(R.string.onlyNumber)));
                        } else {
                            chargeNum.setError(StyleUtils.setEtErrorStyle(getResources().getString(R.string.max_two_digets)));
                        }
                        remitNumTv.setText(String.format(getResources().getString(R.string.transferCharge_remitNum), 0.00f));
                    } else {

                        try {
                            // A failed BigDecimal parse is only logged. The button logic below
                            // still runs in that case, because the pattern has already passed.
                            if(new BigDecimal(chargAmout).compareTo(maxRemitAmount) > 0){
                                chargeNum.setError(StyleUtils.setEtErrorStyle(getResources().getString(R.string.too_large_amout)));
                                remitNumTv.setText(String.format(getResources().getString(R.string.transferCharge_remitNum), 0.00f));
                            }else{
                                remitNumTv.setText(String.format(getResources().getString(R.string.transferCharge_remitNum), new BigDecimal(chargAmout)));
                            }
                        } catch (Exception e) {
                            LogUtil.d(e.getMessage());
                        }
                        // On the transfer route the remit button needs either no generation step
                        // (button hidden) or an amount already generated. On the mobile route any
                        // amount that passes the pattern enables the confirm button, and the full
                        // checks wait for checkPayData.
                        if (transferRb.isChecked()) {
                            if (generateAmountBtn.getVisibility() == View.GONE) {
                                enableRemitBtn();
                            } else if(generateAmountBtn.getVisibility() == View.VISIBLE && isGeneratedAmount) {
                                enableRemitBtn();
                            } else {
                                disableRemitCommitBtn();
                            }
                        } else if (mposChargeRb.isChecked()) {
                            enableConfirmButton();
                        }
                    }

                } else {
                    // An empty field disables both buttons whichever route is selected.
                    disableRemitCommitBtn();
                    disableConfirmButton();
                }

            }
        });

        // The generate step is shown only for automatic receiving banks. It refuses an empty
        // field, and it refuses anything that is not digits only, so "100" is sent while "100.5"
        // is rejected with an error.
        generateAmountBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (RequestParamsUtil.isNullOrEmpty(chargeNum.getText().toString())){
                    chargeNum.setError(StyleUtils.setEtErrorStyle(getResources().getString(R.string.contentNull)));
                    remitNumTv.setText(String.format(getResources().getString(R.string.transferCharge_remitNum), 0.00f));
                } else if (!chargeNum.getText().toString().matches("^(\\d*)$")) {
                    chargeNum.setError(StyleUtils.setEtErrorStyle(getResources().getString(R.string.financeService_errorMsg1)));
                    remitNumTv.setText(String.format(getResources().getString(R.string.transferCharge_remitNum), 0.00f));
                } else {
                    generateAmount(chargeNum.getText().toString());
                }
            }
        });

    }

    /**
     * Asks the server to turn the typed base amount into the amount to remit for the selected
     * receiving bank. On success the result is stored and shown, and the remit button is enabled.
     * Without a receiving bank nothing is sent and only a toast is shown.
     */
    private void generateAmount(final String remitAmount) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(Constant.METHOD, "telderix.elife.bankRemit.generateAmount");
        params.put("amount", remitAmount);
        if (receiveBankList != null && !receiveBankList.isEmpty()) {
            // Uses the shared static index, so the id belongs to the bank currently shown in the
            // panel.
            params.put("bankId", receiveBankList.get(ChargeReceiveBankListAdapter.index).getBankId());
            params = RequestParamsUtil.getReqParam(params, true);

            Request<JSONObject> request = new NormalPostRequest(ConstantsUtil.getServerUrl(), new Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    LogUtil.i(ChargeActivity.class.getSimpleName(), "generateAmount--->response=" + response.toString());
                    if (RequestErrorUtil.errorMsgHandle(mContext, response.toString())) {
                    } else {
                        GenerateAmountReturn resp = new Gson().fromJson(response.toString(), GenerateAmountReturn.class);
                        switch (resp.getStatus()) {
                            case 1:
                                // The response is dropped if the field changed while the request
                                // was in flight. For example, requesting for "100" and then typing
                                // "1000" leaves isGeneratedAmount false. The watcher has already
                                // cleared it, so a stale amount cannot be sent.
                                if (!remitAmount.equals(chargeNum.getText().toString())) {
                                    break;
                                }
                                generatedBaseAmount = resp.getRemitAmount();
                                isGeneratedAmount = true;
                                // The server's amount replaces the typed figure in the remit line,
                                // so the user sees exactly what creatRemitOrder will send.
                                remitNumTv.setText(String.format(getResources().getString(R.string.transferCharge_remitNum), new BigDecimal(generatedBaseAmount)));
                                enableRemitBtn();
                                break;
                            // Any status other than 1 clears the generated state and writes an
                            // error into the transfer error text.
                            default:
                                isGeneratedAmount = false;
                                remitNumTv.setText(String.format(getResources().getString(R.string.transferCharge_remitNum), 0.00f));
                                transferCharge_errorMsg.setText("生成汇款金额失败！");
                                break;
                        }
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.serviceError), Toast.LENGTH_SHORT).show();
                    // A network failure also clears the generated state, so the remit button logic
                    // will not treat an older generated amount as current.
                    isGeneratedAmount = false;
                    remitNumTv.setText(String.format(getResources().getString(R.string.transferCharge_remitNum), 0.00f));
                }
            }, params);
            mVolleyQueue.add(request);
        } else {
            Toast.makeText(this,"收款银行不能为空！",Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Shows the receiving-bank list in a bottom popup, dims the window to half opacity and
     * preselects the bank currently displayed. OK copies the chosen entry into whichever panel
     * layout is visible. Cancel restores the index saved when the popup opened.
     */
    private void showReceiveBankPopwindow() {

        View view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.charge_popwindowlayout, null);
        ListView listView = (ListView) view.findViewById(R.id.chargePopwindow_listView);
        TextView cancleTv = (TextView) view.findViewById(R.id.tv_popwindowlayout_cancel);
        TextView titleTv = (TextView) view.findViewById(R.id.tv_popwindowlayout_title);
        TextView okTv = (TextView) view.findViewById(R.id.tv_popwindowlayout_ok);
        titleTv.setText("选择收款银行");

        final PopupWindow window = new PopupWindow(
                view, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        window.setFocusable(true);
        // Semi-transparent black background. A PopupWindow also needs a background set so that
        // touches outside it and the back key dismiss it.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        window.setBackgroundDrawable(dw);
        backgroundAlpha(0.5f);// 设置屏幕透明度
        // The dismiss listener puts the window alpha back to 1, whether the popup closes through
        // OK, cancel or an outside touch.
        window.setOnDismissListener(new PoponDismissListener());// 设置pop关闭监听，用于改变背景透明度
        window.setAnimationStyle(R.style.mypopwindow_anim_style);// 设置动画
        window.showAtLocation((View) findViewById(R.id.ll_transferCharge_receiveBank), Gravity.BOTTOM, 0, 0);

        ChargeReceiveBankListAdapter receiveAdapter = new ChargeReceiveBankListAdapter(mContext,receiveBankList);
        listView.setAdapter(receiveAdapter);
        // Finds the displayed bank by comparing account numbers with the display spaces removed.
        // The loop does not stop early, so if two entries share a number the last one wins.
        if (receiveBankList != null && receiveBankList.size() > 0) {
            for (int i = 0; i < receiveBankList.size(); i++) {
                if (receiveBank_unEmptyRl.getVisibility() == View.VISIBLE) {
                    if (receiveBankList.get(i).getAccountNo().equals(accountNoTv.getText().toString().replaceAll(" ",""))) {
                        ChargeReceiveBankListAdapter.index = i;
                    }
                } else if(receiveBank_emptyRl.getVisibility() == View.VISIBLE) {
                    if (receiveBankList.get(i).getAccountNo().equals(accountNo_emptyTv.getText().toString().replaceAll(" ",""))) {
                        ChargeReceiveBankListAdapter.index = i;
                    }
                }
            }
        }

        // The radio list writes the static index as it is tapped: cancel puts back the bank on screen.
        final int shownIndex = ChargeReceiveBankListAdapter.index;
        cancleTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ChargeReceiveBankListAdapter.index = shownIndex;
                window.dismiss();
            }
        });

        okTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new receiving bank can change whether generation is needed, so the amount is
                // cleared. That fires the watcher, which disables the submit buttons, and the
                // generated state is dropped.
                isGeneratedAmount = false;
                chargeNum.setText("");
                remitNumTv.setText(String.format(getResources().getString(R.string.transferCharge_remitNum), 0.00f));

                if (receiveBank_unEmptyRl.getVisibility() == View.VISIBLE) {
                    String selectedReceiveBankName = receiveBankList.get(ChargeReceiveBankListAdapter.index).getBankName();
                    receiveBankNameTv.setText(selectedReceiveBankName);
                    CommonUtil.setBankImg(mContext, receiveBankIv, selectedReceiveBankName);
                    accountNameTv.setText(receiveBankList.get(ChargeReceiveBankListAdapter.index).getAccountName());
                    branchBankNameTv.setText(receiveBankList.get(ChargeReceiveBankListAdapter.index).getBranchBankName());
                    CommonUtil.bankCardNumAddSpace(accountNoTv,receiveBankList.get(ChargeReceiveBankListAdapter.index).getAccountNo());
                    // An auto flag of "1" on the chosen bank shows autoIv and the generate button.
                    // Other banks hide both, and the remit button then depends only on the amount.
                    if (receiveBankList.get(ChargeReceiveBankListAdapter.index).getAuto().equals("1")) {
                        autoIv.setVisibility(View.VISIBLE);
                        generateAmountBtn.setVisibility(View.VISIBLE);
                    } else {
                        autoIv.setVisibility(View.GONE);
                        generateAmountBtn.setVisibility(View.GONE);
                    }

                } else if(receiveBank_emptyRl.getVisibility() == View.VISIBLE) {
                    String selectedReceiveBankName = receiveBankList.get(ChargeReceiveBankListAdapter.index).getBankName();
                    receiveBankName_emptyTv.setText(selectedReceiveBankName);
                    CommonUtil.setBankImg(mContext, receiveBank_emptyIv, selectedReceiveBankName);
                    accountName_emptyTv.setText(receiveBankList.get(ChargeReceiveBankListAdapter.index).getAccountName());
                    CommonUtil.bankCardNumAddSpace(accountNo_emptyTv,receiveBankList.get(ChargeReceiveBankListAdapter.index).getAccountNo());
                }
                window.dismiss();

            }
        });
    }

    /**
     * Same popup pattern for the user's remitting card. Here the match also requires the bank
     * name, and OK only updates the remit panel, without touching the amount. The popup is placed
     * at the bottom of the window through the receiving-bank row.
     */
    private void showRemitBankPopwindow() {

        View view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.charge_popwindowlayout, null);
        ListView listView = (ListView) view.findViewById(R.id.chargePopwindow_listView);
        TextView cancleTv = (TextView) view.findViewById(R.id.tv_popwindowlayout_cancel);
        TextView titleTv = (TextView) view.findViewById(R.id.tv_popwindowlayout_title);
        TextView okTv = (TextView) view.findViewById(R.id.tv_popwindowlayout_ok);
        titleTv.setText("选择汇款银行");

        final PopupWindow window = new PopupWindow(
                view, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        window.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        window.setBackgroundDrawable(dw);
        backgroundAlpha(0.5f);// 设置屏幕透明度
        window.setOnDismissListener(new PoponDismissListener());// 设置pop关闭监听，用于改变背景透明度
        window.setAnimationStyle(R.style.mypopwindow_anim_style);// 设置动画
        window.showAtLocation((View) findViewById(R.id.ll_transferCharge_receiveBank), Gravity.BOTTOM, 0, 0);

        ChargeRemitBankListAdapter remitAdapter = new ChargeRemitBankListAdapter(mContext,remitBankList);
        listView.setAdapter(remitAdapter);
        if (remitBankList != null && remitBankList.size() > 0) {
            for (int i = 0; i < remitBankList.size(); i++) {
                // Both the spaceless account number and the bank name must equal the panel text.
                // This tells apart two cards that show the same number at different banks.
                if (remitBankList.get(i).getAccountNo().equals(remitAccountNoTv.getText().toString().replaceAll(" ","")) && remitBankList.get(i).getBankName().equals(remitBankNameTv.getText().toString())) {
                    ChargeRemitBankListAdapter.index = i;
                }
            }
        }

        final int shownIndex = ChargeRemitBankListAdapter.index;
        cancleTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ChargeRemitBankListAdapter.index = shownIndex;
                window.dismiss();
            }
        });

        okTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads the static index the adapter updated as rows were tapped. With no cards
                // the row is never clickable, so this index always points into a filled list.
                String selectedRemitBankName = remitBankList.get(ChargeRemitBankListAdapter.index).getBankName();
                remitBankNameTv.setText(selectedRemitBankName);
                CommonUtil.setBankImg(mContext,remitBankIv, selectedRemitBankName);
                remitAccountNameTv.setText(remitBankList.get(ChargeRemitBankListAdapter.index).getAccountName());
                CommonUtil.bankCardNumAddSpace(remitAccountNoTv,remitBankList.get(ChargeRemitBankListAdapter.index).getAccountNo());
                window.dismiss();

            }
        });


    }

    /**
     * Loads the recharge routes the server allows. A non-empty list goes to showData. A status-1
     * empty list hides both route rows and their content and shows the no-route text in red. Any
     * other status leaves the screen unchanged.
     */
    private void getPayTypeList() {
        Map<String, String> params = new HashMap<String, String>();
        params.put(Constant.METHOD, "telderix.elife.finance.recharge.getPayTypeList");
        params = RequestParamsUtil.getReqParam(params, true);

        Request<JSONObject> request = new NormalPostRequest(ConstantsUtil.getServerUrl(), new Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                LogUtil.i(ChargeActivity.class.getSimpleName(), "getPayTypeList--->response=" + response.toString());
                if (RequestErrorUtil.errorMsgHandle(mContext, response.toString())) {
                } else {
                    PayTypeListReturn resp = new Gson().fromJson(response.toString(), PayTypeListReturn.class);
                    if (resp.getStatus() == 1 && resp.getPayTypeList() != null && !resp.getPayTypeList().isEmpty()) {
                        selectChargeWayTv.setText(getResources().getString(R.string.choose_recharge_mode));
                        showData(resp.getPayTypeList());
                    } else if (resp.getStatus() == 1 && resp.getPayTypeList() != null && resp.getPayTypeList().isEmpty()) {
                    	selectChargeWayTv.setTextColor(getResources().getColor(R.color.textColor_red));
                        selectChargeWayTv.setText(getResources().getString(R.string.no_charge_mode));
                        transferPayRl.setVisibility(View.GONE);
                        mposPayRl.setVisibility(View.GONE);
                        setMposLayoutShowOrGone(false);
                        setTransFerLayoutShowOrGone(false);
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.serviceError), Toast.LENGTH_SHORT).show();
            }
        }, params);
        mVolleyQueue.add(request);
    }

    /**
     * Sets up the route rows from the pay-type list. A single type preselects its route and takes
     * its bankCode. With several types, transfer is preselected when present and its bank list is
     * fetched once.
     */
    private void showData(List<PayTypeListReturn.PayTypeList> payTypeList) {

        if (payTypeList.size() == 1) {
            // Transfer only: its row and content show, mobile payment hides, and the bank list is
            // requested unless it was already loaded. The generate button follows autoIv as it is
            // at that moment.
            if (payTypeList.get(0).getPayTypeId().equals(TRANSFER_PAY_TYPE_ID)) {//转账充值是否存在
                transferPayRl.setVisibility(View.VISIBLE);
                transferRb.setChecked(true);
                mposPayRl.setVisibility(View.GONE);
                setMposLayoutShowOrGone(false);
                setTransFerLayoutShowOrGone(true);
                if (!isAskedBankList) {
                    getBankList();
                }
                if (autoIv.getVisibility() == View.VISIBLE) {
                    generateAmountBtn.setVisibility(View.VISIBLE);
                } else {
                    generateAmountBtn.setVisibility(View.GONE);
                }
            } else if (payTypeList.get(0).getPayTypeId().equals(MPOS_PAY_TYPE_ID)) {//移动代付充值是否存在
                mposPayRl.setVisibility(View.VISIBLE);
                mposChargeRb.setChecked(true);
                transferPayRl.setVisibility(View.GONE);
                generateAmountBtn.setVisibility(View.GONE);
                setMposLayoutShowOrGone(true);
                setTransFerLayoutShowOrGone(false);
                ((TextView) findViewById(R.id.tv_rate)).setText("费率:" + payTypeList.get(0).getRate());
            }
            // Taken from whichever single type arrived, even the transfer type, because only
            // createTransferOrder reads it.
            bankCode = payTypeList.get(0).getBankCode();
        } else {
            // With several types, transfer is pre-selected if present. The mobile pay row is only
            // made visible and left unchecked. bankCode is the mobile pay type's, which only mobile
            // pay sends.
            mposPayRl.setVisibility(View.GONE);
            // Each type in the list is checked against both ids separately, so the order of the
            // list does not matter. A type matching neither id changes nothing.
            for (PayTypeList payType : payTypeList) {
                if (payType.getPayTypeId().equals(TRANSFER_PAY_TYPE_ID)) {//转账充值是否存在
                    transferPayRl.setVisibility(View.VISIBLE);
                    transferRb.setChecked(true);
                    setMposLayoutShowOrGone(false);
                    setTransFerLayoutShowOrGone(true);
                    if (!isAskedBankList) {
                        getBankList();
                    }
                    if (autoIv.getVisibility() == View.VISIBLE) {
                        generateAmountBtn.setVisibility(View.VISIBLE);
                    } else {
                        generateAmountBtn.setVisibility(View.GONE);
                    }
                }
                if (payType.getPayTypeId().equals(MPOS_PAY_TYPE_ID)) {//移动代付充值是否存在
                    mposPayRl.setVisibility(View.VISIBLE);
                    mposChargeRb.setChecked(false);
                    ((TextView) findViewById(R.id.tv_rate)).setText("费率:" + payType.getRate());
                    bankCode = payType.getBankCode();
                }
            }
        }
    }

    /**
     * Loads both bank lists in one request. Before sending, it swaps in empty lists and locks both
     * rows, so the pickers cannot open on old data. On status 1 with receiving banks, entry 0 of
     * each list fills its panel and the rows unlock.
     */
    private void getBankList() {
        receiveBankList = new ArrayList<TransferChargeBankListReturn.ReceiveBank>();
        remitBankList = new ArrayList<TransferChargeBankListReturn.RemitBank>();
        receiveBankLl.setClickable(false);
        remitBankLl.setClickable(false);
        Map<String, String> params = new HashMap<String, String>();
        params.put(Constant.METHOD, "telderix.elife.bankRemit.getBankList");
        params = RequestParamsUtil.getReqParam(params, true);

        Request<JSONObject> request = new NormalPostRequest(ConstantsUtil.getServerUrl(), new Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                LogUtil.i(ChargeActivity.class.getSimpleName(), "getBankList--->response=" + response.toString());
                if (RequestErrorUtil.errorMsgHandle(mContext, response.toString())) {
                } else {
                    TransferChargeBankListReturn resp = new Gson().fromJson(response.toString(), TransferChargeBankListReturn.class);
                    switch (resp.getStatus()) {
                        case 1:
                            // Marked as loaded on any status-1 reply, even one with no receiving
                            // banks, so re-selecting transfer does not fetch again until the next
                            // resume.
                            isAskedBankList = true;
                            if (resp.getReceiveBankList().size() > 0) {
                                receiveBankList = resp.getReceiveBankList();
                                // A missing branch name on the first receiving bank selects the
                                // shorter panel. In that layout the generate step is always
                                // hidden, whatever the bank's auto flag.
                                if (RequestParamsUtil.isNullOrEmpty(receiveBankList.get(0).getBranchBankName())) {
                                    receiveBank_unEmptyRl.setVisibility(View.GONE);
                                    receiveBank_emptyRl.setVisibility(View.VISIBLE);
                                    String receiveBankNameEmpty = receiveBankList.get(0).getBankName();
                                    CommonUtil.setBankImg(ChargeActivity.this,receiveBank_emptyIv, receiveBankNameEmpty);
                                    receiveBankName_emptyTv.setText(receiveBankNameEmpty);
                                    accountName_emptyTv.setText(receiveBankList.get(0).getAccountName());
                                    CommonUtil.bankCardNumAddSpace(accountNo_emptyTv,receiveBankList.get(0).getAccountNo());
                                    generateAmountBtn.setVisibility(View.GONE);
                                    isGeneratedAmount = false;
                                } else {
                                    receiveBank_unEmptyRl.setVisibility(View.VISIBLE);
                                    receiveBank_emptyRl.setVisibility(View.GONE);
                                    String receiveBankName = resp.getReceiveBankList().get(0).getBankName();
                                    CommonUtil.setBankImg(ChargeActivity.this,receiveBankIv, receiveBankName);
                                    receiveBankNameTv.setText(receiveBankName);
                                    accountNameTv.setText(resp.getReceiveBankList().get(0).getAccountName());
                                    branchBankNameTv.setText(resp.getReceiveBankList().get(0).getBranchBankName());
                                    CommonUtil.bankCardNumAddSpace(accountNoTv,resp.getReceiveBankList().get(0).getAccountNo());
                                    isGeneratedAmount = false;
                                    // An auto flag of "1" turns on the generate step. showData and
                                    // the route-row click copy autoIv's visibility to the generate
                                    // button, so the order of responses affects what they see.
                                    if (resp.getReceiveBankList().get(0).getAuto().equals("1")) {
                                        autoIv.setVisibility(View.VISIBLE);
                                        generateAmountBtn.setVisibility(View.VISIBLE);
                                    } else {
                                        autoIv.setVisibility(View.GONE);
                                        generateAmountBtn.setVisibility(View.GONE);
                                    }
                                }

                                receiveBankLl.setClickable(true);

                                // The remit panel is filled only when receiving banks exist. With
                                // no cards, the empty panel shows its add-card link and the row
                                // stays locked.
                                if (resp.getRemitBankList().size() > 0) {
                                    Log.d(TAG, "汇款银行不为空");
                                    remitBankList = resp.getRemitBankList();
                                    remitBank_unEmptyRl.setVisibility(View.VISIBLE);
                                    remitBank_emptyRl.setVisibility(View.GONE);
                                    String remitBankName = resp.getRemitBankList().get(0).getBankName();
                                    CommonUtil.setBankImg(ChargeActivity.this,remitBankIv, remitBankName);
                                    remitBankNameTv.setText(remitBankName);
                                    remitAccountNameTv.setText(resp.getRemitBankList().get(0).getAccountName());
                                    CommonUtil.bankCardNumAddSpace(remitAccountNoTv,resp.getRemitBankList().get(0).getAccountNo());
                                    remitBankLl.setClickable(true);
                                } else {
                                    remitBank_emptyRl.setVisibility(View.VISIBLE);
                                    remitBankLl.setClickable(false);
                                    remitBank_unEmptyRl.setVisibility(View.GONE);
                                }
                            } else {
                                // No receiving bank means a transfer cannot be submitted, so the
                                // remit button and the generate step are turned off.
                                Toast.makeText(mContext, "收款银行不能为空！", Toast.LENGTH_SHORT).show();
                                disableRemitCommitBtn();
                                receiveBankLl.setClickable(false);
                                generateAmountBtn.setVisibility(View.GONE);
                                isGeneratedAmount = false;
                            }

                            break;
                        default:
                            // A failed status leaves the flag false so that the next selection of
                            // the transfer route retries the fetch.
                            isAskedBankList = false;
                            transferCharge_errorMsg.setText("查询银行列表信息失败！");
                            break;
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.serviceError), Toast.LENGTH_SHORT).show();
                isAskedBankList = false;
            }
        }, params);
        mVolleyQueue.add(request);
    }


    /**
     * Shows or hides the mobile-payment tips and input content together.
     * setTransFerLayoutShowOrGone below does the same for the transfer parts, and the callers
     * always pass opposite values to the two.
     */
    private void setMposLayoutShowOrGone(boolean flag) {
        if (flag) {
            mposTipsLl.setVisibility(View.VISIBLE);
            mposContentLl.setVisibility(View.VISIBLE);
        } else {
            mposTipsLl.setVisibility(View.GONE);
            mposContentLl.setVisibility(View.GONE);
        }
    }

    private void setTransFerLayoutShowOrGone(boolean flag) {
        if (flag) {
            transferTipsLl.setVisibility(View.VISIBLE);
            transferContentLl.setVisibility(View.VISIBLE);
        } else {
            transferTipsLl.setVisibility(View.GONE);
            transferContentLl.setVisibility(View.GONE);
        }
    }

    /**
     * Runs all local checks first. Only a fully valid transfer reaches the network.
     */
    private void confirmRemit() {
        if (checkRemitData()) {
            creatRemitOrder();
        }
    }

    /**
     * Sends the remittance order. The button is disabled before the request, so a second tap
     * cannot send a duplicate, and a network error enables it again. An automatic receiving bank
     * also needs a generated amount and sends the typed base amount with it.
     */
    private void creatRemitOrder() {

        errorText.setText("");
        disableRemitCommitBtn();
        Map<String, String> params = new HashMap<String, String>();
        params.put(Constant.METHOD, "telderix.elife.bankRemit.remit");
        // When an amount has been generated, "amount" carries the server's figure and "baseAmount"
        // below carries the typed one. Otherwise the typed figure goes alone.
        params.put("amount", isGeneratedAmount ? generatedBaseAmount : chargeNum.getText().toString());
        if (receiveBankList != null && receiveBankList.size() != 0) {
            params.put("receiveBankId", receiveBankList.get(ChargeReceiveBankListAdapter.index).getBankId());
            // The remittance time is stated as five minutes before now. For example, 5 * 60 * 1000
            // = 300000 ms is subtracted from the current clock.
            params.put("remitTime",
                    CommonUtil.dateToString(new Date(System.currentTimeMillis() - 5 * 60 * 1000)));
            // The remitting card id is optional. It is left out when there are no cards or the
            // selected card has no id.
            if (remitBankList != null && !remitBankList.isEmpty() && StringUtil.isNotEmpty(remitBankList.get(ChargeRemitBankListAdapter.index).getBankId())) {
                params.put("remitBankId", remitBankList.get(ChargeRemitBankListAdapter.index).getBankId());
            }
            // An automatic bank without a generated amount stops here with a toast. The request is
            // never built, and the remit button was already disabled above.
            if (receiveBankList.get(ChargeReceiveBankListAdapter.index).getAuto().equals("1")) {
                if (!isGeneratedAmount) {
                    Toast.makeText(mContext, "您尚未生成汇款金额！", Toast.LENGTH_SHORT).show();
                    return;
                }
                params.put("baseAmount", chargeNum.getText().toString().trim());
            }
            params = RequestParamsUtil.getReqParam(params, true);

            Request<JSONObject> request = new NormalPostRequest(ConstantsUtil.getServerUrl(), new Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    LogUtil.i(TAG, "creatRemitOrder--->response=" + response.toString());
                    // A response already handled by errorMsgHandle leaves the button disabled
                    // until the amount or route changes enable it again.
                    if (RequestErrorUtil.errorMsgHandle(mContext, null, response.toString())) {
                        disableRemitCommitBtn();
                    } else {
                        RemitChargeReturn resp = new Gson().fromJson(response.toString(), RemitChargeReturn.class);
                        switch (resp.getStatus()) {
                            // On success the amount field is cleared, which disables the button
                            // through the watcher. The success dialog is shown and the generated
                            // state is dropped.
                            case 1:
                                chargeNum.setText("");
                                remitNumTv.setText(String.format(getResources().getString(R.string.transferCharge_remitNum), 0.00f));
                                showRemitSuccess();
                                isGeneratedAmount = false;
                                break;
                            default:
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.remit_failed), Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    enableRemitBtn();
                }
            }, params);
            mVolleyQueue.add(request);
        } else {
            Toast.makeText(mContext, "收款银行不能为空！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows a custom tip dialog for a successful remittance. Touching outside does not close it.
     * Only its confirm view does, and that also zeroes the remit line again.
     */
    private void showRemitSuccess() {

        final AlertDialog dialog;
        dialog = new AlertDialog.Builder(mContext).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        // The content view is set after show(). Before show() the dialog's window is not yet set
        // up for a custom layout.
        window.setContentView(R.layout.tip_dialog);
        TextView okBtn = (TextView) window.findViewById(R.id.confirm);

        okBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                remitNumTv.setText(String.format(getResources().getString(R.string.transferCharge_remitNum), 0.00f));
            }
        });

    }

    private void enableRemitBtn() {
        transferChargeBtn.setEnabled(true);
    }

    private void disableRemitCommitBtn() {
        transferChargeBtn.setEnabled(false);
    }

    /**
     * Checks run in a fixed order and stop at the first failure, each showing its own tip. The
     * order is: transfer route selected, amount present, amount pattern, amount greater than zero
     * and not over maxRemitAmount, a receiving bank exists, and the selected bank has an id.
     */
    private boolean checkRemitData() {

        String chargAmout = chargeNum.getText().toString().trim();

        if (!transferRb.isChecked()) {
            showTipDialog(getString(R.string.error_emit_confirm));
            return false;
        } else if (StringUtil.isEmpty(chargAmout)) {
            showTipDialog(getString(R.string.empty_amount_num));
            return false;
        } else if (!chargAmout.matches("^((\\d{1,10})|\\d{1,10}.\\d{1,2})$")) {
            showTipDialog(getString(R.string.error_amount_num) + getString(R.string.max_two_digets));
            return false;
        } else {
            try {
                BigDecimal amount = new BigDecimal(chargAmout);
                // For example, "0" or "0.00" passes the pattern but is refused here, because the
                // comparison with zero gives 0.
                if (amount.compareTo(BigDecimal.ZERO) <= 0) {
                    showTipDialog(getString(R.string.zero_amount));
                    return false;
                } else if (amount.compareTo(maxRemitAmount) > 0) {
                    showTipDialog(getString(R.string.amount_out_of_range));
                    return false;
                }
            } catch (Exception e) {
                showTipDialog(getString(R.string.error_amount));
                return false;
            }
        }
        if (receiveBankList == null || receiveBankList.isEmpty()) {
            showTipDialog(getString(R.string.empty_bank_list));
            return false;
        } else if (StringUtil.isEmpty(receiveBankList.get(ChargeReceiveBankListAdapter.index).getBankId())) {
            showTipDialog(getString(R.string.empty_receiveBankId));
            return false;
        }
        return true;
    }

    /**
     * Runs the local checks, then asks the server for a bill to pay.
     */
    private void confirmPay() {
        if (checkPayData()) {
            createTransferOrder();
        }
    }

    /**
     * Requests a mobile-payment bill for the typed amount and bankCode. The confirm button is
     * disabled during the request and enabled again on any reply or error. Only a status-1 reply
     * goes on to startPay.
     */
    private void createTransferOrder() {
        errorText.setText("");
        disableConfirmButton();
        Map<String, String> params = new HashMap<String, String>();
        params.put(Constant.METHOD, "telderix.elife.finance.recharge.createBill");
        params.put("bankCode", bankCode);
        // The trimmed text goes as typed. checkPayData has already limited it to at most two
        // decimals and to the range above zero up to maxMposAmount.
        params.put("rechargeAmount", chargeNum.getText().toString().trim());
        params = RequestParamsUtil.getReqParam(params, true);

        Request<JSONObject> request = new NormalPostRequest(ConstantsUtil.getServerUrl(), new Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                enableConfirmButton();
                if (RequestErrorUtil.errorMsgHandle(mContext, errorText, response.toString())) {
                } else {
                    MposChargeReturn resp = new Gson().fromJson(response.toString(), MposChargeReturn.class);
                    switch (resp.getStatus()) {
                        case 1:
                            startPay(resp.getBillInfo());
                            break;
                        default:
                            break;
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                enableConfirmButton();
            }
        }, params);
        mVolleyQueue.add(request);

    }

    /**
     * Copies the server's bill fields into a ConsumeRequest for NLPay. The signature comes from
     * the server as well, so the amount and order number must stay as sent. The outcome comes back
     * through onActivityResult below.
     */
    private void startPay(MposChargeReturn.BillInfo billInfo) {
        LogUtil.i(TAG, "billInfo" + new Gson().toJson(billInfo));
        NLPay pay = NLPay.getInstance();
        ConsumeRequest request = new ConsumeRequest();
        request.setAppAccessKeyId(billInfo.getAppAccessKeyId());
        request.setMrchNo(billInfo.getMrchNo());
        request.setCurrency(billInfo.getCurrency());
        request.setAmount(billInfo.getPayAmount());
        request.setExtOrderNo(billInfo.getExtOrderNo());
        request.setExt01(billInfo.getExt01());
        request.setExt02(billInfo.getExt02());
        request.setExt03(billInfo.getExt03());
        request.setSignature(billInfo.getSignData());
        Log.i(TAG, "----------request:" + new Gson().toJson(request));
        pay.consume(this, request);
    }

    /**
     * Same amount checks as checkRemitData, but capped by maxMposAmount. It also needs a bankCode
     * from the pay-type list and the payment app package named below installed on the device.
     */
    private boolean checkPayData() {

        String chargAmout = chargeNum.getText().toString().trim();

        if (StringUtil.isEmpty(chargAmout)) {
            showTipDialog(getString(R.string.empty_amount_num));
            return false;
        } else if (!chargAmout.matches("^((\\d{1,10})|\\d{1,10}.\\d{1,2})$")) {
            showTipDialog(getString(R.string.error_amount_num) + getString(R.string.max_two_digets));
            return false;
        } else {
            try {
                BigDecimal amount = new BigDecimal(chargAmout);
                if (amount.compareTo(BigDecimal.ZERO) <= 0) {
                    showTipDialog(getString(R.string.zero_amount));
                    return false;
                } else if (amount.compareTo(maxMposAmount) > 0) {
                    showTipDialog(getString(R.string.too_large_amout));
                    return false;
                }
            } catch (Exception e) {
                showTipDialog(getString(R.string.error_amount));
                return false;
            }
        }
        if (StringUtil.isEmpty(bankCode)) {
            showTipDialog(getString(R.string.empty_bank_code));
            return false;
        } else if (!isAppInstalled(mContext, "com.newland.mpos.jsums")) {
            showTipDialog(getString(R.string.no_zuozhiyoufu_installed));
            return false;
        }

        return true;
    }

    /**
     * Fetches the account overview and shows its balance. A status other than 1 goes to
     * errorMsgHandle with the error text view, and a network failure only shows a toast.
     */
    private void getFinanceOverView() {
        Map<String, String> params = new HashMap<String, String>();
        params.put(Constant.METHOD, "telderix.elife.finance.getOverview");
        params = RequestParamsUtil.getReqParam(params, true);

        Request<JSONObject> request = new NormalPostRequest(ConstantsUtil.getServerUrl(), new Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                FinanceOverviewReturn resp = new Gson().fromJson(response.toString(), FinanceOverviewReturn.class);
                if (resp.getStatus() == 1) {
                    accountBalance.setText(resp.getData().getAcctInfo().getBalance());
                } else {
                    RequestErrorUtil.errorMsgHandle(mContext, errorText, response.toString());
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(mContext, getResources().getString(R.string.serviceError), Toast.LENGTH_SHORT).show();
            }
        }, params);
        mVolleyQueue.add(request);
    }

    /**
     * One listener for all plain clicks. The two route rows act like a radio group: each checks
     * its own button and unchecks the other, and each shows its own content.
     */
    View.OnClickListener listener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // 返回按钮
                case R.id.im_common_backBtn:
                    finish();
                    break;
                case R.id.rl_chargeActivity_transfer:
                    transferRb.setChecked(true);
                    mposChargeRb.setChecked(false);
                    setMposLayoutShowOrGone(false);
                    setTransFerLayoutShowOrGone(true);
                    // Fetches the bank list only when it has not loaded yet. If the fetch is still
                    // in flight, the generate button below follows the current autoIv state until
                    // the response updates it.
                    if (!isAskedBankList) {
                        getBankList();
                    }
                    if (autoIv.getVisibility() == View.VISIBLE) {
                        generateAmountBtn.setVisibility(View.VISIBLE);
                    } else {
                        generateAmountBtn.setVisibility(View.GONE);
                    }
                    // The remit button is enabled again only for a non-empty amount that needs no
                    // generation step or already has one. An empty field leaves it as it was.
                    if (!RequestParamsUtil.isNullOrEmpty(chargeNum.getText().toString())) {
                        if (generateAmountBtn.getVisibility() == View.GONE) {
                            enableRemitBtn();
                        }
                        else if (generateAmountBtn.getVisibility() == View.VISIBLE && isGeneratedAmount) {
                            enableRemitBtn();
                        } else {
                            disableRemitCommitBtn();
                        }
                    }
                    break;
                // Mobile payment never uses the generate step, and its confirm button depends only
                // on whether the field has text.
                case R.id.rl_chargeActivity_mposCharge:
                    mposChargeRb.setChecked(true);
                    transferRb.setChecked(false);
                    generateAmountBtn.setVisibility(View.GONE);
                    setMposLayoutShowOrGone(true);
                    setTransFerLayoutShowOrGone(false);
                    if (!RequestParamsUtil.isNullOrEmpty(chargeNum.getText().toString())) {
                        enableConfirmButton();
                    } else {
                        disableConfirmButton();
                    }
                    break;
                case R.id.confirmPayBtn:
                    confirmPay();
                    break;
                case R.id.ll_transferCharge_receiveBank:
                    showReceiveBankPopwindow();
                    break;
                case R.id.ll_transferCharge_remitBank:
                    showRemitBankPopwindow();
                    break;
                case R.id.tv_transferCharge_addBankCard:
                    // On return, onResume reloads the banks, so a newly added card appears in the
                    // remit panel.
                    startActivity(new Intent().setClass(ChargeActivity.this,AddBankCardActivity.class));
                    break;
                case R.id.transferChargeBtn:
                    confirmRemit();
                    break;
                case R.id.top_title_right:
                    Intent it = new Intent();
                    it.setClass(mContext, ChargeRecordActivity.class);
                    mContext.startActivity(it);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onStop() {
        // Cancels queued requests tagged with this activity when the screen leaves view. onResume
        // sends fresh requests when it comes back.
        mVolleyQueue.cancelAll(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatcher threads for good. It is created again only in a new
        // onCreate.
        mVolleyQueue.stop();
        super.onDestroy();
    }

    /**
     * Only a result code of 100 carrying data is handled, and the NLResult is read from the
     * "result" extra. Other result codes are ignored, whatever the request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 100:
                if (data != null) {
                    NLResult rslt = (NLResult) data.getParcelableExtra("result");
                    Log.d(TAG, rslt.toString());
                    showResult(rslt);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the message for the payment-result dialog. A result code of 6000 with data is checked
     * against the server public key. A valid signature clears the amount and points the user to
     * the record list, an invalid one shows a signature-failure message, and every other code
     * shows the returned message.
     */
    public void showResult(NLResult rslt) {

        StringBuilder sb = new StringBuilder();
        sb.append("返回码：" + rslt.getResultCode() + " \n");

        String resultMsg;
        if (rslt.getResultCode() == 6000 && rslt.getData() != null) {
            ResultData data = rslt.getData();
            // Only a verified signature counts as paid. Without it the amount stays in the field
            // and the message reports the failure.
            boolean flag = SignUtils.verifySignData(ConstantsUtil.getMposPublicKey(), data, rslt.getSignData());
            if (flag) {
                chargeNum.setText("");
                sb.append("订单信息：请查看充值记录" + "\n");
                resultMsg = sb.toString();
            } else {
                resultMsg = "验签失败";
            }
        } else {
            sb.append("错误信息：" + rslt.getResultMsg() + "\n");
            resultMsg = sb.toString();
        }

        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setMessage(resultMsg)
                .setTitle("充值结果")
                .setPositiveButton("确定",new DialogInterface.OnClickListener(){
                    // Confirming opens the charge records whatever the outcome, where the user can
                    // see the order's real state.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent it = new Intent();
                        it.setClass(mContext, ChargeRecordActivity.class);
                        mContext.startActivity(it);
                    }
                })
                .create()
                .show();
    }

    private void disableConfirmButton() {
        confirmButton.setEnabled(false);
    }

    private void enableConfirmButton() {
        confirmButton.setEnabled(true);
    }

    /**
     * Scans every installed package for an exact name match and stops at the first hit. A null
     * name returns false.
     */
    private boolean isAppInstalled(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        boolean hasInstalled = false;
        for (PackageInfo p : pinfo) {
            if (packageName != null && packageName.equals(p.packageName)) {
                hasInstalled = true;
                break;
            }
        }
        return hasInstalled;
    }

    /**
     * 设置屏幕的背景透明度
     *
     * @param bgAlpha 透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window. 0.5 dims it behind a popup, and 1
        // restores it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * Restores full opacity when either bank popup closes, so the dimming from
     * backgroundAlpha(0.5f) never stays after a popup.
     */
    class PoponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }

    }

}
