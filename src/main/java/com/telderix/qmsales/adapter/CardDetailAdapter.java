/*
 * Lists card records in a ListView, one row per CardPwd, showing the card number, card password
 * and expiry date. The adapter reads straight from the list passed to its constructor, and it
 * reuses row views through a ViewHolder kept in each view's tag.
 */
package com.telderix.qmsales.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telderix.elife.android.R;
import com.telderix.qmsales.entity.game.OrderInfoDataReturn;

import java.util.ArrayList;
import java.util.List;

/**
 * CardDetailAdapter(CardDetailActivity页信息展示列表适配器)
 */
public class CardDetailAdapter extends BaseAdapter {
    /**
     * The empty initial list is replaced by the constructor argument, so the adapter shares the
     * caller's list; a null argument makes getCount throw.
     */
    private List<OrderInfoDataReturn.CardPwd> mDetailList = new ArrayList<OrderInfoDataReturn.CardPwd>();
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    public CardDetailAdapter(Context context, List<OrderInfoDataReturn.CardPwd> data) {
        super();
        mDetailList = data;
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mDetailList.size();
    }

    @Override
    public Object getItem(int i) {
        return mDetailList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so row ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder vh;
        if (view == null){
            vh = new ViewHolder();
            // Inflating with a null parent drops the layout parameters set on the item layout's
            // root.
            view = mLayoutInflater.inflate(R.layout.card_detail_item, null);
            vh.cardNo = (TextView) view.findViewById(R.id.cardNo);
            vh.cardSecret = (TextView) view.findViewById(R.id.cardSecret);
            vh.expireDate = (TextView) view.findViewById(R.id.expireDate);
            view.setTag(vh);
        }else {
            vh = (ViewHolder) view.getTag();

        }

        OrderInfoDataReturn.CardPwd detail = mDetailList.get(i);

        // All three texts are set on every bind so that a recycled row never shows the previous
        // card's values.
        vh.cardNo.setText(detail.getCardNo());
        vh.cardSecret.setText(detail.getCardPassword());
        vh.expireDate.setText(detail.getExpireDate());
        return view;
    }
    class ViewHolder{
        TextView cardNo;
        TextView cardSecret;
        TextView expireDate;

    }
}
