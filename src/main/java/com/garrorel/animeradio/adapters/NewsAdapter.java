/*
 * Turns RssItem objects into two-line list rows, with the title on top and the publication date
 * below, and reuses recycled row views.
 */
package com.garrorel.animeradio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garrorel.animeradio.base.R;
import com.garrorel.animeradio.data.RssItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class NewsAdapter extends ArrayAdapter<RssItem> {
    LayoutInflater inflater;
    SimpleDateFormat dateFormat;

    public NewsAdapter(Context context, ArrayList<RssItem> users) {
        super(context, 0, users);
        inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflation happens only when there is no recycled row. A recycled row still holds the
            // old item's texts, so both text views are overwritten below.
            convertView = inflater.inflate(R.layout.list_item_news, null);
        }
        // Get the data item for this position
        RssItem item = getItem(position);
        TextView tvListItemTitle = (TextView) convertView.findViewById(R.id.tvListItemTitle);
        tvListItemTitle.setText(item.title);
        TextView tvListItemSubTitle = (TextView) convertView.findViewById(R.id.tvListItemSubTitle);
        // The date appears exactly as the string stored in the item, with no parsing or
        // reformatting in this method.
        tvListItemSubTitle.setText(item.pubDate);
        return convertView;
    }
}
