/*
 * Lists provinces, each row showing the province name above a stack of tappable city rows that are
 * built in code. getView reuses the row view through ViewHolder, clears the old city rows, then
 * adds a 1dp divider and a 45dp name row for each city. Tapping a city sends the handler given to
 * the constructor a message carrying a ProvinceCity with the city's and its province's names and
 * ids, so the screen that owns the handler decides what to do with the choice.
 */
package com.telderix.qmsales.adapter.cardrecharge;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telderix.elife.android.R;
import com.telderix.qmsales.entity.CardRecharge.ProvinceCity;
import com.telderix.qmsales.entity.rechargepublic.RechargeProvinceReturn;

import java.util.ArrayList;

public class ProvinceCitiesListAdapter extends BaseAdapter{
	private Context mContext;
	/**
	 * Holds the caller's list itself, not a copy, so changes the caller makes appear here after
	 * notifyDataSetChanged.
	 */
	private ArrayList<RechargeProvinceReturn.Province> listItems = new ArrayList<RechargeProvinceReturn.Province>();//上面的是大类、下面的是城市
	private Handler handler;
	
	public ProvinceCitiesListAdapter(Context context,ArrayList<RechargeProvinceReturn.Province> listItems,Handler handler){
		mContext = context;
		this.handler = handler;
		if(this.listItems == null){
			this.listItems = new ArrayList<RechargeProvinceReturn.Province>();
		}
		this.listItems = listItems;
	}
	
	public int getCount() {
		return listItems.size();
	}
	
	public RechargeProvinceReturn.Province getItem(int position) {
		//越界时返回第一项，列表为空时返回null
		if(position < listItems.size()){
			return listItems.get(position);
		}else if(listItems.size() > 0){
			return listItems.get(0);
		}else{
			return null;
		}
		
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();  
            convertView = LayoutInflater.from(mContext).inflate(R.layout.province_listview_item, null);  		
            holder.title =  (TextView) convertView.findViewById(R.id.province_title); 
            holder.linear = (LinearLayout) convertView.findViewById(R.id.ll_Cities_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
		
		// A null province comes back only when the list is empty, and then the row is returned as
		// it was inflated or recycled.
		final RechargeProvinceReturn.Province province = getItem(position);
		if(province == null){
			return convertView;
		}
		holder.title.setText(province.getRegionName().toString());
		final int size = province.getChildList().size();
		
		// A recycled row still holds the previous province's city rows; without this clear, cities
		// would pile up on every rebind.
		holder.linear.removeAllViews();
		if (size > 0) {//关联城市数量大于0
			for (int j = 0; j < size; j++) {//加一条横线
				
				TextView blackLine = new TextView(mContext);
				blackLine.setBackgroundColor(mContext.getResources().getColor(R.color.lineColor));
				// dip2px turns dp into pixels, so the divider stays 1dp thick at any screen
				// density.
				LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, dip2px(1));
				holder.linear.addView(blackLine, params1);
				//城市名称
				TextView textCity = new TextView(mContext);
				textCity.setTextColor(mContext.getResources().getColor(R.color.textColor_black));
				LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, dip2px(45));
				params2.leftMargin = dip2px(10);
				if(province == null){
					return convertView;
				}
				// Child entries are cast to City, and a null entry skips only its name row, since
				// its divider was already added above.
				final RechargeProvinceReturn.City city = (RechargeProvinceReturn.City)province.getChildList().get(j);
				if(city == null){
					continue;
				}
				textCity.setText(city.getRegionName());
				textCity.setGravity(Gravity.CENTER_VERTICAL);
				textCity.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
				holder.linear.addView(textCity, params2);
				// The listener captures this bind's final city and province; a recycled row gets
				// new listeners because its old TextViews were removed.
				textCity.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						Message updateMsg = new Message();
		     	        // The handler's owner tells messages apart by this what value, so its
		     	        // receiving code must check for the same number.
		     	        updateMsg.what = 8196;
		     	        ProvinceCity p_City = new ProvinceCity(city.getRegionName(),city.getRegionId(),
		     	        		province.getRegionName(),province.getRegionId());
		     	        updateMsg.obj = p_City;
		     	        handler.sendMessage(updateMsg);
					}
				});
			}
		}
	
		return convertView;
	}
	
	 public class ViewHolder {
	      public TextView title;
	      public LinearLayout linear;
	 }
	 
	 /**
	  * Converts dp to whole pixels, rounding to the nearest: at density 1.5, 45dp gives 67.5 + 0.5
	  * = 68 px and 1dp gives 2 px.
	  */
	 private int dip2px(float dpValue) {
			final float scale = mContext.getResources().getDisplayMetrics().density;
			return (int) (dpValue * scale + 0.5f);
	}
}
