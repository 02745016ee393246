/*
 * Reuses SortAdapter's game rows but overrides bindCatalog to hide the letter header on every row,
 * including rows that would start a new letter group.
 */
package com.telderix.qmsales.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telderix.qmsales.entity.game.GameListVO;

import java.util.List;

/**
 * 游戏搜索结果列表适配器(只显示游戏名，不显示字母标题)
 */
public class SearchSortAdapter extends SortAdapter {

    public SearchSortAdapter(Context context, List<GameListVO.GameInfo> list) {
        super(context, list);
    }

    @Override
    protected void bindCatalog(TextView catalog, int position) {
        catalog.setVisibility(View.GONE);
    }
}
