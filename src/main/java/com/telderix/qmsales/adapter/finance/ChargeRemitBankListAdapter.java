/*
 * Offers the same radio-row picker as the receiving-bank list, but for remitting accounts, and
 * reuses the same row layout. The branch-name line and the auto icon are hidden on every bind,
 * since this list never shows them. The selection is kept in its own public static index, separate
 * from the receiving list's, which a check updates before notifyDataSetChanged redraws the rows.
 */
package com.telderix.qmsales.adapter.finance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telderix.elife.android.R;
import com.telderix.qmsales.entity.finance.TransferChargeBankListReturn;
import com.telderix.qmsales.utils.CommonUtil;

import java.util.ArrayList;

public class ChargeRemitBankListAdapter extends BaseAdapter{
	private Context mContext;
	/**
	 * Static, so one value is shared by every instance and stays after the adapter is recreated;
	 * starting at 0 means the first account is checked until the user picks another.
	 */
	public static int index = 0;//选中项  
	private ArrayList<TransferChargeBankListReturn.RemitBank> listItems = new ArrayList<TransferChargeBankListReturn.RemitBank>();
	
	public ChargeRemitBankListAdapter(Context context,ArrayList<TransferChargeBankListReturn.RemitBank> listItems){
		mContext = context;
		if(this.listItems == null){
			this.listItems = new ArrayList<TransferChargeBankListReturn.RemitBank>();
		}
		this.listItems = listItems;
	}
	
	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) { 
        	holder = new ViewHolder();  
            convertView = LayoutInflater.from(mContext).inflate(R.layout.charge_popwindow_listitem, null);  
            holder.iv = ((ImageView)convertView.findViewById(R.id.iv_tranferCharge_bank));
            holder.bankName = ((TextView) convertView.findViewById(R.id.tv_tranferCharge_bankName));
            holder.accountName = ((TextView) convertView.findViewById(R.id.tv_tranferCharge_accountName));
            holder.branchBankName = ((TextView) convertView.findViewById(R.id.tv_tranferCharge_branchBankName));
            holder.accountNo = ((TextView) convertView.findViewById(R.id.tv_tranferCharge_accountNo));
            holder.autoIv = ((ImageView) convertView.findViewById(R.id.autoIv));
            holder.listItemRb = ((RadioButton) convertView.findViewById(R.id.listItemRb));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Hidden on every bind because the layout is shared with the receiving list, which does
        // show these views.
        holder.branchBankName.setVisibility(View.GONE);
        holder.autoIv.setVisibility(View.GONE);
        // getBankName must return a non-null value, since toString is called on it.
        String bankNameStr = listItems.get(position).getBankName().toString();
        holder.bankName.setText(bankNameStr);
        CommonUtil.setBankImg(mContext, holder.iv, bankNameStr);
        holder.accountName.setText(listItems.get(position).getAccountName());
        CommonUtil.bankCardNumAddSpace(holder.accountNo,listItems.get(position).getAccountNo());
        
        //设置按钮的状态
        holder.listItemRb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {  
            @Override  
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {  
                if (isChecked) {  
                    // 如果是被选中的，记录它的位置  
                	ChargeRemitBankListAdapter.index = position;  
                    notifyDataSetChanged();  
                }  
            }  
        });  
        // The checked state comes only from index, so scrolling cannot leave two rows checked.
        if ( index==position) {//选中项  
        	holder.listItemRb.setChecked(true);  
        } else { //未选中项  
        	holder.listItemRb.setChecked(false);  
        }
        return convertView;  
    } 
	
	public class ViewHolder{
		public ImageView iv;//银行logo
		public TextView bankName;
		public TextView accountName;//持卡人
		public TextView branchBankName;//开户行
		public TextView accountNo;
		public ImageView autoIv;
		public RadioButton listItemRb;
    }
}
