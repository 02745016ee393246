/*
 * Lists receiving bank accounts as radio rows so the user can choose one account. Each row shows
 * the bank logo, the holder name, the spaced account number, the branch name when it is present,
 * and an icon when auto is "1". The chosen row's position lives in the public static index. A
 * check on any radio button updates index, then notifyDataSetChanged redraws every row, so only
 * the row at index stays checked.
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
import com.telderix.qmsales.utils.RequestParamsUtil;

import java.util.ArrayList;

public class ChargeReceiveBankListAdapter extends BaseAdapter{
	private Context mContext;
	/**
	 * Static, so one value is shared by every instance and stays after the adapter is recreated;
	 * it starts at 0, so the first row is checked until the user picks another.
	 */
	public static int index = 0;//选中项  
	private ArrayList<TransferChargeBankListReturn.ReceiveBank> listItems = new ArrayList<TransferChargeBankListReturn.ReceiveBank>();
	
	public ChargeReceiveBankListAdapter(Context context,ArrayList<TransferChargeBankListReturn.ReceiveBank> listItems){
		mContext = context;
		if(this.listItems == null){
			this.listItems = new ArrayList<TransferChargeBankListReturn.ReceiveBank>();
		}
		// Holds the caller's list itself, not a copy.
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
        
        // getBankName and getAuto must return non-null values, since toString and equals are
        // called on them.
        String bankNameStr = listItems.get(position).getBankName().toString();
        holder.bankName.setText(bankNameStr);
        CommonUtil.setBankImg(mContext, holder.iv, bankNameStr);
        holder.accountName.setText(listItems.get(position).getAccountName());
        CommonUtil.bankCardNumAddSpace(holder.accountNo,listItems.get(position).getAccountNo());
        // Visibility is set both ways on each bind because a recycled row may have hidden the
        // branch line for an earlier account.
        if(RequestParamsUtil.isNullOrEmpty(listItems.get(position).getBranchBankName())){
        	holder.branchBankName.setVisibility(View.GONE);
        }else{
        	holder.branchBankName.setVisibility(View.VISIBLE);
        	holder.branchBankName.setText(listItems.get(position).getBranchBankName());
        }
        //判断是否自动充值
        if(listItems.get(position).getAuto().equals("1")){
        	holder.autoIv.setVisibility(View.VISIBLE);
        }else{
        	holder.autoIv.setVisibility(View.GONE);
        }
        
        //设置按钮的状态
        holder.listItemRb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {  
            @Override  
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {  
                if (isChecked) {  
                    // 如果是被选中的，记录它的位置  
                	ChargeReceiveBankListAdapter.index = position;  
                    notifyDataSetChanged();  
                }  
            }  
        });  
        // The checked state comes only from index, never from the recycled view, so scrolling
        // cannot leave two rows checked.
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
