package com.telderix.qmsales.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telderix.elife.android.R;
import com.telderix.qmsales.entity.game.GameListVO;

import java.util.List;

/**
 * 游戏搜索结果列表适配器(只显示游戏名，不显示字母标题)
 */
public class SearchSortAdapter extends BaseAdapter {
    private List<GameListVO.GameInfo> list;
    private LayoutInflater mLayoutInflater;

    public SearchSortAdapter(Context context, List<GameListVO.GameInfo> list) {
        this.list = list;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * 当ListView数据发生变化时,调用此方法来更新ListView
     */
    public void updateListView(List<GameListVO.GameInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public GameListVO.GameInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder vh;
        if (view == null) {
            vh = new ViewHolder();
            view = mLayoutInflater.inflate(R.layout.game_item, null);
            vh.catalog = (TextView) view.findViewById(R.id.catalog);
            vh.title = (TextView) view.findViewById(R.id.title);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        vh.catalog.setVisibility(View.GONE);
        vh.title.setText(list.get(position).getGameName());
        return view;
    }

    class ViewHolder {
        TextView catalog;
        TextView title;
    }
}
