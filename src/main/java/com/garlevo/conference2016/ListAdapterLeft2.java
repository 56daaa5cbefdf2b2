/*
 * Turns a list of listSearch entries into R.layout.listrow views, each filled with a title, a
 * description and an image read from the app's data folder. getView reuses a recycled row view
 * when one is passed in and rewrites all three fields, so nothing from an earlier row survives.
 * showImage is static and shared with MySpeakerAdapter, so both lists handle an absent or
 * unreadable image file the same way.
 */
package com.garlevo.conference2016;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

/** Shows each listSearch's image, title and description. */
public class ListAdapterLeft2 extends BaseAdapter {
    /**
     * The list is kept by reference, not copied, and getCount and getView read it on every call,
     * so after changing it the caller has to call notifyDataSetChanged.
     */
    private final ArrayList<listSearch> rows;
    private final LayoutInflater inflater;
    private final String dataPath;

    public ListAdapterLeft2(Context context, ArrayList<listSearch> rows) {
        this.rows = rows;
        inflater = LayoutInflater.from(context);
        // This is the folder prefix that showImage puts in front of each image name to form the
        // file path.
        dataPath = context.getString(R.string.dataPath);
    }

    public int getCount() {
        return rows.size();
    }

    public Object getItem(int position) {
        return rows.get(position);
    }

    public long getItemId(int position) {
        // The position is used as the id, so an id does not stay with its row once rows are
        // inserted or removed.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listrow, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.title)).setText(rows.get(position).getTitle());
        ((TextView) convertView.findViewById(R.id.description)).setText(rows.get(position).getDescription());
        showImage(convertView.findViewById(R.id.image), dataPath, rows.get(position).getImage());
        return convertView;
    }

    /** Shows the file named name in dataPath; without one the view is hidden and the row shows its text only. */
    static void showImage(ImageView imageView, String dataPath, String name) {
        File file = new File(dataPath + name);
        // A null or empty name, or a name with no regular file behind it, skips decoding.
        // decodeFile can also return null for a file it cannot read.
        Bitmap image = name != null && name.length() > 0 && file.isFile() ? BitmapFactory.decodeFile(file.getPath()) : null;
        imageView.setImageBitmap(image);
        // GONE, unlike INVISIBLE, gives up the view's space, so the text takes the room the image
        // would have used.
        imageView.setVisibility(image == null ? View.GONE : View.VISIBLE);
    }
}
