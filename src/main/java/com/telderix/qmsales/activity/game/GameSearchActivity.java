/*
 * Shows a searchable list of games from the shared GameConstants.staticGameListVO cache and opens
 * GameChargeActivity for the tapped game. Each keystroke runs filterData, which gives a narrowed
 * list to the same SearchSortAdapter, so taps are resolved through the adapter. If the cache or
 * its game list is null, no adapter or listeners are attached.
 */
package com.telderix.qmsales.activity.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.telderix.elife.android.R;
import com.telderix.qmsales.Constant;
import com.telderix.qmsales.ExitApplication;
import com.telderix.qmsales.adapter.SearchSortAdapter;
import com.telderix.qmsales.entity.game.GameListVO;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏搜索
 * 
 *
 */
public class GameSearchActivity extends Activity {
	
	private ListView sortListView;
	private SearchSortAdapter adapter;
	/**
	 * Full unfiltered list taken from the cached response; filterData reads it but never modifies
	 * it.
	 */
	private List<GameListVO.GameInfo> gameListVO;
	private EditText mEditText;
	private boolean fromNative;//是否来自原生界面跳转
	private Context context;
	
	private String customCateId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_search);
		context = this;
		ExitApplication.getInstance().addActivity(this);
		initViews();
	}
	
	@Override
	protected void onResume() {
		// Read on every resume rather than once in onCreate, so the click handler forwards the
		// category id from the current Intent.
		fromNative = getIntent().getBooleanExtra("fromNative", false);
		customCateId = getIntent().getStringExtra(Constant.CUSTOMCATEID);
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
	
	private void initViews(){
		sortListView = (ListView) this.findViewById(R.id.search_list);
		// Each check guards one level of the cached response; if any fails, the list stays empty
		// and the filter box and cancel button get no listeners.
		if(GameConstants.staticGameListVO != null && GameConstants.staticGameListVO.getData() != null
				&& GameConstants.staticGameListVO.getData().getGameList() != null){
			gameListVO = GameConstants.staticGameListVO.getData().getGameList();
 			adapter = new SearchSortAdapter(this, gameListVO);
 			sortListView.setAdapter(adapter);
 			
			// 选择游戏事件
			sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Intent intent = new Intent(context, GameChargeActivity.class);
						
						// Position refers to the adapter's current, possibly filtered, contents,
						// so the item comes from the adapter rather than from gameListVO.
						GameListVO.GameInfo game = (GameListVO.GameInfo) adapter.getItem(position);
						
						intent.putExtra("relationPropId",
								game.getRelationPropId());
						intent.putExtra("customCateId", customCateId);
						intent.putExtra("gameName", game.getGameName());
						
						context.startActivity(intent);
				}
			});
			
 			mEditText = (EditText) this.findViewById(R.id.filter_edit_search);
 			mEditText.addTextChangedListener(new TextWatcher() {
 				@Override
 				public void onTextChanged(CharSequence s, int start, int before, int count) {
 					// 根据输入框输入值的改变来过滤搜索
 					filterData(s.toString().toLowerCase());
 				}
 				
 				@Override
 				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
 				}
 				
 				@Override
 				public void afterTextChanged(Editable s) {
 				}
 			});
			findViewById(R.id.search_cancel).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
		        	/** 获取输入法管理对象调用hideSoftInputFromWindow 取消掉输入法*/
		        	InputMethodManager imm = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE); 
		        	// Closes the keyboard before the screen finishes.
		        	imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
					GameSearchActivity.this.finish();
				}
			}); 
 			
		}
	}
	
	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		// The query arrives lowercased but the fields are compared as they are, so "AB" becomes
		// "ab" and can only match lowercase text in a field.
		if(gameListVO != null && gameListVO.size() > 0){
			List<GameListVO.GameInfo> filterDateList = new ArrayList<GameListVO.GameInfo>();
	
			if (TextUtils.isEmpty(filterStr)) {
				// An empty query hands back the original list object itself, not a copy.
				filterDateList = gameListVO;
			} else {
				filterDateList.clear();
				for (GameListVO.GameInfo sortModel : gameListVO) {
					String name = sortModel.getGameName();
					// A game is kept if the query appears anywhere in its full pinyin, its short
					// pinyin or its name; one match is enough.
					if (sortModel.getPinyin().contains(filterStr.toString())
							|| sortModel.getSimplePinyin().contains(filterStr.toString())
							|| name.contains(filterStr.toString())) {
						filterDateList.add(sortModel);
					}
				}
			}
	
			adapter.updateListView(filterDateList);
		}
	}

}
