/*
 * Turns RecordingFile objects into rows showing the file name and a date. DateUtils formats the
 * date for the device's locale.
 */
package com.garrorel.animeradio.adapters;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garrorel.animeradio.base.R;
import com.garrorel.animeradio.data.RecordingFile;

import java.util.ArrayList;

public class RecordsAdapter extends ArrayAdapter<RecordingFile> {

    LayoutInflater inflater;

    public RecordsAdapter(Context context, ArrayList<RecordingFile> users) {
        super(context, 0, users);
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflation happens only for the first use of a row; recycled rows keep their views
            // and get new texts below.
            convertView = inflater.inflate(R.layout.list_item_record, null);
        }
        // Get the data item for this position
        RecordingFile item = getItem(position);

        TextView tvTitle = convertView.findViewById(R.id.tvListRecordTitle);
        TextView tvDate = convertView.findViewById(R.id.tvListRecordDate);
        tvTitle.setText(item.filename);
        // getTime gives epoch milliseconds, and the two flags make the text include both date and
        // time in the device's format. item.date must be non-null here, or this line throws.
        tvDate.setText(DateUtils.formatDateTime(getContext(), item.date.getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME));
        return convertView;
    }
}
