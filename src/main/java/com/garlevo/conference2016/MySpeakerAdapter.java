/*
 * Turns SpeakerListingSearch items into R.layout.speakerrow views: it sets the name and company
 * and passes the image to ListAdapterLeft2.showImage with this app's dataPath. A recycled
 * convertView is reused and all three fields are rewritten, so no earlier item's text or image
 * stays behind. The list is held by reference, so changes to it show only after the adapter is
 * told the data changed.
 */
package com.garlevo.conference2016;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/** Shows each SpeakerListingSearch's image, name and company; getItem returns the item itself. */
public class MySpeakerAdapter extends BaseAdapter {
    private final ArrayList<SpeakerListingSearch> items;
    private final LayoutInflater inflater;
    private final String dataPath;

    public MySpeakerAdapter(Context context, ArrayList<SpeakerListingSearch> items) {
        this.items = items;
        inflater = LayoutInflater.from(context);
        dataPath = context.getString(R.string.dataPath);
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        // The row position is used as the id, as in ListAdapterLeft2.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.speakerrow, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.name)).setText(items.get(position).getName());
        ((TextView) convertView.findViewById(R.id.company)).setText(items.get(position).getCompany());
        ListAdapterLeft2.showImage(convertView.findViewById(R.id.image), dataPath, items.get(position).getImage());
        return convertView;
    }
}
