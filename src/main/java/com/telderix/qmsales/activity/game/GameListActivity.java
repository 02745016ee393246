/*
 * Shows a game list sorted by pinyin, with a letter sidebar, company filter buttons and a search
 * entry, for the category passed in as customCateId. onCreate reads the intent, binds views and
 * listeners, then iniData either reuses the list cached in GameConstants.staticGameListVO or posts
 * a Volley request and caches a successful reply. initGameData stores the full and hot lists and
 * binds the sorted full list to a SortAdapter. Filter clicks build a sorted subset and hand it to
 * the adapter. Tapping a row opens GameChargeActivity, and a result of -1 from the search screen
 * is passed back to the caller before this screen finishes.
 */
package com.telderix.qmsales.activity.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.telderix.elife.android.R;
import com.telderix.qmsales.Constant;
import com.telderix.qmsales.ExitApplication;
import com.telderix.qmsales.adapter.SortAdapter;
import com.telderix.qmsales.entity.game.GameListVO;
import com.telderix.qmsales.network.NormalPostRequest;
import com.telderix.qmsales.utils.ConstantsUtil;
import com.telderix.qmsales.utils.RequestParamsUtil;
import com.telderix.qmsales.widget.SideBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 游戏列表
 * 
 *
 */
public class GameListActivity extends Activity {
	
	/**
	 * The six filter buttons; after any click on one of them, only the clicked one keeps the
	 * highlight colour.
	 */
	private RelativeLayout titleLayout, typeHot, typeTecent, typeShengda, typeSouhu,
	typeWanmeishikong, typeAll;
	private ListView sortListView;
	private ImageView goBack;
	private SideBar sideBar;
	private TextView dialog, filterSearch;
	private SortAdapter adapter;
	private ListView popupListView;
	private static final String TAG = GameListActivity.class.getSimpleName();
	private PinyinComparator pinyinComparator;
	private List<String> gameTypeList;
	/**
	 * Full and hot game lists; both stay null until initGameData accepts a non-empty list, so the
	 * filters and sidebar do nothing before then.
	 */
	private List<GameListVO.GameInfo> hotGameList, gameListVO;
	/**
	 * Static, so it is shared by every instance and overwritten by each onCreate; it is null if
	 * the intent lacks the extra.
	 */
	private static String customCateId;
	private Context context;
	private RequestQueue mVolleyQueue;

	/**
	 * 筛选菜单的条目点击相应的监听
	 */
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// All backgrounds are cleared first so that the case below can highlight just the
			// tapped button.
			typeHot.setBackgroundColor(Color.TRANSPARENT);
			typeTecent.setBackgroundColor(Color.TRANSPARENT);
			typeShengda.setBackgroundColor(Color.TRANSPARENT);
			typeSouhu.setBackgroundColor(Color.TRANSPARENT);
			typeWanmeishikong.setBackgroundColor(Color.TRANSPARENT);
			typeAll.setBackgroundColor(Color.TRANSPARENT);

			switch (v.getId()) {
			case R.id.type_hot:// 热门
				filterDataByCompany("热门");
				typeHot.setBackgroundColor(Color.parseColor("#1C99E0"));
				break;
			case R.id.type_tecent:// 腾讯
				filterDataByCompany("腾讯");
				typeTecent.setBackgroundColor(Color.parseColor("#1C99E0"));
				break;
			case R.id.type_shengda:// 盛大
				filterDataByCompany("盛大");
				typeShengda.setBackgroundColor(Color.parseColor("#1C99E0"));
				break;
			case R.id.type_souhu: // 搜狐
				filterDataByCompany("搜狐");
				typeSouhu.setBackgroundColor(Color.parseColor("#1C99E0"));
				break;
			case R.id.type_wanmeishikong: // 完美时空
				filterDataByCompany("完美时空");
				typeWanmeishikong.setBackgroundColor(Color.parseColor("#1C99E0"));
				break;
			case R.id.type_all:
				filterDataByCompany("全部");
				typeAll.setBackgroundColor(Color.parseColor("#1C99E0"));
				break;
			default:
				// An unmatched id leaves every button cleared and the list unchanged.
				Log.i(TAG, "-----------default");
			}
			
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ExitApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gamelist);
		// The queue must exist before initViews, because initViews ends in iniData, which may
		// enqueue the request.
		mVolleyQueue = Volley.newRequestQueue(this);
		// Read before initViews since the request parameters and the later intents both use it.
		customCateId = getIntent().getStringExtra("customCateId");
		
		initViews();
	}
		
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName()); //当用户从页面进入时，
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName()); //当用户从页面离开时，
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Stops the queue's dispatchers so that no further responses are delivered to this
		// destroyed screen.
		mVolleyQueue.stop();
		super.onDestroy();
	}
	
	private void iniData(){
		gameTypeList = Arrays.asList(GameConstants.gameArrays);
		// Once any successful reply has been cached, every later instance skips the network and
		// reuses it, whatever customCateId it was given.
		if(GameConstants.staticGameListVO != null){
			initGameData(GameConstants.staticGameListVO);
		}else{
			Map<String, String> getGameList = new HashMap<String, String>();
			getGameList.put(Constant.METHOD,
					"telderix.elife.buy.gameRecharge.getGameList");
			getGameList.put("customCateId", customCateId);

			// The map returned by RequestParamsUtil.getReqParam, not the one built above, is what
			// gets posted.
			getGameList = RequestParamsUtil.getReqParam(getGameList, true);
			Request<JSONObject> gameListRequest = new NormalPostRequest(
					ConstantsUtil.getServerUrl(),
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							GameListVO mGameListVO = new Gson().fromJson(
									response.toString(), GameListVO.class);
							// Only a status of 1 is cached and shown; any other status leaves the
							// cache empty so the next visit asks again.
							if (mGameListVO.getStatus() == 1) {//success
								GameConstants.staticGameListVO = mGameListVO;
								initGameData(mGameListVO);
							} else {
								// context is already set, because initViews assigns it before
								// calling iniData.
								Toast.makeText(context, "获取游戏列表失败，请稍候再试", Toast.LENGTH_LONG).show();
							}
						}

					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							Toast.makeText(context, getResources().getString(R.string.serviceError), Toast.LENGTH_SHORT).show();
						}
					}, getGameList);
			mVolleyQueue.add(gameListRequest);
		}
	}

	private void initViews() {
		// Set first because the toasts, intents and adapter callbacks all use it.
		context = this;
		titleLayout = (RelativeLayout) this.findViewById(R.id.title_layout);

		// 按拼音首字母排序的比较器
		pinyinComparator = new PinyinComparator();

		sideBar = (SideBar) this.findViewById(R.id.sidrbar);
		dialog = (TextView) this.findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		
		goBack = (ImageView)this.findViewById(R.id.go_back);

		sortListView = (ListView) this.findViewById(R.id.country_lvcountry);
		
		filterSearch = (TextView)this.findViewById(R.id.filter_search);
		
		typeHot = (RelativeLayout) this.findViewById(R.id.type_hot);
		typeTecent = (RelativeLayout) this.findViewById(R.id.type_tecent);
		typeShengda = (RelativeLayout) this.findViewById(R.id.type_shengda);
		typeSouhu = (RelativeLayout) this.findViewById(R.id.type_souhu);
		typeWanmeishikong = (RelativeLayout) this.findViewById(R.id.type_wanmeishikong);
		typeAll = (RelativeLayout) this.findViewById(R.id.type_all);

		// Listeners are attached before the data loads, since cached data binds the adapter
		// synchronously inside iniData.
		initListerners();// 设置监听器
		iniData();
	}

	private void initListerners() {
		typeHot.setOnClickListener(listener);
		typeTecent.setOnClickListener(listener);
		typeShengda.setOnClickListener(listener);
		typeSouhu.setOnClickListener(listener);
		typeWanmeishikong.setOnClickListener(listener);
		typeAll.setOnClickListener(listener);

		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				if (gameListVO != null && gameListVO.size() > 0) {
					// adapter is non-null here because gameListVO and adapter are both set on the
					// same initGameData path. For example, touching "B" passes 'B', and -1 means
					// no row starts with that letter, so the list stays where it is.
					int position = adapter.getPositionForSection(s.charAt(0));
					if (position != -1) {
						sortListView.setSelection(position);
					}
				}

			}
		});
		
		// 选择游戏事件
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, GameChargeActivity.class);
				
				// The position indexes the adapter's current, possibly filtered, list, so the game
				// is read from the adapter and not from gameListVO.
				GameListVO.GameInfo game = (GameListVO.GameInfo) adapter.getItem(position);
				
				intent.putExtra("relationPropId",
						game.getRelationPropId());
				intent.putExtra("customCateId", customCateId);
				intent.putExtra("gameName", game.getGameName());
				
				context.startActivity(intent);
			}
		});
		
		goBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GameListActivity.this.finish();
			}
		});
		
		filterSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Search opens only once a game list has been cached; request code 100001 is the
				// one onActivityResult checks.
				if(GameConstants.staticGameListVO != null && GameConstants.staticGameListVO.getData() != null
						&& GameConstants.staticGameListVO.getData().getGameList() != null){
					Intent intent = new Intent();
					intent.setClass(context, GameSearchActivity.class);
					intent.putExtra(Constant.CUSTOMCATEID, customCateId);
					((Activity) context).startActivityForResult(intent, 100001);
				}
			}
		});
		
	}
	
	private void initGameListView(){
		// 根据a-z进行排序源数据
		Collections.sort(gameListVO, pinyinComparator);
		// The full list is sorted in place before the adapter is built, so the sidebar's positions
		// match the sorted order.
		adapter = new SortAdapter(this, gameListVO);
		sortListView.setAdapter(adapter);
		
		if(hotGameList != null && hotGameList.size() > 0){
			// The hot list is sorted in place too, so the hot filter hands the adapter the same
			// already-ordered list.
			Collections.sort(hotGameList, pinyinComparator);
		}
		
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		if(gameListVO != null && gameListVO.size() > 0){
			List<GameListVO.GameInfo> filterDateList = new ArrayList<GameListVO.GameInfo>();
	
			if (TextUtils.isEmpty(filterStr)) {
				// An empty filter reuses gameListVO itself, so the sort below reorders the master
				// list in place.
				filterDateList = gameListVO;
			} else {
				filterDateList.clear();
				for (GameListVO.GameInfo sortModel : gameListVO) {
					String name = sortModel.getGameName();
					// A game matches if the text is a substring of its full pinyin, its initials
					// or its name; for example "wz" matches a game whose initials contain "wz".
					if (sortModel.getPinyin().contains(filterStr.toString())
							|| sortModel.getSimplePinyin().contains(filterStr.toString())
							|| name.contains(filterStr.toString())) {
						filterDateList.add(sortModel);
					}
				}
			}
	
			// 根据a-z进行排序
			Collections.sort(filterDateList, pinyinComparator);
			adapter.updateListView(filterDateList);
		}
	}
	
	private void filterDataByCompany(String companyName){
		if(gameListVO != null && gameListVO.size() > 0){
			List<GameListVO.GameInfo> filterDateList = new ArrayList<GameListVO.GameInfo>();
	
			if (TextUtils.isEmpty(companyName)) {
				// The empty and all-games cases hand the adapter the full list itself rather than
				// a copy.
				filterDateList = gameListVO;
			} else if("全部".equals(companyName)){
				filterDateList = gameListVO;
			} else if("热门".equals(companyName)){
				if(hotGameList != null && hotGameList.size() > 0){
					// The hot filter hands over hotGameList itself; when it is null or empty, an
					// empty list is shown instead.
					filterDateList = hotGameList;
				}else{
					filterDateList = new ArrayList<GameListVO.GameInfo>();
				}
			} else {
				filterDateList.clear();
				for (GameListVO.GameInfo gameInfo : gameListVO) {
					String name = gameInfo.getGameName();
					// Matching is a substring test on the manufacturer name, and games with no
					// manufacturer are never included.
					if (gameInfo.getManufacturerName() != null && gameInfo.getManufacturerName().contains(companyName)){
							filterDateList.add(gameInfo);
					}
				}
			}
	
			// 根据a-z进行排序
			Collections.sort(filterDateList, pinyinComparator);
			// The adapter swaps in the chosen list, so a later row tap reads from this subset.
			adapter.updateListView(filterDateList);
		}
	}
	
	/**
	 * 初始化游戏列表
	 * @param mGameListVO
	 */
	private void initGameData(GameListVO mGameListVO){
		// A null or empty reply leaves the fields and adapter untouched, so the list stays blank
		// and the filters stay inert.
		if(mGameListVO != null && mGameListVO.getData() != null
				&& mGameListVO.getData().getGameList() != null && mGameListVO.getData().getGameList().size() > 0){
			gameListVO = mGameListVO.getData().getGameList();
			hotGameList = mGameListVO.getData().getHotGameList();
			initGameListView();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 100001:
			// A value of -1 is Activity.RESULT_OK; the search result is forwarded to this screen's
			// caller and this screen closes, so both screens are dismissed together.
			if (-1 == resultCode) {
				setResult(-1, data);
				finish();
			}
			break;
		default:
			break;
		}
	}

}
