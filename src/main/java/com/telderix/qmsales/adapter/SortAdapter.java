/*
 * Lists games by name and shows a letter header on the first row of each first-letter group.
 * getView inflates game_item, binds the name and leaves the header to bindCatalog. bindCatalog
 * compares a row's position with getPositionForSection for that row's uppercased first letter.
 * updateListView swaps in a new list and triggers a redraw, and subclasses change the header by
 * overriding bindCatalog.
 */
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
 * 游戏列表适配器(按首字母分组，每组第一行显示字母标题)
 */
public class SortAdapter extends BaseAdapter {
    private List<GameListVO.GameInfo> list;
    private LayoutInflater mLayoutInflater;

    public SortAdapter(Context context, List<GameListVO.GameInfo> list) {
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
        GameListVO.GameInfo game = list.get(position);
        bindCatalog(vh.catalog, position);
        vh.title.setText(game.getGameName());
        return view;
    }

    /**
     * 该行是其首字母第一次出现的位置时显示字母标题
     */
    protected void bindCatalog(TextView catalog, int position) {
        int section = getSectionForPosition(position);
        // Example with first letters a, A, b: the sections are 65, 65 and 66. Rows 0 and 2 match
        // their first positions and show A and B, while row 1 does not and is hidden. Headers land
        // right only when the list is grouped by first letter.
        if (position == getPositionForSection(section)) {
            catalog.setVisibility(View.VISIBLE);
            catalog.setText(String.valueOf((char) section));
        } else {
            // Hidden explicitly because a recycled row may still be showing a header.
            catalog.setVisibility(View.GONE);
        }
    }

    /**
     * 根据位置取首字母(大写)的char值
     */
    private int getSectionForPosition(int position) {
        return Character.toUpperCase(list.get(position).getFirstLetter().charAt(0));
    }

    /**
     * 根据首字母取其第一次出现的位置，没有返回-1
     */
    public int getPositionForSection(int section) {
        // Linear scan from the top, so the first match wins; uppercasing section too lets a
        // lowercase query match.
        for (int i = 0; i < getCount(); i++) {
            if (getSectionForPosition(i) == Character.toUpperCase(section)) {
                return i;
            }
        }
        return -1;
    }

    class ViewHolder {
        TextView catalog;
        TextView title;
    }
}
