/*
 * Wraps a list of strings for an Android list or spinner, keeping its own reference to that list
 * so the count and item lookup read it directly.
 */
package com.telderix.qmsales.adapter.publicrecharge;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

public class MyArrayAdapter extends ArrayAdapter<String>
{
    private final List<String> items;

    public MyArrayAdapter(Context context, int textViewResourceId, List<String> objects) {
            super(context, textViewResourceId, objects);

            this.items = objects;
    }
    @Override
    public int getCount() {
            return items.size();
    }

    @Override
    public String getItem(int position) {
        // Out-of-range positions fall back to the first string, or to "" when the list is empty;
        // for example, position 5 in a 3-item list gives item 0.
        return position < items.size() ? items.get(position) : (items.size() > 0 ? items.get(0) : "");
    }

}
