/*
 * Drives a form for placing one order for a mobile number and its SIM card. Details passed in the
 * launching Intent feed a price computation, and that price is then sent to the server to get the
 * displayed sale price. Server-backed overlays let the user pick a package or a SIM card id, and
 * two ID photos are uploaded separately. Text watchers and server callbacks share one rule for the
 * commit button: every request disables it first, and only isCanCommit turns it back on. A
 * successful createBill opens the confirmation screen with the returned bill id.
 */
package com.telderix.qmsales.activity.cardrecharge;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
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
import com.telderix.qmsales.adapter.cardrecharge.CardPackageListAdapter;
import com.telderix.qmsales.adapter.cardrecharge.CardRechargeSIMListAdapter;
import com.telderix.qmsales.entity.CardRecharge.CardBillReturn;
import com.telderix.qmsales.entity.CardRecharge.CardPackageListReturn;
import com.telderix.qmsales.entity.CardRecharge.CommMessageReturn;
import com.telderix.qmsales.entity.CardRecharge.SimCardListReturn;
import com.telderix.qmsales.entity.rechargepublic.AdvicePriceReturn;
import com.telderix.qmsales.network.NormalPostRequest;
import com.telderix.qmsales.utils.ConstantsUtil;
import com.telderix.qmsales.utils.RequestErrorUtil;
import com.telderix.qmsales.utils.RequestParamsUtil;
import com.telderix.qmsales.utils.StyleUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * All network calls go through the single mVolleyQueue and report back on its listeners. Those
 * callbacks read and write the fields below, such as the prices, the image URLs and the upload
 * flags. The commit button is the shared gate: setCommitUnenable runs before each request is
 * queued, and isCanCommit re-enables it only when every form field and both image URLs pass the
 * same checks that commit applies.
 */
public class CardRechargeCreateBillActivity extends BaseActivity {
    private String TAG = this.getClass().getSimpleName();
    @ViewInject(R.id.tv_common_title) private TextView titleTv;
    @ViewInject(R.id.listview_simnolist) private ListView simNoListView;
    @ViewInject(R.id.listview_packagelist) private ListView packageListView;

    @ViewInject(R.id.tv_sim_cancle) private TextView tvSimCancle;
    @ViewInject(R.id.include_sim) private LinearLayout llSIMCardNo;
    @ViewInject(R.id.linear_package_detail) private LinearLayout llPackageDetail;

    @ViewInject(R.id.tv_package_detail) private TextView tvPackageDetail;
    @ViewInject(R.id.tv_package_detail_cancle) private TextView tvPackageDetailCancle;
    @ViewInject(R.id.btn_package_detail_buy) private Button btnPackageDetailBuy;

    @ViewInject(R.id.include_package) private FrameLayout flIncludePackageList;
    @ViewInject(R.id.tv_package_cancle) private TextView tvPackageCancle;

    @ViewInject(R.id.btn_bill_commit) private Button btnBillCommit;

    @ViewInject(R.id.tv_bill_salePrice) private TextView tvBillSalePrice;
    @ViewInject(R.id.iv_bill_neg_upload_pic) private ImageView ivNegUpload;
    @ViewInject(R.id.tv_bill_neg_progress) private TextView tvBillNegProgress;
    @ViewInject(R.id.iv_bill_upload_pos_pic) private ImageView ivPosUpload;
    @ViewInject(R.id.tv_bill_pos_progress) private TextView tvBillPosProgress;
    @ViewInject(R.id.tv_bill_validtime) private TextView tvValidtime;

    @ViewInject(R.id.tv_simcard_id_tips) private TextView tvSimcardNoData;
    @ViewInject(R.id.image_bill_serch) private ImageView imageBillSimSearch;

    @ViewInject(R.id.tv_bill_nice_card) private TextView tvBillNiceCard;
    @ViewInject(R.id.tv_bill_minconsume) private TextView tvBillMinconsume;
    @ViewInject(R.id.tv_bill_prestore) private TextView tvBillPrestore;
    @ViewInject(R.id.tv_bill_packagechoice) private TextView tvBillPackageList;
    @ViewInject(R.id.tv_bill_number_bind) private TextView tvBindNumber;
    @ViewInject(R.id.tv_bill_cardnum) private TextView tvBillCardNumber;

    @ViewInject(R.id.rl_bill_package_choose) private RelativeLayout billPackageChose;
    @ViewInject(R.id.image_valid_half_month) private ImageView imageValidHalfMonth;
    @ViewInject(R.id.image_valid_now) private ImageView imageValidNow;
    @ViewInject(R.id.image_valid_onemonth) private ImageView imageValidMonth;
    @ViewInject(R.id.rl_valid_now) private RelativeLayout rlValidNow;
    @ViewInject(R.id.rl_valid_month) private RelativeLayout rlValidMonth;
    @ViewInject(R.id.rl_valid_half_month) private RelativeLayout rlValidHalfMonth;
    @ViewInject(R.id.ll_bill_vaild_time) private LinearLayout llBillValidTime;
    @ViewInject(R.id.tv_valid_back) private TextView tvValidBack;
    @ViewInject(R.id.rl_bill_validtime_choose) private RelativeLayout rlBillValidTimeChoose;
    @ViewInject(R.id.et_bill_hostname) private EditText etBillHostName;
    @ViewInject(R.id.et_bill_cidname) private EditText etBillCIDName;
    @ViewInject(R.id.et_bill_cidaddress) private EditText etBillAdress;
    @ViewInject(R.id.et_bill_remark) private EditText etBillRemark;
    @ViewInject(R.id.tv_bill_error) private TextView tvBillError;
    @ViewInject(R.id.et_bill_sim) private EditText etBillSim;


    @ViewInject(R.id.im_common_backBtn) private ImageButton backImBtn;

    /**
     * xUtils binds this handler to the title bar back button once ViewUtils.inject runs in
     * onCreate; it simply closes the screen without touching queued requests.
     */
    @OnClick(R.id.im_common_backBtn) public void buttonOnClick(View v) {
        finish();
    }

    private Context mContext;
    private RequestQueue mVolleyQueue;
    /**
     * Reassigned by every request method below, so it only ever refers to the most recently built
     * request; the queue, not this field, keeps earlier requests alive.
     */
    private Request<JSONObject> request;

    private String customCateId;
    private String cateType;
    private String itemId;
    private String tplID;
    private String operatorName;
    private String mobileNo;
    private String packageName;
    private String packagePreStore;
    private String minConsume;
    private String niceNumberPrice;
    private String supUserId;
    private String provinceName;
    private String cityName;
    /**
     * preStore and preStoreCard are computed by the same sum. createBill sends preStore as
     * PRE_STORE and preStoreCard as RECHARGE_AMOUNT.
     */
    private String preStore;
    private String preStoreCard;
    /**
     * Sum of preStore and the nice-number price as a two-decimal string, or "" when any part fails
     * to parse; it is also the amount sent to getPriceInfo.
     */
    private String advicePrice;

    /**
     * Per-side busy flags set in toUploadImage before a request is queued and cleared in both of
     * its callbacks, so each photo side has at most one upload in flight.
     */
    private boolean isUplodingPos = false;
    private boolean isUploadingNeg = false;
    /**
     * Server-returned locations of the uploaded front and back ID photos; an empty string means
     * that side has no successful upload yet, which blocks both commit and isCanCommit.
     */
    private String ivFrontImageUrl = "";
    private String ivBackImageUrl = "";

    /**
     * Last sale price returned by getPriceInfo; reset to "" each time a new price request is
     * queued, so it is empty while a request is pending or after one fails.
     */
    private String publicAdvicePrice = "";

    /**
     * Set when a row in the package list is tapped and read by buy; the detail panel that holds
     * the buy button only becomes visible after such a tap.
     */
    private CardPackageListReturn.CardPackage currentPackage;
    /**
     * Holds the localized label itself, not a code; getValidTime maps it back to "0", "1" or "2"
     * by comparing against the same string resources, so labels and codes stay consistent.
     */
    private String currentValidTimeMode;
    private String numberPreStore;

    /**
     * Passed through unchanged from the Intent to getPriceInfo; this class never evaluates them
     * itself.
     */
    private String advicePriceExpression;
    private String advicePriceOpt;
    private String inPriceExpression;
    private String inPriceOpt;

    /**
     * Both lists are handed to their adapters by reference and refilled in place by the response
     * handlers, so item clicks index into the same list the adapter is showing.
     */
    private ArrayList<CardPackageListReturn.CardPackage> cardPackageList = new ArrayList<CardPackageListReturn.CardPackage>();
    private CardPackageListAdapter cardPackageListAdapter;
    private ArrayList<SimCardListReturn.SimCard> simCardList = new ArrayList<SimCardListReturn.SimCard>();
    private CardRechargeSIMListAdapter mySimCardListAdapter;

    private SimCardListReturn.SimCard currentSimCard;

    /**
     * Used with String.matches, which requires the whole input to match, so the accepted SIM ids
     * are exactly 16, 19 or 20 letters or digits; for example a 16-character id passes while a
     * 17-character one fails.
     */
    private String simMatch = "[A-Za-z0-9]{16}$|^[A-Za-z0-9]{19}$|^[A-Za-z0-9]{20}";

    /**
     * Each tap fetches the package list from the server again; the overlay is shown only from the
     * response handler, once at least one package arrives.
     */
    @OnClick(R.id.tv_bill_packagechoice)
    private void choosePackage(View v) {
        getPackageList();
    }

    @OnClick(R.id.tv_package_detail_cancle)
    private void packageDetailCancle(View v) {
        llPackageDetail.setVisibility(View.GONE);
    }

    /**
     * Confirms the tapped package: both overlays close, its name replaces packageName, and
     * refreshPrice recomputes the totals using the packagePreStore that was set when the row was
     * tapped.
     */
    @OnClick(R.id.btn_package_detail_buy)
    private void buy(View v) {
        llPackageDetail.setVisibility(View.GONE);
        flIncludePackageList.setVisibility(View.GONE);
        packageName = currentPackage.getPackageName();
        tvBillPackageList.setText(packageName);
        refreshPrice();
    }

    @OnClick(R.id.tv_package_cancle)
    private void packageCancle(View v) {
        flIncludePackageList.setVisibility(View.GONE);
    }


    /**
     * The busy flag only blocks opening the picker here; toUploadImage checks it again, so a
     * result that arrives while an upload is running is still rejected there.
     */
    @OnClick(R.id.iv_bill_upload_pos_pic)
    private void uploadPosPic(View v) {
        if (isUplodingPos) {
            Toast.makeText(mContext, getString(R.string.pic_is_busy_uploding_), Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(this, SelectPicActivity.class);
            startActivityForResult(intent, TO_SELECT_POS_PHOTO);
        }
    }

    @OnClick(R.id.iv_bill_neg_upload_pic)
    private void uploadNegPic(View v) {
        if (isUploadingNeg) {
            Toast.makeText(mContext, getString(R.string.pic_is_busy_uploding_), Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(this, SelectPicActivity.class);
            startActivityForResult(intent, TO_SELECT_NEG_PHOTO);
        }

    }

    /**
     * The overlay is shown immediately, before the list arrives; the list rows and the no-data tip
     * are filled in later by the getSimCardList response.
     */
    @OnClick(R.id.image_bill_serch)
    private void simCardSearch(View v) {
        llSIMCardNo.setVisibility(View.VISIBLE);
        getSimCardList();
    }

    @OnClick(R.id.tv_sim_cancle)
    private void simCancle(View v) {
        llSIMCardNo.setVisibility(View.GONE);
    }

    /**
     * Checks fields in screen order and stops at the first failure, focusing that field and
     * showing its error, so only one error is raised per tap. The rules match isCanCommit and the
     * text watchers, except that this path trims the host name and SIM id before testing them.
     */
    @OnClick(R.id.btn_bill_commit)
    private void commit(View v) {
        String hostName = etBillHostName.getText().toString().trim();
        if (RequestParamsUtil.isNullOrEmpty(hostName)) {
            String estring = getResources().getString(R.string.please_input_host_name);
            etBillHostName.requestFocus();
            etBillHostName.setError(StyleUtils.setEtErrorStyle(estring));
            return;
        }

        // Host name must be 1 to 10 non-whitespace characters in total; "Li Ming" fails because of
        // the inner space.
        if (!hostName.matches("\\S{1,10}")) {
            String estring = getResources().getString(R.string.hostname_not_real);
            etBillHostName.requestFocus();
            etBillHostName.setError(StyleUtils.setEtErrorStyle(estring));
            return;
        }

        String IdNo = etBillCIDName.getText().toString().trim();
        if (RequestParamsUtil.isNullOrEmpty(IdNo)){
            String estring = getResources().getString(R.string.please_input_cid_name);
            etBillCIDName.requestFocus();
            etBillCIDName.setError(StyleUtils.setEtErrorStyle(estring));
            return;
        }
        // Accepts two layouts: 15 digits (a nonzero digit, seven digits, two month digits, two day
        // digits, three digits) or 18 characters (a nonzero digit, five digits, a four-digit year
        // starting 1-9, month, day, then four digits or three digits plus X/x).
        if (!IdNo.matches("(^[1-9]\\d{7}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}$)|(^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])((\\d{4})|\\d{3}[Xx])$)")){
            String estring = getResources().getString(R.string.id_no_not_real);
            etBillCIDName.requestFocus();
            etBillCIDName.setError(StyleUtils.setEtErrorStyle(estring));
            return;
        }
        // Both photos must already be uploaded, judged only by a non-empty stored URL; a failed or
        // still-running upload leaves the URL empty.
        if (ivFrontImageUrl.equals("")){
            Toast.makeText(mContext,getString(R.string.please_upload_cidpos_image),Toast.LENGTH_SHORT).show();
            return;
        }
        if(ivBackImageUrl.equals("")){
            Toast.makeText(mContext,getString(R.string.please_upload_cidneg_image),Toast.LENGTH_SHORT).show();
            return;
        }

        String adress = etBillAdress.getText().toString().trim();
        if (RequestParamsUtil.isNullOrEmpty(adress)){
            String estring = getResources().getString(R.string.please_input_address);
            etBillAdress.requestFocus();
            etBillAdress.setError(StyleUtils.setEtErrorStyle(estring));
            return;
        }
        // Address must be 1 to 40 characters with no whitespace anywhere, not just non-empty.
        if (!adress.matches("^\\S{1,40}$")){
            String estring = getResources().getString(R.string.cid_adress_not_real);
            etBillAdress.requestFocus();
            etBillAdress.setError(StyleUtils.setEtErrorStyle(estring));
            return;
        }

        String simNo = etBillSim.getText().toString().trim();
        if (RequestParamsUtil.isNullOrEmpty(simNo)){
            String estring = getResources().getString(R.string.please_input_sim_card);
            etBillSim.requestFocus();
            etBillSim.setError(StyleUtils.setEtErrorStyle(estring));
            return;
        }
        // Validated against simMatch after trimming, so leading or trailing spaces typed around a
        // valid id are ignored here.
        if (!simNo.matches(simMatch)){
            String estring = getResources().getString(R.string.simno_not_real);
            etBillSim.requestFocus();
            etBillSim.setError(StyleUtils.setEtErrorStyle(estring));
            return;
        }

        String remark = etBillRemark.getText().toString().trim();
        if ("".equals(remark)) {
            String estring = getResources().getString(R.string.remark_info_is_null);
            etBillRemark.requestFocus();
            etBillRemark.setError(StyleUtils.setEtErrorStyle(estring));
            return;
        }
        // Remark is required as well, and must be 1 to 20 non-whitespace characters; createBill
        // only runs when it passes.
        if (!remark.matches("^\\S{1,20}")) {
            String estring = getResources().getString(R.string.remark_info_not_real);
            etBillRemark.requestFocus();
            etBillRemark.setError(StyleUtils.setEtErrorStyle(estring));
            return;
        }else{
            createBill();
        }
    }

    /**
     * Opens the effective-time picker and shows the check mark only beside the current choice; any
     * label other than the half-month and one-month ones counts as the immediate option.
     */
    @OnClick(R.id.rl_bill_validtime_choose)
    private void chooseValidTime(View v) {
        llBillValidTime.setVisibility(View.VISIBLE);
        if (currentValidTimeMode.equals(getString(R.string.valid_half_month))) {
            imageValidMonth.setVisibility(View.GONE);
            imageValidHalfMonth.setVisibility(View.VISIBLE);
            imageValidNow.setVisibility(View.GONE);
        } else if (currentValidTimeMode.equals(getString(R.string.valid_one_month))) {
            imageValidMonth.setVisibility(View.VISIBLE);
            imageValidHalfMonth.setVisibility(View.GONE);
            imageValidNow.setVisibility(View.GONE);
        } else {
            imageValidMonth.setVisibility(View.GONE);
            imageValidHalfMonth.setVisibility(View.GONE);
            imageValidNow.setVisibility(View.VISIBLE);
        }

    }

    @OnClick(R.id.tv_valid_back)
    private void validTimeBack(View v) {
        llBillValidTime.setVisibility(View.GONE);
    }

    /**
     * The three picker rows each store their label, close the picker and update the displayed
     * value; the choice is only sent as a code later, by createBill through getValidTime.
     */
    @OnClick(R.id.rl_valid_now)
    private void validNow(View v) {
        currentValidTimeMode = getString(R.string.valid_now);
        llBillValidTime.setVisibility(View.GONE);
        refreshBillValidTimeInfo();
    }

    @OnClick(R.id.rl_valid_half_month)
    private void validHalfMonth(View v) {
        currentValidTimeMode = getString(R.string.valid_half_month);
        llBillValidTime.setVisibility(View.GONE);
        refreshBillValidTimeInfo();
    }

    @OnClick(R.id.rl_valid_month)
    private void validMonth(View v) {
        currentValidTimeMode = getString(R.string.valid_one_month);
        llBillValidTime.setVisibility(View.GONE);
        refreshBillValidTimeInfo();
    }

    @OnClick(R.id.tv_bill_validtime)
    private void valid(View v) {

    }

    @OnClick(R.id.tv_package_detail)
    private void packageDetailInvalid(View v){

    }

    @OnClick(R.id.tv_bill_number_bind)
    private void packageInvalid(View v){

    }

    @OnClick(R.id.tv_simcard_id_tips)
    private void simCardNoInvalid(View v){

    }

    @Override
    public void beginRequestData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The activity registers itself with the app-wide ExitApplication instance before anything
        // else.
        ExitApplication.getInstance().addActivity(this);
        mContext = this;
        // Each instance of this screen owns its own Volley queue; onStop cancels tagged requests
        // and onDestroy stops the queue.
        mVolleyQueue = Volley.newRequestQueue(this);
        setContentView(R.layout.activity_cardrecharge_create_bill);
        ViewUtils.inject(this);

        titleTv.setText(getString(R.string.card_recharge));
        customCateId = getIntent().getStringExtra(Constant.CUSTOMCATEID);
        cateType = getIntent().getStringExtra(Constant.CATE_TYPE);
        mobileNo = getIntent().getStringExtra(Constant.MOBILE_NO);
        packageName = getIntent().getStringExtra(Constant.PACKAGE_NAME);
        packagePreStore = getIntent().getStringExtra(Constant.PACKAGE_PRESTORE);
        minConsume = getIntent().getStringExtra(Constant.MIN_CONSUME);
        niceNumberPrice = getIntent().getStringExtra(Constant.NICE_NUMBER_PRICE);
        supUserId = getIntent().getStringExtra(Constant.SUP_USER_ID);
        provinceName = getIntent().getStringExtra(Constant.PROVINCENAME);
        cityName = getIntent().getStringExtra(Constant.CITYNAME);
        itemId = getIntent().getStringExtra(Constant.ITEM_ID);
        tplID = getIntent().getStringExtra(Constant.TPL_ID);
        operatorName = getIntent().getStringExtra(Constant.OPERATOR_NAME);
        numberPreStore = getIntent().getStringExtra(Constant.NUMBER_PRESTORE);

        preStore = "";
        preStoreCard = "";
        advicePrice = "";
        // The three sums are guarded separately: a null or non-numeric extra makes
        // Float.parseFloat throw, leaving that value as "". Example: number prestore "50" and
        // package prestore "100" give preStore "150.00"; a nice-number price of "20" then gives
        // advicePrice "170.00". If preStore is "", advicePrice stays "" too.
        try {
            preStore = String.format("%.2f", (Float.parseFloat(numberPreStore) + Float.parseFloat(packagePreStore)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            preStoreCard = String.format("%.2f", (Float.parseFloat(numberPreStore) + Float.parseFloat(packagePreStore)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            advicePrice = String.format("%.2f", Float.parseFloat(preStore) + Float.parseFloat(niceNumberPrice));
        } catch (Exception e) {
            e.printStackTrace();
        }
        advicePriceExpression = getIntent().getStringExtra(Constant.ADVICE_PRICE_EXPRESSION);
        advicePriceOpt = getIntent().getStringExtra(Constant.ADVICE_PRICE_OPT);
        inPriceExpression = getIntent().getStringExtra(Constant.IN_PRICE_EXPRESS);
        inPriceOpt = getIntent().getStringExtra(Constant.IN_PRICE_OPT);

        // The mode must be set before showOrderText, which writes it into the effective-time
        // field.
        currentValidTimeMode = getDefaltValidTimeMode();

        // showOrderText also queues the price request, occupyCardNumber reserves the number, and
        // only then are the text watchers attached, so text set later in these fields is still
        // validated.
        showOrderText();
        occupyCardNumber();
        initEditTextListener();
        rigisterAction();
        // Runs after the views are injected and the first requests queued, so anything
        // BaseActivity does in onCreate sees a fully built screen.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);//统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    /**
     * Picks the default effective-time label from the day of the month: days 1 to 12 give the
     * immediate option, 13 to 25 the half-month one, and 26 onward the one-month one. For example,
     * day 20 selects the half-month label.
     */
    private String getDefaltValidTimeMode() {
        int mDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        return mDay <= 12 ? getString(R.string.valid_now) : (mDay <= 25 ? getString(R.string.valid_half_month) : getString(R.string.valid_one_month));
    }

    /**
     * Repeats the onCreate price sums with the current packagePreStore, then redraws the order and
     * queues a new sale-price request with the updated advicePrice.
     */
    private void refreshPrice() {
        preStore = "";
        preStoreCard = "";
        advicePrice = "";
        try {
            preStore = String.format("%.2f", (Float.parseFloat(numberPreStore) + Float.parseFloat(packagePreStore)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            preStoreCard = String.format("%.2f", (Float.parseFloat(numberPreStore) + Float.parseFloat(packagePreStore)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            advicePrice = String.format("%.2f", Float.parseFloat(preStore) + Float.parseFloat(niceNumberPrice));
        } catch (Exception e) {
            e.printStackTrace();
        }
        showOrderText();
    }

    /**
     * Closes both package overlays and copies the current order fields into the summary views. It
     * ends with getPriceInfo, so each call disables the commit button until the server's price
     * response arrives.
     */
    private void showOrderText() {
        llPackageDetail.setVisibility(View.GONE);
        flIncludePackageList.setVisibility(View.GONE);
        tvValidtime.setText(currentValidTimeMode);
        tvBillCardNumber.setText(mobileNo);
        tvBillPackageList.setText(packageName);
        tvBillPrestore.setText(preStore);
        tvBillMinconsume.setText(minConsume);
        tvBillNiceCard.setText(niceNumberPrice);
        getPriceInfo(advicePrice);
    }

    /**
     * 文字修改出实时监听
     */
    private void initEditTextListener(){
        // Each watcher re-checks only its own field after every edit, using the same rule as
        // commit. A failure shows the error and disables commit; a pass calls isCanCommit, which
        // re-checks every field and both images before enabling.
        etBillHostName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String hostName = etBillHostName.getText().toString().trim();
                // Length is measured before trimming, so a field holding only spaces counts as
                // non-empty, trims to "", fails the pattern, and shows the error rather than
                // quietly disabling commit.
                if (s.length() >= 1) {
                    if (!hostName.matches("\\S{1,10}")) {
                        String estring = getResources().getString(R.string.hostname_not_real);
                        etBillHostName.requestFocus();
                        etBillHostName.setError(StyleUtils.setEtErrorStyle(estring));
                        setCommitUnenable();
                        return;
                    }else{
                        isCanCommit();
                    }
                }else{
                    setCommitUnenable();
                }
            }
        });
        etBillCIDName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() >= 1) {
                    String IdNo = etBillCIDName.getText().toString().trim();
                    if (!IdNo.matches("(^[1-9]\\d{7}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}$)|(^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])((\\d{4})|\\d{3}[Xx])$)")){
                        String estring = getResources().getString(R.string.id_no_not_real);
                        etBillCIDName.requestFocus();
                        etBillCIDName.setError(StyleUtils.setEtErrorStyle(estring));
                        setCommitUnenable();
                        return;
                    }else{
                        isCanCommit();
                    }
                }else{
                    setCommitUnenable();
                }
            }
        });
        etBillAdress.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() >= 1) {
                    String adress = etBillAdress.getText().toString().trim();
                    if (!adress.matches("^\\S{1,40}$")){
                        String estring = getResources().getString(R.string.cid_adress_not_real);
                        etBillAdress.requestFocus();
                        etBillAdress.setError(StyleUtils.setEtErrorStyle(estring));
                        setCommitUnenable();
                        return;
                    }else{
                        isCanCommit();
                    }
                }else{
                    setCommitUnenable();
                }
            }
        });
        etBillSim.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() >= 1) {
                    String simNo = etBillSim.getText().toString().trim();
                    if (!simNo.matches(simMatch)){
                        String estring = getResources().getString(R.string.simno_not_real);
                        etBillSim.requestFocus();
                        etBillSim.setError(StyleUtils.setEtErrorStyle(estring));
                        setCommitUnenable();
                        return;
                    }else{
                        isCanCommit();
                    }
                }else{
                    setCommitUnenable();
                }
            }
        });
        etBillRemark.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() >= 1) {
                    String remark = etBillRemark.getText().toString().trim();
                    if (!remark.matches("^\\S{1,20}")){
                        String estring = getResources().getString(R.string.remark_info_not_real);
                        etBillRemark.requestFocus();
                        etBillRemark.setError(StyleUtils.setEtErrorStyle(estring));
                        setCommitUnenable();
                        return;
                    }else{
                        isCanCommit();
                    }
                }else{
                    setCommitUnenable();
                }
            }
        });
    }

    /**
     * The back key closes only the topmost open overlay, in this priority: time picker, SIM list,
     * package detail, package list. When one is closed the method returns false without calling
     * super, so the activity stays open; with no overlay open, normal back handling applies.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (llBillValidTime.getVisibility() == View.VISIBLE) {
                llBillValidTime.setVisibility(View.GONE);
                return b;
            } else if (llSIMCardNo.getVisibility() == View.VISIBLE) {
                llSIMCardNo.setVisibility(View.GONE);
                return b;
            } else if (llPackageDetail.getVisibility() == View.VISIBLE) {
                llPackageDetail.setVisibility(View.GONE);
                return b;
            } else if (flIncludePackageList.getVisibility() == View.VISIBLE) {
                flIncludePackageList.setVisibility(View.GONE);
                return b;
            }
        }
        b = super.onKeyDown(keyCode, event);
        return b;
    }

    /**
     * Volley's cancelAll removes only the requests whose tag equals this activity; any request
     * queued with another tag keeps running.
     */
    @Override
    protected void onStop() {
        if(mVolleyQueue != null){
            mVolleyQueue.cancelAll(this);
        }
        super.onStop();
    }

    private void showErrorMsg(String msg){

    }

    private void refreshBillValidTimeInfo() {
        tvValidtime.setText(currentValidTimeMode);
    }

    /**
     * Converts the stored label into the code sent as effectType: half month gives "1", one month
     * gives "2", and anything else, including the immediate label, gives "0".
     */
    private String getValidTime() {
        return currentValidTimeMode.equals(getString(R.string.valid_half_month)) ? "1" : (currentValidTimeMode.equals(getString(R.string.valid_one_month)) ? "2" : "0");
    }

    /**
     * A new adapter is built on every successful fetch and is bound to the refilled
     * cardPackageList; the overlay is made visible here rather than when the user first taps.
     */
    private void initPackageList() {
        flIncludePackageList.setVisibility(View.VISIBLE);
        cardPackageListAdapter = new CardPackageListAdapter(mContext, cardPackageList);
        packageListView.setAdapter(cardPackageListAdapter);
        packageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped package's prestore overwrites packagePreStore at once, but the totals
                // and the displayed name are only recomputed when buy is pressed.
                currentPackage = cardPackageList.get(position);
                tvPackageDetail.setText(cardPackageList.get(position).getPackageDes());
                llPackageDetail.setVisibility(View.VISIBLE);
                btnPackageDetailBuy.setText(getString(R.string.package_detail_confirm));
                packagePreStore = currentPackage.getPreStore();
            }
        });
    }

    /**
     * Rebuilt after every successful SIM fetch; choosing a row writes its id into the SIM field,
     * which fires that field's watcher and so validates the id.
     */
    private void initSimCardList() {
        mySimCardListAdapter = new CardRechargeSIMListAdapter(mContext, simCardList);
        simNoListView.setAdapter(mySimCardListAdapter);
        simNoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                currentSimCard = simCardList.get(position);
                etBillSim.setText(currentSimCard.getSimCardId());
                llSIMCardNo.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Asks the server to reserve the chosen mobile number for this seller. A success status
     * reveals the bind-number notice; a server message or a network error is shown as a toast, and
     * the form stays usable either way.
     */
    private void occupyCardNumber(){
        Map<String, String> requestParam = new HashMap<String, String>();
        requestParam.put(Constant.METHOD, "telderix.elife.buy.openCard.occupyNumber");
        requestParam.put(Constant.MOBILE_NO, mobileNo);
        requestParam.put(Constant.SUP_USER_ID, supUserId);
        requestParam = RequestParamsUtil.getReqParam(this, requestParam, true);
        request = new NormalPostRequest(ConstantsUtil.getServerUrl(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The shared error helper is given the raw response first; when it returns
                        // true the response counts as already handled and is not parsed further.
                        if (!RequestErrorUtil.errorMsgHandle(mContext, response.toString())) {
                            CommMessageReturn advicePriceReturn = null;
                            try {
                                advicePriceReturn = MJsonUtil.JsonStringToObject(
                                        response.toString(),
                                        CommMessageReturn.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                            // Only statuses 0 and 1 are acted on: 0 shows the server's message, 1
                            // shows the notice, and any other value is ignored.
                            switch (advicePriceReturn.getStatus()) {
                                case 0:
                                    Toast.makeText(mContext, advicePriceReturn.getMessage(), Toast.LENGTH_SHORT).show();
                                    break;
                                case 1:
                                    tvBindNumber.setVisibility(View.VISIBLE);
                                    break;
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(mContext, getString(R.string.occupy_number_fail), Toast.LENGTH_SHORT).show();
                    }
                }, requestParam);
        mVolleyQueue.add(request);
    }

    /**
     * Fetches the packages for the current number and seller; the response decides whether the
     * overlay opens.
     */
    private void getPackageList() {

        Map<String, String> requestParam = new HashMap<String, String>();
        requestParam.put(Constant.METHOD, "telderix.elife.buy.openCard.getPackageList");
        requestParam.put(Constant.MOBILE_NO, mobileNo);
        requestParam.put(Constant.SUP_USER_ID, supUserId);
        requestParam = RequestParamsUtil.getReqParam(this, requestParam, true);

        request = new NormalPostRequest(ConstantsUtil.getServerUrl(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The old list is cleared before the error check, so an error or
                        // unparseable response still leaves the list empty.
                        cardPackageList.clear();
                        if (!RequestErrorUtil.errorMsgHandle(mContext, response.toString())) {
                            CardPackageListReturn packageListReturn = null;
                            try {
                                packageListReturn = MJsonUtil.JsonStringToObject(
                                        response.toString(),
                                        CardPackageListReturn.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                            switch (packageListReturn.getStatus()) {
                                case 0:
                                    Toast.makeText(mContext, packageListReturn.getMessage(), Toast.LENGTH_SHORT).show();
                                    break;
                                case 1:
                                    cardPackageList.addAll(packageListReturn.getData());
                                    if(cardPackageList.size() == 0){
                                        Toast.makeText(mContext, getString(R.string.no_package_data), Toast.LENGTH_SHORT).show();
                                    }else{
                                        initPackageList();
                                    }
                                    break;
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(mContext, getResources().getString(R.string.serviceError), Toast.LENGTH_SHORT).show();
                    }
                }, requestParam);
        showErrorMsg("");
        mVolleyQueue.add(request);
    }

    /**
     * Queries SIM cards for this number, operator, province and city; the no-data tip is hidden
     * first and only shown again when a successful response has no rows.
     */
    private void getSimCardList() {
        Map<String, String> requestParam = new HashMap<String, String>();
        requestParam.put(Constant.METHOD, "telderix.elife.buy.openCard.getSimCardList");
        requestParam.put(Constant.MOBILE_NO,mobileNo);
        requestParam.put(Constant.CITYNAME,cityName);
        requestParam.put(Constant.OPERATOR_NAME,operatorName);
        requestParam.put(Constant.PROVINCENAME,provinceName);
        // Both id filters are sent as empty strings.
        requestParam.put("simCardId", "");
        requestParam.put("simCardNo", "");
        requestParam = RequestParamsUtil.getReqParam(this, requestParam, true);

        tvSimcardNoData.setVisibility(View.GONE);
        request = new NormalPostRequest(ConstantsUtil.getServerUrl(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (!RequestErrorUtil.errorMsgHandle(mContext, response.toString())) {
                            SimCardListReturn simCardReturn = null;
                            try {
                                simCardReturn = MJsonUtil.JsonStringToObject(
                                        response.toString(),
                                        SimCardListReturn.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                            switch (simCardReturn.getStatus()) {
                                case 0:
                                    Toast.makeText(mContext, simCardReturn.getMessage(), Toast.LENGTH_LONG).show();
                                    break;
                                case 1:
                                    // Replaced in place, then rebound; a success with zero rows
                                    // still binds an empty adapter before showing the tip and
                                    // toast.
                                    simCardList.clear();
                                    simCardList.addAll(simCardReturn.getData());
                                    initSimCardList();
                                    if(simCardList.size() == 0){
                                        tvSimcardNoData.setVisibility(View.VISIBLE);
                                        Toast.makeText(mContext,getString(R.string.cnanot_find_data),Toast.LENGTH_LONG).show();
                                    }
                                    break;
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(mContext, getString(R.string.simno_get_fail), Toast.LENGTH_SHORT).show();
                    }
                }, requestParam);
        mVolleyQueue.add(request);
    }

    /**
     * Sends the amount and the price expressions passed into the screen and shows the server's
     * sale price. Before queuing it clears publicAdvicePrice and disables commit, so the button
     * stays off until this request completes.
     */
    private void getPriceInfo(String rechargeAmount) {
        Map<String, String> requestParam = new HashMap<String, String>();
        requestParam.put(Constant.METHOD, "telderix.elife.buy.base.getPriceInfo");
        requestParam.put(Constant.ADVICE_PRICE_EXPRESSION, advicePriceExpression);
        requestParam.put(Constant.ADVICE_PRICE_OPT, advicePriceOpt);
        requestParam.put(Constant.APP_KEY, ConstantsUtil.getAppKey());
        requestParam.put(Constant.IN_PRICE_EXPRESS, inPriceExpression);
        requestParam.put(Constant.IN_PRICE_OPT, inPriceOpt);
        requestParam.put(Constant.ITEM_ID, itemId);
        requestParam.put(Constant.RECHARGE_AMOUNT, rechargeAmount);
        requestParam = RequestParamsUtil.getReqParam(this, requestParam, true);
        request = new NormalPostRequest(ConstantsUtil.getServerUrl(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (!RequestErrorUtil.errorMsgHandle(mContext, response.toString())) {
                            AdvicePriceReturn advicePriceReturn = null;
                            try {
                                advicePriceReturn = MJsonUtil.JsonStringToObject(
                                        response.toString(),
                                        AdvicePriceReturn.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                            switch (advicePriceReturn.getStatus()) {
                                case 0:
                                    Toast.makeText(mContext, advicePriceReturn.getMessage(), Toast.LENGTH_SHORT).show();
                                    break;
                                case 1:
                                    // The sale-price view shows the server's price followed by the
                                    // currency string; publicAdvicePrice keeps the bare value.
                                    publicAdvicePrice =  advicePriceReturn.getData().getAdvicePrice();
                                    tvBillSalePrice.setText(advicePriceReturn.getData().getAdvicePrice() + getString(R.string.yuan));
                                    break;
                            }
                        }

                        // Re-evaluated after both error and success statuses, because the button
                        // was disabled when the request was queued. A parse failure returns above
                        // before reaching this line.
                        isCanCommit();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        isCanCommit();
                        Toast.makeText(mContext, getString(R.string.order_buy_fail), Toast.LENGTH_SHORT).show();
                    }
                }, requestParam);
        publicAdvicePrice = "";
        setCommitUnenable();
        mVolleyQueue.add(request);
    }

    /**
     * Submits the order with values taken from the Intent, the computed prices and the trimmed
     * form fields. The host name is sent without trimming, and ITEM_NUM is fixed at "1".
     */
    private void createBill(){
        Map<String, String> requestParam = new HashMap<String, String>();
        requestParam.put(Constant.METHOD, "telderix.elife.buy.openCard.createBill");
        requestParam.put(Constant.ITEM_ID, itemId);
        requestParam.put(Constant.SUP_USER_ID, supUserId);
        requestParam.put(Constant.TPL_ID, tplID);
        // Sends the locally computed advicePrice, not the server value held in publicAdvicePrice.
        requestParam.put(Constant.ADVICE_PRICE, advicePrice);
        requestParam.put(Constant.ITEM_NUM, "1");
        requestParam.put(Constant.MOBILE_NO, mobileNo);
        requestParam.put(Constant.RECHARGE_AMOUNT, preStoreCard);
        requestParam.put(Constant.MIN_CONSUME, minConsume);
        requestParam.put(Constant.PACKAGE_NAME, packageName);
        requestParam.put(Constant.PRE_STORE, preStore);
        requestParam.put("idNo", etBillCIDName.getText().toString().trim());
        requestParam.put("idAddress", etBillAdress.getText().toString().trim());
        requestParam.put("idFrontImage", ivFrontImageUrl);
        requestParam.put("idBackImage", ivBackImageUrl);
        requestParam.put("remark", etBillRemark.getText().toString().trim());
        requestParam.put("simCardId", etBillSim.getText().toString().trim());
        requestParam.put("effectType", getValidTime());
        requestParam.put("customerName", etBillHostName.getText().toString());

        requestParam = RequestParamsUtil.getReqParam(this, requestParam, true);
        request = new NormalPostRequest(ConstantsUtil.getServerUrl(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (!RequestErrorUtil.errorMsgHandle(mContext, response.toString())) {
                            CardBillReturn cardBillReturn = null;
                            try {
                                cardBillReturn = MJsonUtil.JsonStringToObject(
                                        response.toString(),
                                        CardBillReturn.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                            switch (cardBillReturn.getStatus()) {
                                case 0:
                                    Toast.makeText(mContext, cardBillReturn.getMessage(), Toast.LENGTH_SHORT).show();
                                    break;
                                case 1:
                                    // On success the confirmation screen opens with the bill id
                                    // and number, and this screen stays on the back stack under
                                    // it; the commit button is re-evaluated below as well.
                                    Intent intent = new Intent(mContext,CardRechargeBillConfirmActivity.class);
                                    intent.putExtra(Constant.BILL_ID,cardBillReturn.getData().getBillId().toString());
                                    intent.putExtra(Constant.MOBILE_NO,mobileNo);
                                    startActivity(intent);
                                    break;
                            }
                        }

                        isCanCommit();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        isCanCommit();
                        Toast.makeText(mContext, getString(R.string.occupy_number_fail), Toast.LENGTH_SHORT).show();
                    }
                }, requestParam);
        // Disabled before queuing so a second tap cannot submit while the first request is
        // pending; isCanCommit in both callbacks turns it back on.
        setCommitUnenable();
        mVolleyQueue.add(request);
    }

    //上传卡证件合照
    private static final int TO_SELECT_POS_PHOTO = 7;
    //上传卡证件反照
    private static final int TO_SELECT_NEG_PHOTO = 6;
    //当前正在上传的照片路径，可能是正照，也可能是反照
    private String picPath = null;

    /**
     * Handles the picker result for either photo side; only RESULT_OK is processed, and other
     * result codes just fall through to super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            //获得所选照片的存储路径
            picPath = data.getStringExtra("photo_path");
            try {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // A sample size of 2 decodes at half the width and half the height, so a 4000x3000
                // photo becomes a 2000x1500 bitmap with a quarter of the pixels.
                opts.inSampleSize = 2;
                Bitmap bm = BitmapFactory.decodeFile(picPath, opts);
                // A missing path or a file that cannot be decoded ends here with a toast, before
                // any preview or upload.
                if (bm == null || picPath == null) {
                    Toast.makeText(mContext, getString(R.string.pic_path_null), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only the negative request code selects the back-photo views; any other code,
                // including the positive one, updates the front side.
                if (requestCode == TO_SELECT_NEG_PHOTO) {
                    ivNegUpload.setImageBitmap(bm);
                    toUploadImage(bm, tvBillNegProgress, picPath);
                } else {
                    ivPosUpload.setImageBitmap(bm);
                    toUploadImage(bm, tvBillPosProgress, picPath);
                }
                System.gc();

            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                System.gc();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * mFinishBroadcastReceiver comes from BaseActivity; stopping the queue halts its dispatchers,
     * so no callback from this screen runs after destruction.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(mFinishBroadcastReceiver);
        mVolleyQueue.stop();
        super.onDestroy();
    }

    /**
     * The BaseActivity refresh hook closes this screen first, then lets the base class do its own
     * refresh.
     */
    @Override
    public void refresh() {
        finish();
        super.refresh();
    }

    /**
     * The progress TextView's id decides which side is being uploaded. That id selects the busy
     * flag, the image URL field written on success and the status text, so both sides share this
     * one path.
     */
    private void toUploadImage(final Bitmap bitmap, final TextView tv, String picPath) {
        if (tv.getId() == R.id.tv_bill_pos_progress) {
            if (isUplodingPos) {
                Toast.makeText(mContext, getString(R.string.pic_is_busy_uploding_), Toast.LENGTH_SHORT).show();
                return;
            } else {
                isUplodingPos = true;
            }
        } else {
            if (isUploadingNeg) {
                Toast.makeText(mContext, getString(R.string.pic_is_busy_uploding_), Toast.LENGTH_SHORT).show();
                return;
            } else {
                isUploadingNeg = true;
            }
        }

        Map<String, String> requestParam = new HashMap<String, String>();
        requestParam.put(Constant.METHOD, "telderix.elife.common.upload.idCard");
        requestParam = RequestParamsUtil.getReqParam(this, requestParam, true);
        // The image is added after getReqParam has built the parameter map, so that helper never
        // processes the encoded image. The value is "png@" followed by the Base64 text from
        // processPicture, which is empty if compression failed.
        requestParam.put("file", "png@" + processPicture(bitmap));

        request = new NormalPostRequest(ConstantsUtil.getServerUrl(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The busy flag is cleared before the error check, so the user can retry
                        // even when the helper reports an error or parsing fails.
                        if (tv.getId() == R.id.tv_bill_pos_progress) {
                            isUplodingPos = false;
                        } else {
                            isUploadingNeg = false;
                        }
                        if (!RequestErrorUtil.errorMsgHandle(mContext, response.toString())) {
                            CommMessageReturn advicePriceReturn = null;
                            try {
                                advicePriceReturn = MJsonUtil.JsonStringToObject(
                                        response.toString(),
                                        CommMessageReturn.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                            switch (advicePriceReturn.getStatus()) {
                                case 0:
                                    tv.setText(getString(R.string.upload_fail));
                                    Toast.makeText(mContext, advicePriceReturn.getMessage(), Toast.LENGTH_SHORT).show();
                                    break;
                                case 1:
                                    tv.setText(getString(R.string.upload_success));
                                    // On success the returned data string becomes this side's
                                    // image URL; replacing a photo overwrites the earlier URL only
                                    // once the new upload succeeds.
                                    if (tv.getId() == R.id.tv_bill_pos_progress) {
                                        ivFrontImageUrl = advicePriceReturn.getData();
                                    } else {
                                        ivBackImageUrl = advicePriceReturn.getData();
                                    }
                                    break;
                            }
                        } else {
                            tv.setText(getString(R.string.upload_fail));
                        }
                        isCanCommit();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        isCanCommit();
                        if (tv.getId() == R.id.tv_bill_pos_progress) {
                            isUplodingPos = false;
                        } else {
                            isUploadingNeg = false;
                        }
                        tv.setText(getString(R.string.upload_fail));
                    }
                }, requestParam);

        // The status text and the disabled commit button reflect the pending upload until one of
        // the callbacks above runs.
        tv.setText(getString(R.string.upload_redying));
        setCommitUnenable();
        mVolleyQueue.add(request);
    }

    /**
     * Compresses the bitmap to JPEG at quality 50 and Base64-encodes it with NO_WRAP, which leaves
     * out line breaks. Returns "" when compress reports failure, and the fixed error text when an
     * exception is thrown.
     */
    public String processPicture(Bitmap bitmap) {
        ByteArrayOutputStream jpeg_data = new ByteArrayOutputStream();
        String s = "Error compressing image.";
        try {
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 50, jpeg_data)) {
                byte[] code = jpeg_data.toByteArray();
                byte[] output = Base64.encode(code, Base64.NO_WRAP);
                s = new String(output);
            } else {
                return "";
            }
        } catch (Exception e) {
            // Any exception thrown during compression or encoding returns this error sentence in
            // place of Base64 data; the finally block still closes the stream.
            return s;
        } finally {
            if (jpeg_data != null) {
                try {
                    jpeg_data.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return s;
    }



    /**
     * Swaps the background to the disabled look and disables the button.
     */
    private void setCommitUnenable(){
        btnBillCommit.setEnabled(false);
        btnBillCommit.setBackgroundResource(R.drawable.common_bluebtn_unenable);
    }

    /**
     * Re-checks every field and both image URLs without showing errors and enables the button only
     * when all pass. A false result leaves the button as it was, so callers that need it disabled
     * call setCommitUnenable first. Unlike commit, it tests the host name and SIM id untrimmed.
     */
    private boolean isCanCommit() {
        String hostName = etBillHostName.getText().toString();
        if (!RequestParamsUtil.isNullOrEmpty(hostName)&&hostName.matches("\\S{1,10}")){

        }else{
            return false;
        }
        String IdNo = etBillCIDName.getText().toString().trim();
        if (!RequestParamsUtil.isNullOrEmpty(IdNo)&&IdNo.matches("(^[1-9]\\d{7}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}$)|(^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])((\\d{4})|\\d{3}[Xx])$)")){

        }else{
            return false;
        }

        // An upload that is still running or has failed leaves its URL empty, so commit stays off
        // until both sides have succeeded.
        if (!ivFrontImageUrl.equals("")){

        }else{
            return false;
        }
        if(!ivBackImageUrl.equals("")){

        }else{
            return false;
        }
        String adress = etBillAdress.getText().toString().trim();
        if(!RequestParamsUtil.isNullOrEmpty(adress)&&adress.matches("^\\S{1,40}$")){

        }else{
            return false;
        }

        String simNo = etBillSim.getText().toString();
        if (!RequestParamsUtil.isNullOrEmpty(simNo)&&simNo.matches(simMatch)){

        }else{
            return false;
        }

        String remark = etBillRemark.getText().toString().trim();
        if (!"".equals(remark)) {
        }else{
            return false;
        }
        // Enabling happens only on this branch, after the remark passes its 1 to 20 non-whitespace
        // rule; a failing remark falls through to the final false.
        if (!remark.matches("^\\S{1,20}")) {
            getResources().getString(R.string.remark_info_not_real);
        }else{
            btnBillCommit.setEnabled(true);
            btnBillCommit.setBackgroundResource(R.drawable.common_bluebtn_selector);
            return true;
        }
        return false;
    }
}
