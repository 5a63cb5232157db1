/*
 * Turns FeedItem objects into list rows. Each row shows the item's name, and shows a flag image
 * only when the item has a flag. The flag drawable is looked up by name at runtime. Row views are
 * recycled, so every view in a row is set again on each call.
 */
package com.garrorel.animeradio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrorel.animeradio.base.R;
import com.garrorel.animeradio.data.FeedItem;

import java.util.ArrayList;

public class FeedAdapter extends ArrayAdapter<FeedItem> {

    LayoutInflater inflater;

    public FeedAdapter(Context context, ArrayList<FeedItem> users) {
        super(context, 0, users);
        inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A non-null convertView is an older row of the same layout that is being reused, so
            // only the first use of a row needs inflating.
            convertView = inflater.inflate(R.layout.list_item_feed, null);
        }
        // Get the data item for this position
        FeedItem item = getItem(position);

        TextView tvListFeedTitle = (TextView) convertView.findViewById(R.id.tvListFeedTitle);
        tvListFeedTitle.setText(item.name);
        ImageView ivListImage = convertView.findViewById(R.id.ivListImage);
        if (item.flag != null) {
            // The drawable name is built from text: a flag value "x" resolves to drawable flag_x
            // in this app's package. getIdentifier returns 0 when no drawable has that name.
            int resID = getContext().getResources().getIdentifier("flag_"+item.flag, "drawable", getContext().getPackageName());
            ivListImage.setImageResource(resID);
            ivListImage.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the image's space in the layout. It is also needed
            // because a recycled row may still show the previous item's flag.
            ivListImage.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }
}
