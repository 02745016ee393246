/*
 * Number picker for opening a phone card: the user chooses a city, an operator item and filters,
 * pages through matching numbers, picks one, then picks a package and buys. Each step is a server
 * call through the activity's own Volley queue. getProvincesAndCities fills provinceList and picks
 * a city, setCurrentCity triggers getItemList, the search button runs getNumberList, and tapping a
 * number runs getPackageList. The current city, item, number and package are kept in fields, and
 * buy forwards them all to CardRechargeCreateBillActivity. Overlay layers for cities, numbers, the
 * package list and package detail are shown and hidden in place, and the back key closes them
 * before the page is left.
 */
package com.telderix.qmsales.activity.cardrecharge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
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
import com.telderix.qmsales.activity.menu.MenuActivity;
import com.telderix.qmsales.adapter.cardrecharge.CardPackageListAdapter;
import com.telderix.qmsales.adapter.cardrecharge.ProvinceCitiesListAdapter;
import com.telderix.qmsales.adapter.publicrecharge.MyArrayAdapter;
import com.telderix.qmsales.entity.CardRecharge.CardItemListReturn;
import com.telderix.qmsales.entity.CardRecharge.CardNumberListReturn;
import com.telderix.qmsales.entity.CardRecharge.CardPackageListReturn;
import com.telderix.qmsales.entity.CardRecharge.ProvinceCity;
import com.telderix.qmsales.entity.rechargepublic.RechargeProvinceReturn;
import com.telderix.qmsales.network.NormalPostRequest;
import com.telderix.qmsales.utils.ConstantsUtil;
import com.telderix.qmsales.utils.IPUtil;
import com.telderix.qmsales.utils.LogUtil;
import com.telderix.qmsales.utils.RequestErrorUtil;
import com.telderix.qmsales.utils.RequestParamsUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 卡类充值(开卡)选号页面：选城市、运营商和筛选条件查号码，选号码后选套餐，
 * 再带着号码、套餐和商品信息进入开卡下单页面 CardRechargeCreateBillActivity
 */
public class CardRechargeActivity extends BaseActivity {
    /**
     * Numbers requested per page; paging stops once numberList holds totalCount entries.
     */
    private static final String PAGE_SIZE = "20";

    @ViewInject(R.id.tv_common_title) private TextView titleTv;
    @ViewInject(R.id.image_common_down_up) private ImageView imageMenuUpDown;
    @ViewInject(R.id.tv_current_city) private TextView tvCurrentCity;
    @ViewInject(R.id.spinner_opeator) private Spinner spinnerOperator;
    @ViewInject(R.id.spinner_card_prestore) private Spinner spinnerPreStore;
    @ViewInject(R.id.spinner_smardcard_moreprice) private Spinner spinnerNicePrice;
    @ViewInject(R.id.spinner_cards_store) private Spinner spinnerNumberDepot;
    @ViewInject(R.id.spinner_card_rule) private Spinner spinnerRule;
    @ViewInject(R.id.et_card_retrieval) private EditText etRetrieval;
    @ViewInject(R.id.btn_cardsearch) private Button btnSearch;
    @ViewInject(R.id.tv_errorinfo) private TextView tvErrorInfo;
    // 城市选择层
    @ViewInject(R.id.ll_city_choice) private LinearLayout llCityChoice;
    @ViewInject(R.id.tv_cur_city) private TextView tvCurCity;
    @ViewInject(R.id.listview_cities) private ListView listViewCities;
    // 号码列表层
    @ViewInject(R.id.include_card_number) private LinearLayout llNumber;
    @ViewInject(R.id.tv_numbertitle) private TextView tvNumberTitle;
    @ViewInject(R.id.gv_number_gridLayout) private GridView gvNumber;
    // 套餐列表层
    @ViewInject(R.id.include_package) private FrameLayout flIncludePackageList;
    @ViewInject(R.id.listview_packagelist) private ListView packageListView;
    @ViewInject(R.id.linear_package_detail) private LinearLayout llPackageDetail;
    @ViewInject(R.id.tv_package_detail) private TextView tvPackageDetail;

    private Context mContext;
    private RequestQueue mVolleyQueue;
    private IPUtil iPUtil;

    /**
     * Category id from the launching intent. It is sent with the menu, province and item requests
     * and passed on to the bill page.
     */
    private String customCateId;
    /**
     * Only forwarded to the bill page.
     */
    private String cateType;

    /**
     * Stays null until a province response succeeds; beginRequestData and chooseCity treat null as
     * the sign to request it again.
     */
    private ArrayList<RechargeProvinceReturn.Province> provinceList;
    private ProvinceCity currentCity;
    /**
     * itemList and itemNames run in parallel: spinner position i names the itemList entry at i.
     */
    private List<CardItemListReturn.ItemInfo> itemList = new ArrayList<CardItemListReturn.ItemInfo>();
    private List<String> itemNames = new ArrayList<String>();
    /**
     * Null until an operator is selected; search refuses to run while it is null.
     */
    private CardItemListReturn.ItemInfo currentItem;

    /**
     * Holds every loaded page; it is cleared only by a new search or a change of city.
     */
    private ArrayList<CardNumberListReturn.NumberData> numberList = new ArrayList<CardNumberListReturn.NumberData>();
    private NumberAdapter numberAdapter = new NumberAdapter();
    private CardNumberListReturn.NumberData currentNumber;
    /**
     * One-based page index sent with the number request.
     */
    private int pageNo = 1;
    /**
     * Total number of matches reported by the server. It is compared with the size of numberList
     * to decide whether another page exists.
     */
    private int totalCount = 0;
    /**
     * True while a number request is in flight; it stops both the search button and scroll paging
     * from sending a second one.
     */
    private boolean isSearching = false;

    private ArrayList<CardPackageListReturn.CardPackage> cardPackageList = new ArrayList<CardPackageListReturn.CardPackage>();
    private CardPackageListReturn.CardPackage currentPackage;

    @OnClick(R.id.im_common_backBtn)
    public void buttonOnClick(View v) {
        finish();
    }

    @OnClick(R.id.image_common_down_up)
    private void menuShow(View v) {
        // Shows the menu arrow pointing up while the menu is open; onResume sets it back down on
        // return.
        imageMenuUpDown.setBackgroundResource(R.drawable.helpcenteractivity_groupitem_up);
        Intent intent = new Intent(mContext, MenuActivity.class);
        intent.putExtra(Constant.CUSTOMCATEID, customCateId);
        startActivity(intent);
    }

    @OnClick(R.id.ll_citychoose)
    private void chooseCity(View v) {
        // Without provinces there is nothing to pick, so the list is requested again and the layer
        // stays hidden.
        if (provinceList == null || provinceList.size() == 0) {
            Toast.makeText(mContext, getString(R.string.provinces_list_null), Toast.LENGTH_SHORT).show();
            getProvincesAndCities();
            return;
        }
        tvCurCity.setText(getString(R.string.cur_choosed_city) + (currentCity == null ? "" : currentCity.getCityName()));
        // The adapter is given cardHandler and reports a tapped city to it as
        // MSG_CARD_RECHARGE_PROVINCE.
        listViewCities.setAdapter(new ProvinceCitiesListAdapter(mContext, provinceList, cardHandler));
        llCityChoice.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.btn_cancle)
    private void cityCancle(View v) {
        llCityChoice.setVisibility(View.GONE);
    }

    @OnClick(R.id.btn_cardsearch)
    private void search(View v) {
        // Checks the city first and then the operator; a search that is already running makes the
        // press do nothing.
        if (currentCity == null) {
            Toast.makeText(mContext, getString(R.string.city_info_null), Toast.LENGTH_SHORT).show();
        } else if (currentItem == null) {
            Toast.makeText(mContext, getString(R.string.opeator_is_null), Toast.LENGTH_SHORT).show();
        } else if (!isSearching) {
            // A fresh search starts again at page one with an empty list, so old results are not
            // mixed in.
            pageNo = 1;
            numberList.clear();
            numberAdapter.notifyDataSetChanged();
            getNumberList();
        }
    }

    @OnClick(R.id.btn_number_back)
    private void numberBack(View v) {
        llNumber.setVisibility(View.GONE);
    }

    @OnClick(R.id.tv_package_cancle)
    private void packageCancle(View v) {
        flIncludePackageList.setVisibility(View.GONE);
    }

    @OnClick(R.id.tv_package_detail_cancle)
    private void packageDetailCancle(View v) {
        llPackageDetail.setVisibility(View.GONE);
    }

    /**
     * 购买选中的号码和套餐：进入开卡下单页面
     */
    @OnClick(R.id.btn_package_detail_buy)
    private void buy(View v) {
        // Reached only from the package detail layer, which appears only after a number and a
        // package were tapped, so currentNumber and currentPackage are set.
        llPackageDetail.setVisibility(View.GONE);
        flIncludePackageList.setVisibility(View.GONE);
        Intent intent = new Intent(mContext, CardRechargeCreateBillActivity.class);
        intent.putExtra(Constant.CUSTOMCATEID, customCateId);
        intent.putExtra(Constant.CATE_TYPE, cateType);
        intent.putExtra(Constant.MOBILE_NO, currentNumber.getMobileNo());
        intent.putExtra(Constant.NUMBER_PRESTORE, currentNumber.getPreStore());
        intent.putExtra(Constant.MIN_CONSUME, currentNumber.getMinConsume());
        intent.putExtra(Constant.NICE_NUMBER_PRICE, currentNumber.getNiceNumberPrice());
        intent.putExtra(Constant.SUP_USER_ID, currentNumber.getSupUserId());
        intent.putExtra(Constant.PACKAGE_NAME, currentPackage.getPackageName());
        intent.putExtra(Constant.PACKAGE_PRESTORE, currentPackage.getPreStore());
        intent.putExtra(Constant.PROVINCENAME, currentCity.getProvinceName());
        intent.putExtra(Constant.CITYNAME, currentCity.getCityName());
        intent.putExtra(Constant.OPERATOR_NAME, currentItem.getItemClassName());
        intent.putExtra(Constant.ITEM_ID, currentItem.getItemId());
        intent.putExtra(Constant.TPL_ID, currentItem.getTplId());
        intent.putExtra(Constant.ADVICE_PRICE_EXPRESSION, currentItem.getAdvicePriceExpression());
        intent.putExtra(Constant.ADVICE_PRICE_OPT, currentItem.getAdvicePriceOpt());
        intent.putExtra(Constant.IN_PRICE_EXPRESS, currentItem.getInPriceExpression());
        intent.putExtra(Constant.IN_PRICE_OPT, currentItem.getInPriceOpt());
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered so that ExitApplication.exit can finish this page together with the rest.
        ExitApplication.getInstance().addActivity(this);
        mContext = this;
        // This activity has its own queue, cancelled in onStop and stopped in onDestroy.
        mVolleyQueue = Volley.newRequestQueue(this);
        setContentView(R.layout.activity_cardrecharge);
        // Injection needs the content view to be set first, because the ViewInject fields and
        // OnClick handlers are bound to views in that layout.
        ViewUtils.inject(this);
        titleTv.setText(getString(R.string.card_recharge));
        customCateId = getIntent().getStringExtra(Constant.CUSTOMCATEID);
        cateType = getIntent().getStringExtra(Constant.CATE_TYPE);
        iPUtil = new IPUtil(false);
        initViews();
        rigisterAction();
        super.onCreate(savedInstanceState);
    }

    private void initViews() {
        spinnerOperator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Guards against positions outside itemList by leaving no operator selected.
                currentItem = position < itemList.size() ? itemList.get(position) : null;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Each spinner shows names from one array; getFilterValue later reads the value at the
        // same position from a matching values array.
        initFilterSpinner(spinnerPreStore, R.array.numberPreStore);
        initFilterSpinner(spinnerNicePrice, R.array.niceNumberPrice);
        initFilterSpinner(spinnerNumberDepot, R.array.numberRepository);
        initFilterSpinner(spinnerRule, R.array.cardRechargeRule);

        gvNumber.setAdapter(numberAdapter);
        gvNumber.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a number makes it current and loads its packages; the package layer
                // opens only if some come back.
                currentNumber = numberList.get(position);
                getPackageList();
            }
        });
        // 滑到底部且还有未加载的号码时加载下一页
        gvNumber.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With totalCount 45 and 20 per page, the list grows to 20, 40 and 45, and then
                // paging stops. The isSearching check keeps the repeated onScroll calls at the
                // bottom from queuing the same page twice.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                        && numberList.size() < totalCount && !isSearching) {
                    pageNo++;
                    getNumberList();
                }
            }
        });
        packageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a package shows its description in the detail layer, from which it can
                // be bought.
                currentPackage = cardPackageList.get(position);
                tvPackageDetail.setText(currentPackage.getPackageDes());
                llPackageDetail.setVisibility(View.VISIBLE);
            }
        });
    }

    private void initFilterSpinner(Spinner spinner, int namesArrayId) {
        spinner.setAdapter(new MyArrayAdapter(this, R.layout.spinner_item,
                Arrays.asList(getResources().getStringArray(namesArrayId))));
    }

    /**
     * 筛选条件的取值：与显示名称数组同位置的 ...Value 数组项
     */
    private String getFilterValue(Spinner spinner, int valuesArrayId) {
        // Lookup by index: the names and values arrays must have the same length and order, or the
        // wrong value is sent or an ArrayIndexOutOfBoundsException is thrown.
        return getResources().getStringArray(valuesArrayId)[spinner.getSelectedItemPosition()];
    }

    @Override
    protected void onResume() {
        imageMenuUpDown.setBackgroundResource(R.drawable.helpcenteractivity_groupitem_down);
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
    protected void onStop() {
        // Cancels queued requests tagged with this activity; Volley delivers no response for a
        // cancelled request.
        mVolleyQueue.cancelAll(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mFinishBroadcastReceiver);
        // stop halts the queue's cache and network dispatcher threads.
        mVolleyQueue.stop();
        super.onDestroy();
    }

    /**
     * 返回键依次关闭：套餐详情、套餐列表、号码列表、城市选择，都关闭后才退出
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            for (View v : new View[]{llPackageDetail, flIncludePackageList, llNumber, llCityChoice}) {
                if (v.getVisibility() == View.VISIBLE) {
                    v.setVisibility(View.GONE);
                    // Consumes the key without calling super, so the page does not finish while a
                    // layer is open.
                    return false;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void beginRequestData() {
        // Requests provinces only while none have been loaded.
        if (provinceList == null) {
            getProvincesAndCities();
        }
    }

    private void showErrorMsg(String msg) {
        // An empty message hides the error line.
        tvErrorInfo.setVisibility("".equals(msg) ? View.GONE : View.VISIBLE);
        tvErrorInfo.setText(msg);
    }

    @SuppressLint("HandlerLeak")
    private Handler cardHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constant.MSG_CARD_RECHARGE_PROVINCE:
                    // 城市列表中点选了城市
                    llCityChoice.setVisibility(View.GONE);
                    // The city layer closes before the new city loads its items.
                    setCurrentCity((ProvinceCity) msg.obj);
                    break;
                case Constant.MSG_IP_TO_CITYNAME:
                    // IP定位到城市名
                    if (msg.arg1 > 0 && setCurrentCity(msg.obj.toString())) {
                        PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                                .putString(Constant.IP_POSITION_CITY, msg.obj.toString()).commit();
                    }
                    break;
            }
        }
    };

    /**
     * 按城市名在省市列表中找到城市并选中，找不到返回false
     */
    private boolean setCurrentCity(String cityName) {
        // Walks every province's cities. It needs provinceList to be loaded, which holds for both
        // callers because they run after the province response.
        for (RechargeProvinceReturn.Province province : provinceList) {
            for (RechargeProvinceReturn.City city : province.getChildList()) {
                // The match ignores case, and the first match wins.
                if (city.getRegionName().equalsIgnoreCase(cityName)) {
                    setCurrentCity(new ProvinceCity(city.getRegionName(), city.getRegionId(),
                            province.getRegionName(), province.getRegionId()));
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 切换城市：清空运营商和号码，重新请求该城市的开卡商品
     */
    private void setCurrentCity(ProvinceCity city) {
        // Changing the city drops the loaded numbers, since they belong to the old city.
        currentCity = city;
        tvCurrentCity.setText(city.getCityName());
        numberList.clear();
        numberAdapter.notifyDataSetChanged();
        // This also clears the operator list and currentItem before the new items arrive.
        getItemList();
    }

    /**
     * 请求省份及城市列表，并定位当前城市：先用保存的定位城市，再用服务器给的当前城市，都没有时按IP定位
     */
    private void getProvincesAndCities() {
        Map<String, String> requestParam = new HashMap<String, String>();
        requestParam.put(Constant.METHOD, "telderix.elife.buy.base.getAllProvinceAndCity");
        requestParam.put(Constant.CUSTOMCATEID, customCateId);
        // The map returned by RequestParamsUtil.getReqParam is what gets posted.
        requestParam = RequestParamsUtil.getReqParam(this, requestParam, true);
        mVolleyQueue.add(new NormalPostRequest(ConstantsUtil.getServerUrl(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // When errorMsgHandle reports the response as an error, nothing else is
                        // done.
                        if (RequestErrorUtil.errorMsgHandle(mContext, response.toString())) {
                            return;
                        }
                        RechargeProvinceReturn provinces = MJsonUtil.JsonStringToObject(response.toString(), RechargeProvinceReturn.class);
                        // A status other than 1, or a missing list, leaves provinceList as it was.
                        if (provinces.getStatus() != 1 || provinces.getData() == null || provinces.getData().getProvinceList() == null) {
                            Toast.makeText(mContext, getString(R.string.request_province_city_fail), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Copied into a new ArrayList owned by this activity.
                        provinceList = new ArrayList<RechargeProvinceReturn.Province>(provinces.getData().getProvinceList());
                        if (provinceList.size() == 0) {
                            Toast.makeText(mContext, getString(R.string.provinces_list_null), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
                        // The city is chosen from three sources in turn: first the city saved from
                        // an earlier IP lookup, then the server's current city, then a new IP
                        // lookup whose answer reaches cardHandler as MSG_IP_TO_CITYNAME.
                        if (!setCurrentCity(sp.getString(Constant.IP_POSITION_CITY, ""))
                                && (provinces.getData().getCurrentCity() == null || !setCurrentCity(provinces.getData().getCurrentCity()))) {
                            iPUtil.getWebIp(cardHandler);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtil.i(TAG, error.toString());
                    }
                }, requestParam));
    }

    /**
     * 请求当前城市的开卡商品(按运营商)
     */
    private void getItemList() {
        // Reset before the request, so a stale operator cannot be searched with the new city while
        // the answer is pending.
        itemList.clear();
        itemNames.clear();
        currentItem = null;
        // An empty adapter stops the spinner from showing the old city's operators.
        spinnerOperator.setAdapter(new MyArrayAdapter(this, R.layout.spinner_item, itemNames));
        Map<String, String> requestParam = new HashMap<String, String>();
        requestParam.put(Constant.METHOD, "telderix.elife.buy.openCard.getItemList");
        requestParam.put(Constant.CUSTOMCATEID, customCateId);
        requestParam.put(Constant.PROVINCEID, currentCity.getProvinceId());
        requestParam.put(Constant.CITYID, currentCity.getCityId());
        requestParam = RequestParamsUtil.getReqParam(this, requestParam, true);
        mVolleyQueue.add(new NormalPostRequest(ConstantsUtil.getServerUrl(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (RequestErrorUtil.errorMsgHandle(mContext, response.toString())) {
                            return;
                        }
                        CardItemListReturn itemListReturn = MJsonUtil.JsonStringToObject(response.toString(), CardItemListReturn.class);
                        // On a status other than 1, the error message is shown and the spinner
                        // stays empty.
                        if (itemListReturn.getStatus() != 1) {
                            showErrorMsg(itemListReturn.getMessage());
                            return;
                        }
                        // Cleared again so that two overlapping responses do not add their items
                        // together.
                        itemList.clear();
                        itemNames.clear();
                        if (itemListReturn.getData() != null) {
                            itemList.addAll(itemListReturn.getData());
                        }
                        for (CardItemListReturn.ItemInfo item : itemList) {
                            itemNames.add(item.getItemClassName());
                        }
                        // An empty list shows the no-operator message; otherwise any earlier error
                        // is hidden.
                        showErrorMsg(itemList.size() == 0 ? getString(R.string.opeator_is_null) : "");
                        spinnerOperator.setAdapter(new MyArrayAdapter(mContext, R.layout.spinner_item, itemNames));
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showErrorMsg(getString(R.string.serviceError));
                    }
                }, requestParam));
    }

    /**
     * 按筛选条件分页查询可选号码
     */
    private void getNumberList() {
        Map<String, String> requestParam = new HashMap<String, String>();
        requestParam.put(Constant.METHOD, "telderix.elife.buy.openCard.getNumberList");
        // The item and supplier ids come from the operator item, while the city is sent by
        // province and city name, not by id.
        requestParam.put(Constant.ITEM_ID, currentItem.getItemId());
        requestParam.put(Constant.SUP_USER_ID, currentItem.getSupUserId());
        requestParam.put(Constant.PROVINCENAME, currentCity.getProvinceName());
        requestParam.put(Constant.CITYNAME, currentCity.getCityName());
        // Filter values are read from the values arrays at the spinners' selected positions.
        requestParam.put(Constant.PRE_STORE, getFilterValue(spinnerPreStore, R.array.numberPreStoreValue));
        requestParam.put(Constant.NICE_NUMBER_PRICE, getFilterValue(spinnerNicePrice, R.array.niceNumberPriceValue));
        requestParam.put("numberDepot", getFilterValue(spinnerNumberDepot, R.array.numberRepositoryValue));
        requestParam.put("numberRule", getFilterValue(spinnerRule, R.array.cardRechargeRuleValue));
        // The keyword is sent with surrounding spaces trimmed.
        requestParam.put("keyword", etRetrieval.getText().toString().trim());
        requestParam.put(Constant.PAGE_NO, String.valueOf(pageNo));
        requestParam.put(Constant.PAGE_SIZE, PAGE_SIZE);
        requestParam = RequestParamsUtil.getReqParam(this, requestParam, true);
        // Marked before the request is queued, so neither scrolling nor the search button can
        // queue a duplicate.
        setSearching(true);
        mVolleyQueue.add(new NormalPostRequest(ConstantsUtil.getServerUrl(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Cleared first, so the search button is enabled again even when the
                        // response turns out to be an error.
                        setSearching(false);
                        if (RequestErrorUtil.errorMsgHandle(mContext, response.toString())) {
                            return;
                        }
                        CardNumberListReturn numberListReturn = MJsonUtil.JsonStringToObject(response.toString(), CardNumberListReturn.class);
                        if (numberListReturn.getStatus() != 1 || numberListReturn.getData() == null) {
                            showErrorMsg(numberListReturn.getMessage());
                            return;
                        }
                        if (numberListReturn.getData().getDataList() != null) {
                            // Appended, because a later page extends the list already shown.
                            numberList.addAll(numberListReturn.getData().getDataList());
                        }
                        try {
                            // A missing or non-numeric total is taken as the count already loaded,
                            // which ends paging.
                            totalCount = Integer.parseInt(numberListReturn.getData().getTotalCount());
                        } catch (Exception e) {
                            totalCount = numberList.size();
                        }
                        numberAdapter.notifyDataSetChanged();
                        // An empty result keeps the number layer closed and shows the not-found
                        // message.
                        if (numberList.size() == 0) {
                            showErrorMsg(getString(R.string.cnanot_find_data));
                        } else {
                            showErrorMsg("");
                            // The title names the city and the operator the list belongs to.
                            tvNumberTitle.setText(currentCity.getCityName() + " " + currentItem.getItemClassName());
                            llNumber.setVisibility(View.VISIBLE);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure also enables the search button again.
                        setSearching(false);
                        showErrorMsg(getString(R.string.serviceError));
                    }
                }, requestParam));
    }

    private void setSearching(boolean searching) {
        isSearching = searching;
        btnSearch.setEnabled(!searching);
        btnSearch.setText(getString(searching ? R.string.card_searching : R.string.card_search));
    }

    /**
     * 请求选中号码可选的套餐
     */
    private void getPackageList() {
        Map<String, String> requestParam = new HashMap<String, String>();
        requestParam.put(Constant.METHOD, "telderix.elife.buy.openCard.getPackageList");
        requestParam.put(Constant.MOBILE_NO, currentNumber.getMobileNo());
        requestParam.put(Constant.SUP_USER_ID, currentNumber.getSupUserId());
        requestParam = RequestParamsUtil.getReqParam(this, requestParam, true);
        mVolleyQueue.add(new NormalPostRequest(ConstantsUtil.getServerUrl(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The old packages are dropped first, whatever the response turns out to
                        // be.
                        cardPackageList.clear();
                        if (RequestErrorUtil.errorMsgHandle(mContext, response.toString())) {
                            return;
                        }
                        CardPackageListReturn packageListReturn = MJsonUtil.JsonStringToObject(response.toString(), CardPackageListReturn.class);
                        // A server error or an empty result only shows a toast; the package layer
                        // stays closed.
                        if (packageListReturn.getStatus() != 1) {
                            Toast.makeText(mContext, packageListReturn.getMessage(), Toast.LENGTH_SHORT).show();
                        } else if (packageListReturn.getData() == null || packageListReturn.getData().size() == 0) {
                            Toast.makeText(mContext, getString(R.string.no_package_data), Toast.LENGTH_SHORT).show();
                        } else {
                            cardPackageList.addAll(packageListReturn.getData());
                            packageListView.setAdapter(new CardPackageListAdapter(mContext, cardPackageList));
                            // The detail layer is hidden, so the list opens without the previous
                            // package's detail over it.
                            llPackageDetail.setVisibility(View.GONE);
                            flIncludePackageList.setVisibility(View.VISIBLE);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(mContext, getString(R.string.serviceError), Toast.LENGTH_SHORT).show();
                    }
                }, requestParam));
    }

    /**
     * A number counts as a nice number when its price parses to more than zero. For example, "50"
     * gives true and "0" gives false, while null or non-numeric text throws and gives false.
     */
    private static boolean isNiceNumber(String niceNumberPrice) {
        try {
            return Float.parseFloat(niceNumberPrice) > 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 号码列表：号码、预存款和最低消费，靓号显示靓号标记
     */
    private class NumberAdapter extends BaseAdapter {
        /**
         * Grid adapter over numberList; the activity calls notifyDataSetChanged after each change
         * to that list.
         */
        @Override
        public int getCount() {
            return numberList.size();
        }

        @Override
        public CardNumberListReturn.NumberData getItem(int position) {
            return numberList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position also serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are inflated once and then reused, and each call refills every field of the
                // reused view.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.cardrecharge_numberlist_item, null);
            }
            CardNumberListReturn.NumberData number = getItem(position);
            ((TextView) convertView.findViewById(R.id.tv_left_number_no)).setText(number.getMobileNo());
            ((TextView) convertView.findViewById(R.id.tv_left_number_detail)).setText(
                    getString(R.string.prestore) + number.getPreStore() + getString(R.string.yuan) + " "
                            + getString(R.string.min_comsume) + number.getMinConsume() + getString(R.string.yuan));
            // INVISIBLE, unlike GONE, keeps the mark's space in the row.
            convertView.findViewById(R.id.iv_left).setVisibility(isNiceNumber(number.getNiceNumberPrice()) ? View.VISIBLE : View.INVISIBLE);
            return convertView;
        }
    }
}
