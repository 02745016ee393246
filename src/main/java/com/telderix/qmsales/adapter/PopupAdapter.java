/*
 * Shows a list of strings in a popup list, one TextView per row, reusing rows through a ViewHolder
 * kept in each view's tag. getItem returns the String itself, so callers need no cast.
 */
package com.telderix.qmsales.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telderix.elife.android.R;

import java.util.List;

/**
 * popWindow页面列表适配器
 */
public class PopupAdapter extends BaseAdapter {
    private final static String TAG = "PopupAdapter";
    LayoutInflater m_inflater;
    Context context;
    List<String> gameLists;

    public PopupAdapter(Context context,List<String> lists) {
        m_inflater = LayoutInflater.from(context);
        this.context = context;
        this.gameLists = lists;
    }

    @Override
    public int getCount() {
        return gameLists.size();
    }

    @Override
    public String getItem(int position) {
        return gameLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderTitle viewholder;
        if(convertView==null){
            viewholder = new ViewHolderTitle();
            // Passing the parent with attachToRoot false applies the parent's layout parameters
            // without attaching the row; the ListView attaches it itself.
            convertView = m_inflater.inflate(R.layout.popup_item, parent,false);
            viewholder.game_name = (TextView) convertView.findViewById(R.id.popup_text);
            convertView.setTag(viewholder);
        }else {
            viewholder = (ViewHolderTitle) convertView.getTag();
        }
        // A null entry in the list makes toString throw a NullPointerException.
        viewholder.game_name.setText(gameLists.get(position).toString());
        return convertView;
    }
    class ViewHolderTitle {
        TextView game_name;

    }
}
