/*
 * Drives a game recharge order screen as a chain of server calls, each started by the result of
 * the one before. The item-class list fills the product spinner, picking a product loads its face
 * prices, and picking a price loads item info. The item info's template id decides which input
 * rows show, and for some templates it also loads game areas, whose selected area fills the server
 * spinner. Each request posts a method name through a per-activity Volley queue and parses the
 * JSON reply with Gson. The confirm button stays disabled while these loads run, and a tap
 * validates the inputs for the current template before posting createBill and moving on to the
 * confirm screen.
 */
package com.telderix.qmsales.activity.game;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.telderix.elife.android.R;
import com.telderix.qmsales.Constant;
import com.telderix.qmsales.ExitApplication;
import com.telderix.qmsales.activity.BaseActivity;
import com.telderix.qmsales.entity.game.CreateBillDataVO;
import com.telderix.qmsales.entity.game.CreateBillReturn;
import com.telderix.qmsales.entity.game.FacePriceListReturn;
import com.telderix.qmsales.entity.game.GameAreaListReturn;
import com.telderix.qmsales.entity.game.ItemClassListReturn;
import com.telderix.qmsales.entity.game.ItemInfoReturn;
import com.telderix.qmsales.network.NormalPostRequest;
import com.telderix.qmsales.utils.CommonUtil;
import com.telderix.qmsales.utils.ConstantsUtil;
import com.telderix.qmsales.utils.RequestErrorUtil;
import com.telderix.qmsales.utils.RequestParamsUtil;
import com.telderix.qmsales.utils.StringUtil;
import com.telderix.qmsales.widget.AmountChooseView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Extends BaseActivity, whose inherited showTipDialog shows validation messages, while errorText
 * shows request errors inline.
 */
public class GameChargeActivity extends BaseActivity {

    private String TAG = this.getClass().getSimpleName();

    private Context mContext;

    /**
     * Inline error line. Every response handler blanks it first, and RequestErrorUtil writes into
     * it when the status is not a success.
     */
    private TextView errorText;

    /**
     * Created for this activity in onCreate. onStop cancels its tagged requests and onDestroy
     * stops it.
     */
    private RequestQueue mVolleyQueue;

    /**
     * Item classes from the last getItemClassList success, in the same order as productNameList,
     * so a spinner position maps back to its customItemClassId. The field is replaced by reference
     * on each success.
     */
    private List<ItemClassListReturn.Data> itemClassList = new ArrayList<ItemClassListReturn.Data>();

    // 充值金额列表
    private List<FacePriceListReturn.Data> facePriceList = new ArrayList<FacePriceListReturn.Data>();
    // 游戏区服列表
    private List<GameAreaListReturn.Data> gameAreaList = new ArrayList<GameAreaListReturn.Data>();
    /**
     * Backing list of productNameAdapter. Like the other three name lists, it must be cleared and
     * refilled in place, because the adapter keeps this exact list object; reassigning the field
     * would leave the spinner showing old entries.
     */
    private List<String> productNameList = new ArrayList<String>();

    /**
     * Face price names, in the same order as facePriceList, shown by the amount spinner.
     */
    private List<String> chargeAmoutList = new ArrayList<String>();
    /**
     * Area names in the same order as gameAreaList; serverNameList holds the servers of the
     * currently selected area only.
     */
    private List<String> areaNameList = new ArrayList<String>();
    private List<String> serverNameList = new ArrayList<String>();

    /**
     * Disabled at the start of each load and re-enabled only by the handlers that call
     * enableConfirmButton.
     */
    private Button confirmPayBtn;
    private EditText gameAccount;
    private EditText battleAccount;
    private EditText gameAccountPassword;
    private EditText receiveMobile;

    /**
     * When checked, the game account row is hidden, and for template 00020004 the account is
     * neither required nor sent.
     */
    private CheckBox checkBox;

    /**
     * Supplies itemNum; its allowed range comes from getItemInfo's numberChoice.
     */
    private AmountChooseView amountChooseView;

    private Spinner productNameSpinner;
    private Spinner chargeAmountSpinner;
    private Spinner areaSpinner;
    private Spinner serverSpinner;

    /**
     * Picks rechargeType: direct recharge sends "1", card secret sends "2".
     */
    private RadioGroup chargeType;

    /**
     * Filled field by field by a getItemInfo success and read by createBill. It is created in
     * onCreate, before any Volley response can be delivered on the main thread.
     */
    private CreateBillDataVO createBillDataVO;

    /**
     * Template id from the last getItemInfo success. The same id chooses the shown rows, the
     * validation branch and the createBill parameters; while it is null, the default branches
     * apply.
     */
    private String templateId;

    /**
     * relationPropId from the launching intent, sent with every getItemClassList call.
     */
    private String propId;

    /**
     * Read from the launching intent and sent only by createBill. Because it is static, it holds
     * the value from the latest onCreate of any instance.
     */
    private static String customCateId;

    ArrayAdapter<String> productNameAdapter;
    ArrayAdapter<String> chargeAmountAdapter;
    ArrayAdapter<String> areaAdapter;
    ArrayAdapter<String> serverAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.game_charge);
        super.onCreate(savedInstanceState);
        ExitApplication.getInstance().addActivity(this);
        mContext = this;
        mVolleyQueue = Volley.newRequestQueue(this);

        Intent intent = getIntent();
        propId = intent.getStringExtra("relationPropId");
        customCateId = getIntent().getStringExtra("customCateId");
        ((TextView) findViewById(R.id.game_name)).setText(intent.getStringExtra("gameName"));
        initWidgets();
        // Selecting direct recharge first keeps the radio group in line with the rechargeType "1"
        // list requested below.
        chargeType.check(R.id.rb_charge_direct);
        // Starts the load chain; the confirm button is disabled from here until an item info reply
        // arrives.
        getItemClassList(propId, "1");
        createBillDataVO = new CreateBillDataVO();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and page end both use the same simple class name, so each resume pairs with
        // the next pause.
        MobclickAgent.onPageStart(this.getClass().getSimpleName()); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    /**
     * Binds the views, builds one adapter per name list and wires the selection listeners that
     * link the spinners into the load chain.
     */
    private void initWidgets() {
        productNameSpinner = (Spinner) findViewById(R.id.spinner1);
        chargeAmountSpinner = (Spinner) findViewById(R.id.spinner2);
        areaSpinner = (Spinner) findViewById(R.id.spinner3);
        serverSpinner = (Spinner) findViewById(R.id.spinner4);

        amountChooseView = (AmountChooseView) findViewById(R.id.amountChoose);
        gameAccount = (EditText) findViewById(R.id.editText3);
        battleAccount = (EditText) findViewById(R.id.editTextBattle);
        gameAccountPassword = (EditText) findViewById(R.id.gameAccountPassword);
        receiveMobile = (EditText) findViewById(R.id.editTextReceiveMobile);
        chargeType = (RadioGroup) findViewById(R.id.rg);
        checkBox = (CheckBox) findViewById(R.id.checkBox);
        errorText = (TextView) findViewById(R.id.textView11);

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    findViewById(R.id.layoutGameAccount).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.layoutGameAccount).setVisibility(View.VISIBLE);
                }
            }
        });

        ((TextView) findViewById(R.id.tv_common_title)).setText(R.string.gameRecharge);

        confirmPayBtn = (Button) findViewById(R.id.confirmPayBtn);

        findViewById(R.id.im_common_backBtn).setOnClickListener(listener);
        confirmPayBtn.setOnClickListener(listener);

        productNameAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, productNameList);
        productNameSpinner.setAdapter(productNameAdapter);

        // Runs when the spinner settles on a position, including after new data appears, so a
        // loaded product list triggers its price load without a tap.
        productNameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Clears old rows and prices first, so a stale template or amount list isn't shown
                // while the new prices load.
                hideAllTemplate();
                clearChargeAmoutList();
                // position indexes itemClassList because productNameList was built from it in the
                // same order.
                getFacePriceList(itemClassList.get(position).getCustomItemClassId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        chargeAmountAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, chargeAmoutList);
        chargeAmountSpinner.setAdapter(chargeAmountAdapter);

        chargeAmountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each selected amount loads its item info, which sets templateId and the
                // createBill data.
                getItemInfo(facePriceList.get(position).getItemId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        areaAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, areaNameList);
        areaSpinner.setAdapter(areaAdapter);

        areaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Rebuilds serverNameList in place for the chosen area, then tells the server
                // adapter to redraw.
                setServerList(position);
                serverAdapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        serverAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, serverNameList);
        serverSpinner.setAdapter(serverAdapter);

        // Nothing happens on a server pick; putAreaAndServer reads the selection at submit time.
        serverSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Switching recharge type empties both lists and reloads item classes with rechargeType
        // "1" or "2"; any other checked id only clears.
        chargeType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                hideAllTemplate();
                clearItemClassList();
                if (checkedId == R.id.rb_charge_direct) {
                    getItemClassList(propId, "1");
                } else if (checkedId == R.id.rb_card_secret) {
                    getItemClassList(propId, "2");
                }
            }
        });

        // Every optional row starts hidden until an item info reply chooses a template.
        hideAllTemplate();
    }

    private void showErrorMsg(String msg) {
        errorText.setText(msg);
    }

    /**
     * Hides every template row, including area and server; show001 to show004 and showGameArea
     * later turn on only the rows a template needs.
     */
    private void hideAllTemplate() {
        findViewById(R.id.layoutGameAccount).setVisibility(View.GONE);
        findViewById(R.id.layoutGamePassword).setVisibility(View.GONE);
        findViewById(R.id.layoutBattle).setVisibility(View.GONE);
        findViewById(R.id.layoutReceiveMobile).setVisibility(View.GONE);
        findViewById(R.id.layoutArea).setVisibility(View.GONE);
        findViewById(R.id.layoutServer).setVisibility(View.GONE);
        findViewById(R.id.layoutSalePrice).setVisibility(View.GONE);
        findViewById(R.id.layoutWowCheck).setVisibility(View.GONE);
    }

    /**
     * Empties both the item classes and the prices, refilling the adapter-backed name lists so
     * both spinners show nothing until the reload.
     */
    private void clearItemClassList() {
        itemClassList.clear();
        setProductNameList();
        productNameAdapter.notifyDataSetChanged();

        // 充值金额列表
        facePriceList.clear();
        setChargeAmoutList();
        chargeAmountAdapter.notifyDataSetChanged();
    }

    /**
     * Same as the price half of clearItemClassList, used when only the product changed.
     */
    private void clearChargeAmoutList() {
        // 充值金额列表
        facePriceList.clear();
        setChargeAmoutList();
        chargeAmountAdapter.notifyDataSetChanged();
    }

    /**
     * Shared by the back button and the confirm button, which are told apart by view id.
     */
    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.im_common_backBtn:
                    GameChargeActivity.this.finish();
                    break;
                case R.id.confirmPayBtn:
                    confirmPay();
                    break;
            }
        }
    };

    /**
     * createBill runs only after every check in isDataValid passes; each failing check shows its
     * own tip and stops.
     */
    private void confirmPay() {
        if (isDataValid()) {
            createBill();
        }
    }

    /**
     * Example: an area at pos with three servers shows the server row and fills serverNameList at
     * indexes 0 to 2. An area with no servers leaves the row hidden and the list empty. With no
     * areas loaded, pos is never read.
     */
    private void setServerList(int pos) {
        hideGameServer();
        serverNameList.clear();
        if (!gameAreaList.isEmpty()) {
            if (gameAreaList.get(pos).getServerList().size() > 0) {
                showGameServer();
            }
            for (int i = 0; i < gameAreaList.get(pos).getServerList().size(); i++) {
                serverNameList.add(i, gameAreaList.get(pos).getServerList().get(i).getServerName());
            }
        }
    }

    /**
     * Copies the area names in order, then preloads the servers of area 0, so the server spinner
     * matches the area spinner's first selection.
     */
    private void setAreaList() {
        areaNameList.clear();
        for (int i = 0; i < gameAreaList.size(); i++) {
            areaNameList.add(i, gameAreaList.get(i).getAreaName());
        }
        setServerList(0);
    }

    private void setChargeAmoutList() {
        chargeAmoutList.clear();
        for (int i = 0; i < facePriceList.size(); i++) {
            chargeAmoutList.add(i, facePriceList.get(i).getFacePriceName());
        }
    }

    private void setProductNameList() {
        productNameList.clear();
        for (int i = 0; i < itemClassList.size(); i++) {
            productNameList.add(i, itemClassList.get(i).getCustomItemClassName());
        }
    }

    /**
     * Loads item classes for a prop and recharge type. Status 1 with data refills the product
     * spinner, status 1 with an empty list shows the no-product text, and other statuses go to
     * RequestErrorUtil. A network error only shows a toast and leaves the confirm button disabled.
     */
    private void getItemClassList(final String relationPropId, final String rechargeType) {
        disableConfirmButton();
        Map<String, String> params = new HashMap<>();
        params.put(Constant.METHOD, "telderix.elife.buy.gameRecharge.getItemClassList");
        params.put("relationPropId", relationPropId);

        params.put("rechargeType", rechargeType);

        // The shared helper returns the final parameter map, which replaces the local one before
        // posting.
        params = RequestParamsUtil.getReqParam(params, true);

        Response.Listener<JSONObject> resListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                ItemClassListReturn resp = new Gson().fromJson(response.toString(), ItemClassListReturn.class);
                showErrorMsg("");
                if (resp.getStatus() == 1 && resp.getData().size() > 0) {
                    // Takes the parsed list itself; the name list is then rebuilt from it.
                    itemClassList = resp.getData();
                    setProductNameList();
                    productNameAdapter.notifyDataSetChanged();
                } else if (resp.getStatus() == 1 && resp.getData().size() == 0) {
                    showErrorMsg(getString(R.string.no_product));
                } else {
                    RequestErrorUtil.errorMsgHandle(mContext, errorText, response.toString());
                }

            }
        };

        NormalPostRequest request = new NormalPostRequest(
                ConstantsUtil.getServerUrl(), resListener,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(mContext, getResources().getString(R.string.serviceError), Toast.LENGTH_SHORT).show();
                    }
                }, params);

        mVolleyQueue.add(request);

    }
    /**
     * Posts the order. Fixed fields come from createBillDataVO and the amount view; the rest
     * depend on templateId. 00020001 sends the receive mobile. 00020003 sends account and password
     * plus area and server. 00020004 sends the battle account, and the game account unless the
     * checkbox is checked. 00020002 or any other id sends the account plus area and server.
     */
    private void createBill() {
        Map<String, String> params = new HashMap<>();

        params.put(Constant.METHOD, "telderix.elife.buy.gameRecharge.createBill");

        params.put("customCateId", customCateId);

        params.put("itemId", createBillDataVO.getItemId());
        params.put("supUserId", createBillDataVO.getSupUserId());
        params.put("tplId", createBillDataVO.getTplId());
        params.put("itemClassId", createBillDataVO.getItemClassId());
        params.put("advicePrice", createBillDataVO.getAdvicePrice());
        params.put("itemNum", amountChooseView.getAmount());

        if ("00020001".equals(templateId)) {
            params.put("receiveMobile", receiveMobile.getText().toString());
        } else if ("00020002".equals(templateId)) {
            params.put("gameAccount", gameAccount.getText().toString());

            putAreaAndServer(params);

        } else if ("00020003".equals(templateId)) {

            params.put("gameAccount", gameAccount.getText().toString());
            params.put("gamePassword", gameAccountPassword.getText().toString());
            putAreaAndServer(params);
        } else if ("00020004".equals(templateId)) {


            params.put("battleAccount", battleAccount.getText().toString());


            if (!checkBox.isChecked()) {
                params.put("gameAccount", gameAccount.getText().toString());
            }
        } else {
            params.put("gameAccount", gameAccount.getText().toString());
            putAreaAndServer(params);
        }

        // Disabled before posting, so a second tap can't send a duplicate order while this one is
        // in flight; both listeners re-enable it.
        disableConfirmButton();

        params = RequestParamsUtil.getReqParam(params, true);

        Response.Listener<JSONObject> resListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                enableConfirmButton();

                CreateBillReturn resp = new Gson().fromJson(response.toString(), CreateBillReturn.class);
                showErrorMsg("");
                if (resp.getStatus() == 1) {

                    // On success the reply's data is passed on under the relationPropId key and
                    // this screen finishes, so going back from the confirm screen doesn't return
                    // here.
                    Intent intent = new Intent(mContext, GameConfirmActivity.class);
                    intent.putExtra("relationPropId", resp.getData());
                    mContext.startActivity(intent);
                    finish();
                } else {
                    RequestErrorUtil.errorMsgHandle(mContext, errorText, response.toString());
                }

            }
        };

        NormalPostRequest request = new NormalPostRequest(
                ConstantsUtil.getServerUrl(), resListener,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure only re-enables the button so the user can retry; no
                        // message is shown.
                        enableConfirmButton();
                    }
                }, params);

        mVolleyQueue.add(request);

    }

    /**
     * The area and server are added only when their name lists are non-empty and their rows are
     * shown. An area list that never loaded therefore sends no gameArea key instead of a null selection.
     */
    private void putAreaAndServer(Map<String, String> params) {
        if (!areaNameList.isEmpty() && findViewById(R.id.layoutArea).getVisibility() == View.VISIBLE) {
            params.put("gameArea", (String) (areaSpinner).getSelectedItem());
        }
        if (!serverNameList.isEmpty() && findViewById(R.id.layoutServer).getVisibility() == View.VISIBLE) {
            params.put("gameServer", (String) (serverSpinner).getSelectedItem());
        }
    }

    /**
     * Loads face prices for one item class. Only status 1 with at least one price refills the
     * amount spinner; an empty or failed reply goes to RequestErrorUtil and keeps the cleared
     * list.
     */
    private void getFacePriceList(final String customItemClassId) {
        disableConfirmButton();

        Map<String, String> params = new HashMap<>();
        params.put(Constant.METHOD, "telderix.elife.buy.base.getFacePriceList");
        params.put("customItemClassId", customItemClassId);
        params = RequestParamsUtil.getReqParam(params, true);

        Response.Listener<JSONObject> resListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                FacePriceListReturn resp = new Gson().fromJson(response.toString(), FacePriceListReturn.class);
                showErrorMsg("");
                if (resp.getStatus() == 1 && resp.getData().size() > 0) {
                    facePriceList = resp.getData();
                    setChargeAmoutList();
                    chargeAmountAdapter.notifyDataSetChanged();
                } else {
                    RequestErrorUtil.errorMsgHandle(mContext, errorText, response.toString());
                }

            }
        };

        NormalPostRequest request = new NormalPostRequest(
                ConstantsUtil.getServerUrl(), resListener,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(mContext, getResources().getString(R.string.serviceError), Toast.LENGTH_SHORT).show();
                    }
                }, params);

        mVolleyQueue.add(request);

    }

    /**
     * Loads the details of the chosen price item. On the load path, only its success re-enables
     * the confirm button; it also stores templateId, shows that template's rows, sets the amount
     * range and fills createBillDataVO.
     */
    private void getItemInfo(final String itemId) {
        disableConfirmButton();

        Map<String, String> params = new HashMap<>();
        params.put(Constant.METHOD, "telderix.elife.buy.base.getItemInfo");
        params.put("itemId", itemId);

        params = RequestParamsUtil.getReqParam(params, true);

        Response.Listener<JSONObject> resListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ItemInfoReturn resp = new Gson().fromJson(response.toString(), ItemInfoReturn.class);
                showErrorMsg("");
                if (resp.getStatus() == 1) {
                    enableConfirmButton();
                    confirmPayBtn.setClickable(true);
                    templateId = resp.getData().getTplId();
                    // For templates that show areas, this starts getGameAreaList, which disables
                    // the button again until the area reply arrives.
                    showGamaeTemplate(resp.getData());
                    // 设置数量范围
                    amountChooseView.setRange(resp.getData().getNumberChoice());
                    createBillDataVO.setItemId(resp.getData().getItemId());
                    createBillDataVO.setSupUserId(resp.getData().getSupUserId());
                    createBillDataVO.setTplId(resp.getData().getTplId());
                    createBillDataVO.setItemClassId(resp.getData().getItemClassId());
                    createBillDataVO.setAdvicePrice(resp.getData().getAdvicePrice());
                } else {
                    RequestErrorUtil.errorMsgHandle(mContext, errorText, response.toString());
                }

            }
        };

        NormalPostRequest request = new NormalPostRequest(
                ConstantsUtil.getServerUrl(), resListener,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(mContext, getResources().getString(R.string.serviceError), Toast.LENGTH_SHORT).show();
                    }
                }, params);

        mVolleyQueue.add(request);

    }

    private void disableConfirmButton() {
        confirmPayBtn.setEnabled(false);
    }

    private void enableConfirmButton() {
        confirmPayBtn.setEnabled(true);
    }

    /**
     * Maps templateId to the rows to show. 00020002 and any unlisted id, including null, both use
     * show002 and so also load game areas.
     */
    private void showGamaeTemplate(ItemInfoReturn.Data item) {

        if ("00020001".equals(templateId)) {
            show001();
        } else if ("00020002".equals(templateId)) {
            show002(item);
        } else if ("00020003".equals(templateId)) {
            show003();
        } else if ("00020004".equals(templateId)) {
            // 魔兽帐号
            show004();
        } else {
            show002(item);
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which shows a tip.
     * Template-specific checks follow the common ones, and ids not named here pass once product,
     * price and amount are fine.
     */
    private boolean isDataValid() {
        boolean isDataValid = false;
        // An empty spinner has no selected item, so a product list that failed to load stops here.
        if (productNameSpinner == null || StringUtil.isEmpty((String) (productNameSpinner.getSelectedItem()))) {
            showTipDialog(getString(R.string.no_product));
            isDataValid = false;
            return isDataValid;
        }
        if (chargeAmountSpinner == null || StringUtil.isEmpty((String) (chargeAmountSpinner.getSelectedItem()))) {
            showTipDialog(getString(R.string.no_charge_amount));
            isDataValid = false;
            return isDataValid;
        }
        if (StringUtil.isEmpty(amountChooseView.getAmount())) {
            showTipDialog(getString(R.string.no_buy_num));
            isDataValid = false;
            return isDataValid;
        } else {
            if (!StringUtil.isEmpty(amountChooseView.getAmount())) {
                if (!isNumMaches()) {
                    showTipDialog(getString(R.string.error_buy_num));
                    isDataValid = false;
                    return isDataValid;
                }
            }
        }
        // Rejects amounts beginning with 0. Example: "012" passes the earlier checks only if
        // CommonUtil's range check accepts it, then fails here.
        if (amountChooseView.getAmount().toString().startsWith("0")) {
            showTipDialog(getString(R.string.error_buy_num_start_with_zero));
            isDataValid = false;
            return isDataValid;
        }
        if ("00020001".equals(templateId)) {
            isDataValid = true;
            return isDataValid;
        } else if ("00020002".equals(templateId) || "00020012".equals(templateId)) {
            // 区服不为空判断
            if (findViewById(R.id.layoutArea).getVisibility() == View.VISIBLE) {
                // The area is required only while its row is visible, which getGameAreaList
                // arranges after a non-empty reply.
                if (areaSpinner == null || StringUtil.isEmpty((String) (areaSpinner.getSelectedItem()))) {
                    showTipDialog(getString(R.string.no_area));
                    isDataValid = false;
                    return isDataValid;
                }
            }
            // 游戏账号
            if (StringUtil.isEmpty(gameAccount.getText().toString())) {
                showTipDialog(getString(R.string.empty_game_account));
                isDataValid = false;
                return isDataValid;
            }
            isDataValid = true;
            return isDataValid;

        } else if ("00020003".equals(templateId)) {
            // 游戏账号
            if (StringUtil.isEmpty(gameAccount.getText().toString())) {
                showTipDialog(getString(R.string.empty_game_account));
                isDataValid = false;
                return isDataValid;
            }
            // 游戏密码
            if (StringUtil.isEmpty(gameAccountPassword.getText().toString())) {
                showTipDialog(getString(R.string.empty_game_password));
                isDataValid = false;
                return isDataValid;
            }
            // 区服
            if (findViewById(R.id.layoutArea).getVisibility() == View.VISIBLE) {
                if (areaSpinner == null || StringUtil.isEmpty((String) (areaSpinner.getSelectedItem()))) {
                    showTipDialog(getString(R.string.no_area));
                    isDataValid = false;
                    return isDataValid;
                }
            }
        } else if ("00020004".equals(templateId)) {
            // 魔兽帐号

            // 绑定邮箱
            if (StringUtil.isEmpty(battleAccount.getText().toString())) {
                showTipDialog(getString(R.string.no_battle_account));
                isDataValid = false;
                return isDataValid;
            }

            // Beyond being non-empty, the battle account must pass CommonUtil's email check.
            if (!CommonUtil.isEmailString(battleAccount.getText().toString())) {
                showTipDialog(getString(R.string.error_battle_input));
                isDataValid = false;
                return isDataValid;
            }

            // 游戏账号
            if (!checkBox.isChecked()) {
                // With the checkbox checked, the game account is hidden and skipped here, matching
                // createBill, which then omits it.
                if (StringUtil.isEmpty(gameAccount.getText().toString())) {
                    showTipDialog(getString(R.string.empty_game_account));
                    isDataValid = false;
                    return isDataValid;
                }
            }
        }

        // Reached by 00020003 and 00020004 after their checks, and by any template id not named
        // above.
        isDataValid = true;
        return isDataValid;
    }

    private void show001() {
        findViewById(R.id.layoutReceiveMobile).setVisibility(View.VISIBLE);
    }

    /**
     * Shows the account row and requests areas for this item; the area row appears only if that
     * reply holds at least one area.
     */
    private void show002(ItemInfoReturn.Data item) {
        findViewById(R.id.layoutGameAccount).setVisibility(View.VISIBLE);
        // 显示区服
        getGameAreaList(item.getItemId(), item.getItemClassId());
    }

    private void show003() {
        findViewById(R.id.layoutGameAccount).setVisibility(View.VISIBLE);
        findViewById(R.id.layoutGamePassword).setVisibility(View.VISIBLE);
    }

    private void show004() {
        findViewById(R.id.layoutGameAccount).setVisibility(View.VISIBLE);
        findViewById(R.id.layoutBattle).setVisibility(View.VISIBLE);
        findViewById(R.id.layoutWowCheck).setVisibility(View.VISIBLE);
    }

    private void showGameArea() {
        findViewById(R.id.layoutArea).setVisibility(View.VISIBLE);
    }

    private void hideGameArea() {
        findViewById(R.id.layoutArea).setVisibility(View.GONE);
    }

    private void showGameServer() {
        findViewById(R.id.layoutServer).setVisibility(View.VISIBLE);
    }

    private void hideGameServer() {
        findViewById(R.id.layoutServer).setVisibility(View.GONE);
    }

    /**
     * Loads areas for an item. Any reply re-enables the confirm button, but only status 1 with at
     * least one area shows the area row, refills the area names and preloads the first area's
     * servers. A network error also re-enables the button.
     */
    private void getGameAreaList(final String itemId, final String itemClassId) {
        disableConfirmButton();
        Map<String, String> params = new HashMap<>();
        params.put(Constant.METHOD, "telderix.elife.buy.gameRecharge.getGameAreaList");
        params.put("itemId", itemId);
        params.put("itemClassId", itemClassId);

        params = RequestParamsUtil.getReqParam(params, true);

        Response.Listener<JSONObject> resListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                enableConfirmButton();
                GameAreaListReturn resp = new Gson().fromJson(response.toString(), GameAreaListReturn.class);
                showErrorMsg("");
                if (resp.getStatus() == 1 && !resp.getData().isEmpty()) {
                    enableConfirmButton();
                    showGameArea();

                    gameAreaList = resp.getData();
                    setAreaList();
                    areaAdapter.notifyDataSetChanged();
                } else {
                    RequestErrorUtil.errorMsgHandle(mContext, errorText, response.toString());
                }

            }
        };

        NormalPostRequest request = new NormalPostRequest(
                ConstantsUtil.getServerUrl(), resListener,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        enableConfirmButton();
                    }
                }, params);

        mVolleyQueue.add(request);

    }

    /**
     * Left empty; loading here starts in onCreate and in the selection listeners.
     */
    @Override
    public void beginRequestData() {
    }

    /**
     * Compares the typed amount against the range set from getItemInfo's numberChoice, using
     * CommonUtil's matching rule.
     */
    private boolean isNumMaches() {
        return CommonUtil.isNumMatches(amountChooseView.getRange(), amountChooseView.getAmount());
    }

    @Override
    protected void onStop() {
        // Cancels queued requests whose tag is this activity, so their replies don't reach a
        // stopped screen.
        mVolleyQueue.cancelAll(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers. The queue belongs to this activity alone, so no other
        // screen is affected.
        mVolleyQueue.stop();
        super.onDestroy();
    }

}
