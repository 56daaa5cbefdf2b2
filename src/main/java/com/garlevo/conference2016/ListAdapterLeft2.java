package com.garlevo.conference2016;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/** Shows each listSearch's title and description. */
public class ListAdapterLeft2 extends BaseAdapter {
    private final ArrayList<listSearch> rows;
    private final LayoutInflater inflater;

    public ListAdapterLeft2(Context context, ArrayList<listSearch> rows) {
        this.rows = rows;
        inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return rows.size();
    }

    public Object getItem(int position) {
        return rows.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listrow, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.title)).setText(rows.get(position).getTitle());
        ((TextView) convertView.findViewById(R.id.description)).setText(rows.get(position).getDescription());
        return convertView;
    }
}
