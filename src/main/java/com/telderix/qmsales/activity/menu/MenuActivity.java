/*
 * Shows a pop-up grid of service categories taken from HomeActivity.customCateList, leaving out
 * the category the caller passed in through the intent, and opens the chosen category's screen.
 * init builds the view, stores that category's list index in currentPos and attaches MyAdapter,
 * whose grid positions getTempPosition shifts past the skipped entry. A tap posts a message to
 * myHander, which broadcasts "action.finish"; the tap also starts the activity matching the
 * category's type code and closes this menu. A touch that no view takes also closes it.
 */
package com.telderix.qmsales.activity.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telderix.elife.android.R;
import com.telderix.qmsales.Constant;
import com.telderix.qmsales.ExitApplication;
import com.telderix.qmsales.activity.FixedBandwidthActivity;
import com.telderix.qmsales.activity.HomeActivity;
import com.telderix.qmsales.activity.TencentRechargeActivity;
import com.telderix.qmsales.activity.cardrecharge.CardRechargeActivity;
import com.telderix.qmsales.activity.financeservice.FinanceServiceMainActivity;
import com.telderix.qmsales.activity.game.GameListActivity;
import com.telderix.qmsales.activity.mobiletraffic.MobileTrafficActivity;
import com.telderix.qmsales.activity.phonerecharge.PhoneRechargeActivity;
import com.telderix.qmsales.activity.rechargepublic.RechargePublicActivity;
import com.telderix.qmsales.entity.OverViewReturn;
import com.telderix.qmsales.entity.OverViewReturn.CustomCate;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MenuActivity extends Activity {
	private String TAG = this.getClass().getSimpleName();

	private Context mContext;
	private RequestQueue mVolleyQueue;
	private Request<JSONObject> request;

	private String customCateId;
	private String cateType;

	/**
	 * Index of the caller's category in getCateList(); 10000 marks it as absent, so as long as the
	 * list has at most 10000 entries neither getCount nor getTempPosition skips anything.
	 */
	private int currentPos = 10000;

	@ViewInject(R.id.gv_main_gridLayout)
	private GridView gridLayout;
	@ViewInject(R.id.ll_main_defaultContent)
	private LinearLayout linear;
	
	
	@ViewInject(R.id.relative_menu)
	private RelativeLayout relativeLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// init calls setContentView and injects the views before super.onCreate runs, so all of
		// the menu is built here.
		init();
		super.onCreate(savedInstanceState);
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
		super.onDestroy();
		// The queue is created in init; stopping it here halts its dispatch threads once the menu
		// is gone.
		if (mVolleyQueue != null) {
			mVolleyQueue.stop();
		}
	}

	private void init() {
		ExitApplication.getInstance().addActivity(this);
		mContext = this;
		mVolleyQueue = Volley.newRequestQueue(this);
		setContentView(R.layout.activity_menu);
		// Injection must follow setContentView, because the @ViewInject fields are looked up in
		// that layout; initAnima and the grid setup below read those fields.
		ViewUtils.inject(this);
		
		initAnima();
		customCateId = getIntent().getStringExtra(Constant.CUSTOMCATEID);
		cateType = getIntent().getStringExtra(Constant.CATE_TYPE);
		// A transparent selector hides the grid's default press highlight.
		gridLayout.setSelector(new ColorDrawable(0));
		
		// currentPos must be set before the adapter is attached, because getCount and
		// getTempPosition read it.
		currentPos = getIndex(customCateId, cateType);
		Log.v(TAG, "customCateId = " + customCateId);
		gridLayout.setAdapter(new MyAdapter(currentPos));
		gridLayout.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Maps the tapped grid cell back to its list entry, skipping the caller's own
				// category.
				OverViewReturn.CustomCate cate = getCateList().get(getTempPosition(position));
				// Posting with zero delay queues the broadcast on the main thread, so it runs
				// after this listener returns, after startActivity and finish below.
				myHander.sendEmptyMessageDelayed(0, 0);
				
				// Type codes pick the target screen; a code with no branch here, such as 30, which
				// getView still draws, opens nothing and the menu just closes.
				if (cate.getCustomCateType().equals("1")) { // 话费充值
					Intent intent = new Intent(mContext, PhoneRechargeActivity.class);
					intent.putExtra(Constant.CUSTOMCATEID, cate.getCustomCateId());
					
					mContext.startActivity(intent);
				} else if (cate.getCustomCateType().equals("25")) { // 金融服务
					mContext.startActivity(new Intent(mContext, FinanceServiceMainActivity.class));
				} else if (cate.getCustomCateType().equals("18")) { // 游戏充值
					Intent intent = new Intent().setClass(mContext, GameListActivity.class);
					// This branch passes the id under the literal key "customCateId" plus a
					// fromNative flag, not under Constant.CUSTOMCATEID.
					intent.putExtra("customCateId", cate.getCustomCateId());
					intent.putExtra("fromNative", true);
					mContext.startActivity(intent);
				} else if (cate.getCustomCateType().equals("8")) { // 生活缴费
					Intent intent = new Intent();
					intent.setClass(mContext, RechargePublicActivity.class);
					intent.putExtra(Constant.CUSTOMCATEID, cate.getCustomCateId());
					intent.putExtra(Constant.CATE_TYPE, cate.getCustomCateType());
					mContext.startActivity(intent);
				} else if (cate.getCustomCateType().equals("16")){ //QQ充值
					Intent intent = new Intent(mContext, TencentRechargeActivity.class);
					intent.putExtra(Constant.CUSTOMCATEID, cate.getCustomCateId());
					mContext.startActivity(intent);
				} else if (cate.getCustomCateType().equals("20")) { // 流量充值
					Intent intent = new Intent();
					intent.setClass(mContext, MobileTrafficActivity.class);
					intent.putExtra(Constant.CUSTOMCATEID, cate.getCustomCateId());
					intent.putExtra(Constant.CATE_TYPE, cate.getCustomCateType());
					mContext.startActivity(intent);
				} else if (cate.getCustomCateType().equals("3")) { // 固定电话
					Intent intent = new Intent();
					intent.setClass(mContext, FixedBandwidthActivity.class);
					intent.putExtra(Constant.CUSTOMCATEID, cate.getCustomCateId());
					intent.putExtra(Constant.CATE_TYPE, cate.getCustomCateType());
					mContext.startActivity(intent);
				} else if (cate.getCustomCateType().equals("24")) { // 卡密充值
					Intent intent = new Intent();
					intent.setClass(mContext, CardRechargeActivity.class);
					intent.putExtra(Constant.CUSTOMCATEID, cate.getCustomCateId());
					intent.putExtra(Constant.CATE_TYPE, cate.getCustomCateType());
					mContext.startActivity(intent);
				} 
				// Runs for every tap, matched or not, so the menu never stays open after a
				// selection.
				finish();
			}

		});
	}

	/**
	 * Holds the list last seen by getCateList; it starts empty, so the grid shows nothing if the
	 * home list was never filled.
	 */
	private List<CustomCate> menuCateList = new ArrayList<CustomCate>();

	private List<CustomCate> getCateList() {

		// When the home screen's static list is null or empty, the last kept list is returned;
		// otherwise that same list object is shared, so changes to it show up in this grid.
		if (HomeActivity.customCateList != null && HomeActivity.customCateList.size() > 0) {
			menuCateList = HomeActivity.customCateList;
		}
		return menuCateList;
	}
	
	private void initAnima(){
		// The background starts fully transparent, and when the fade ends its alpha is set to 20
		// out of 255, leaving a faint tint.
		relativeLayout.getBackground().setAlpha(0);
		Animation anim = AnimationUtils.loadAnimation(this,R.anim.menu_acrivity_backalpha);
		// Keeps the animation's last frame applied to the layout after it ends.
		anim.setFillAfter(true);
		anim.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				relativeLayout.getBackground().setAlpha(20);
			}
		});
		relativeLayout.startAnimation(anim);
	}

	// 10000 means the current category is not in the list
	private int getIndex(String cateId, String cateType) {
		int index = 10000;
		if (!"".equals(cateId)) {
			for (int i = 0; i < getCateList().size(); i++) {
				if (getCateList().get(i).getCustomCateId().equals(cateId)) {
					return i;
				}
			}
		}
		return index;
	}

	// Skips the current category when mapping grid positions to list positions
	private int getTempPosition(int position) {
		// Example with four categories and currentPos 1: the grid shows three cells, and positions
		// 0, 1 and 2 map to list indexes 0, 2 and 3.
		int tempPosition = position;
		if (tempPosition >= currentPos) {
			tempPosition = tempPosition + 1;
		}
		// A result past the end of the list wraps to 0 instead of throwing; with an empty list
		// every position maps to 0.
		if (tempPosition >= getCateList().size()) {
			tempPosition = 0;
		}
		return tempPosition;
	}

	public class MyAdapter extends BaseAdapter {

		public MyAdapter(int pos) {
		}

		@Override
		public int getCount() {
			// One cell fewer than the list only when currentPos is a real index; with 10000 every
			// entry is shown. Example: size 4 and currentPos 1 give 3 cells.
			return getCateList().size() > currentPos ? (getCateList().size() - 1) : getCateList().size();
		}

		@Override
		public CustomCate getItem(int position) {
			// Null only for an empty list, and getCount is then 0, so getView does not normally
			// get a null here.
			return getCateList().size() > 0 ? getCateList().get(getTempPosition(position)) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ViewHolder holder;
			// Recycled cells keep their ViewHolder in the view tag, so findViewById runs only when
			// a cell is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(MenuActivity.this).inflate(R.layout.gridview_item, null);
				holder.customCateName = (TextView) convertView.findViewById(R.id.tv_main_customCateName);
				holder.customCateImage = (ImageView) convertView.findViewById(R.id.iv_main_customCateImage);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			CustomCate customCate = getItem(position);

			if (customCate != null) {
				String customCateType = customCate.getCustomCateType().toString();
				// Known type codes get a fixed icon and label from resources; the codes are the
				// ones the click listener in init handles, plus 30.
				if (customCateType.equals("1")) {
					holder.customCateImage.setImageDrawable(getResources().getDrawable(R.drawable.mainactivity_phonerecharge_selector));
					holder.customCateName.setText(getResources().getString(R.string.phoneRecharge));
				} else if (customCateType.equals("25")) {
					holder.customCateImage.setImageDrawable(getResources().getDrawable(R.drawable.mainactivity_financialservice_selector));
					holder.customCateName.setText(getResources().getString(R.string.financialService));
				} else if (customCateType.equals("18")) {
					holder.customCateImage.setImageDrawable(getResources().getDrawable(R.drawable.mainactivity_gamerecharge_selector));
					holder.customCateName.setText(getResources().getString(R.string.gameRecharge));
				} else if (customCateType.equals("8")) {
					holder.customCateImage.setImageDrawable(getResources().getDrawable(R.drawable.mainactivity_publicservice_selector));
					holder.customCateName.setText(getResources().getString(R.string.publicService));
				} else if (customCateType.equals("16")){ // QQ充值
					holder.customCateImage.setImageDrawable(getResources().getDrawable(R.drawable.mainactivity_qqrecharge_selector));
					holder.customCateName.setText(getResources().getString(R.string.qqRecharge));
				} else if (customCateType.equals("20")) {
					holder.customCateImage.setImageDrawable(getResources().getDrawable(R.drawable.mainactivity_flowrecharge_selector));
					holder.customCateName.setText(getResources().getString(R.string.flowRecharge));
				} else if (customCateType.equals("3")) {
					holder.customCateImage.setImageDrawable(getResources().getDrawable(R.drawable.mainactivity_fixedline_selector));
					holder.customCateName.setText(getResources().getString(R.string.fixedLine));
				} else if (customCateType.equals("24")){
					holder.customCateImage.setImageDrawable(getResources().getDrawable(R.drawable.mainactivity_numbercards_selector));
					holder.customCateName.setText(getResources().getString(R.string.numberCards));
				} else if (customCateType.equals("30")) {
					holder.customCateImage.setImageDrawable(getResources().getDrawable(R.drawable.mainactivity_trainticket_selector));
					holder.customCateName.setText(getResources().getString(R.string.trainTicket));
				} else {
					// Any other code gets the generic icon and the category name as sent in the
					// list.
					holder.customCateImage.setImageDrawable(getResources().getDrawable(R.drawable.icon));
					holder.customCateName.setText(customCate.getCustomCateName().toString());
				}
			}

			return convertView;
		}

		public class ViewHolder {
			public TextView customCateName;
			public ImageView customCateImage;

		}
	}

	/**
	 * Created as a field while the activity is constructed on the main thread, so its messages are
	 * handled on the main looper.
	 */
	private Handler myHander = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Broadcasts only when no other message with the same what is still queued, so several
			// quick taps give a single "action.finish" broadcast, sent for the last of them.
			if (!myHander.hasMessages(msg.what)) {
				Intent intent = new Intent();
				intent.setAction("action.finish");
				mContext.sendBroadcast(intent);
				super.handleMessage(msg);
			}
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Activity.onTouchEvent receives only touches that no view consumed, so a tap outside the
		// grid closes the menu on the first such event.
		finish();
		return super.onTouchEvent(event);
	}
	
}
